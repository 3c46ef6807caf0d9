/*
 * Binds payment-in rows: user name, mobile, amount and created date. A present date passes through
 * getDateFromLocal; an empty one shows "-". Binding the last row asks the listener for the next
 * page.
 */
package com.dramevex.communication.ui.paymentreports

import android.view.View

import com.dramevex.communication.data.model.PaymentReportData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.OnBottomReachedListener

import kotlinx.android.synthetic.main.list_item_payment_in_report.view.*

class PaymentInReportAdapter(
    layout: Int,
    val click: View.OnClickListener,
    private val listener: OnBottomReachedListener
) : BaseAdapter<PaymentReportData>(layout), BaseAdapter.OnBind<PaymentReportData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: PaymentReportData) {
        view.tvUserName.text = data.userName
        view.tvMobileNo.text = data.mobileNo
        view.tvAmount.text = data.amount
        view.tvCreatedDate.text =
            if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"

        // With 20 rows loaded, binding position 19 calls onBottomLoad(19). It fires again whenever
        // that last row is bound again.
        if (position == list.size - 1) {
            listener.onBottomLoad(position)
        }
    }
}
