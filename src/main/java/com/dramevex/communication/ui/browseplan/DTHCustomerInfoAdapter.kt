/*
 * RecyclerView adapter that shows one DTH customer record per row. Name, plan, balance, monthly
 * recharge, next recharge date and status are copied straight into their text views with no
 * formatting.
 */
package com.dramevex.communication.ui.browseplan

import android.view.View

import com.dramevex.communication.data.model.DTHCustomerInfoData
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_customer_info.view.*

class DTHCustomerInfoAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<DTHCustomerInfoData>(layout), BaseAdapter.OnBind<DTHCustomerInfoData> {

    init {
        // Registers itself as the OnBind callback, so BaseAdapter routes every row here.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: DTHCustomerInfoData) {
        view.tvCustomerName.text = data.customerName
        view.tvPlanName.text = data.planname
        view.tvBalance.text = data.balance
        view.tvMonthlyRecharge.text = data.monthlyRecharge
        view.tvNextRechargeDate.text = data.nextRechargeDate
        view.tvStatus.text = data.status
    }
}
