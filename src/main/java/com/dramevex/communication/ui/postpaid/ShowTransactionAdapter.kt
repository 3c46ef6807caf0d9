/*
 * Binds each transaction's id, service, mobile, amount and a status word. The complain cell
 * carries the row position and the shared click listener, so that listener knows which transaction
 * to raise a complaint for.
 */
package com.dramevex.communication.ui.postpaid

import android.view.View

import com.dramevex.communication.data.model.TransactionData
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_show_transaction.view.*

/**
 * Today's transactions; tvComplain carries the row position as its tag for the caller's complaint.
 */
class ShowTransactionAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<TransactionData>(layout), BaseAdapter.OnBind<TransactionData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: TransactionData) {
        view.tvRechargeId.text = data.id.toString()
        view.tvServiceName.text = data.serviceName
        view.tvMobileNo.text = data.mobileNo
        view.tvAmount.text = data.amount
        // Status 0 shows "Pending" and 1 shows "Fail"; any other value, such as 2, shows
        // "Success".
        view.tvStatus.text = when (data.status) {
            0 -> "Pending"
            1 -> "Fail"
            else -> "Success"
        }

        // Reset on each bind so the tag always matches the row now shown.
        view.tvComplain.tag = position
        view.tvComplain.setOnClickListener(click)
    }
}
