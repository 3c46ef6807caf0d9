/*
 * Binds each BillFetchData row to text fields for the bill amount, net amount, bill date and due
 * date. It also makes the row's select view send its clicks to the listener given to the
 * constructor.
 */
package com.dorveria.recharge.ui.postpaid

import android.view.View
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BillFetchData
import com.dramevex.communication.ui.base.BaseAdapter

class PostpaidBillFetchAdapter(layout: Int, val click: View.OnClickListener) : BaseAdapter<BillFetchData>(layout), BaseAdapter.OnBind<BillFetchData> {

    override fun onBind(view: View, position: Int, data: BillFetchData) {

        view.findViewById<TextView>(R.id.tvBillAmount).text = String.format("Bill Amount : %1s", data.billamount)

        view.findViewById<TextView>(R.id.tvNetAmount).text = String.format("Net Amount : %1s", data.netamount)

        view.findViewById<TextView>(R.id.tvBillDate).text = String.format("BillDate : %1s", data.billdate)

        view.findViewById<TextView>(R.id.tvDueDate).text = String.format("DueDate : %1s", data.duedate)

        // The row position goes into the tag, so the shared click listener can tell which bill was
        // chosen.
        view.findViewById<TextView>(R.id.tvBillSelect).tag = position
        view.findViewById<TextView>(R.id.tvBillSelect).setOnClickListener(click)

    }

    init {
        setOnBinding(this)
    }
}
