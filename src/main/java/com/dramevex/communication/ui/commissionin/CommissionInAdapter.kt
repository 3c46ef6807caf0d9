/*
 * Binds one commission row for each item: the service name, the in-commission and the
 * out-commission. A null value shows as "-" for the name and "0" for either amount.
 */
package com.dramevex.communication.ui.commissionin

import android.view.View

import com.dramevex.communication.data.model.CommissionInData
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_commission_in.view.*

class CommissionInAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<CommissionInData>(layout), BaseAdapter.OnBind<CommissionInData> {

    init {
        // Hands this adapter to BaseAdapter as its own OnBind handler, so onBind below fills each
        // row.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: CommissionInData) {
        view.tvServiceName.text = data.serviceName ?: "-"
        view.tvComIn.text = data.inCom?.toString() ?: "0"
        view.tvComOut.text = data.comOut?.toString() ?: "0"
    }
}
