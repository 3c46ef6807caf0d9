/*
 * Binds ElectricityInfoData into list rows, showing the bill amount, the customer name and the
 * dates. Each row's select view is tagged with its position and given the shared click listener,
 * so that listener can work out which row was tapped.
 */
package com.dorveria.recharge.ui.utilityrecharge

import android.view.View
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ElectricityInfoData
import com.dramevex.communication.ui.base.BaseAdapter

class UtilityInfoAdapter(layout: Int, val click: View.OnClickListener): BaseAdapter<ElectricityInfoData>(layout),
        BaseAdapter.OnBind<ElectricityInfoData> {
    /**
     * Registers this adapter as its own OnBind handler, so BaseAdapter sends each row to onBind.
     */
    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: ElectricityInfoData) {
        // "%1s" formats the string form of billAmount. A null amount would show as "null".
        view.findViewById<TextView>(R.id.tvBalance).text = String.format("%1s",data.billAmount)
        view.findViewById<TextView>(R.id.tvCustomerName).text = data.customerName
        view.findViewById<TextView>(R.id.tvBillDate).text = data.billDate
        view.findViewById<TextView>(R.id.tvDueDate).text = data.dueDate
        // Row views can be reused, so the tag is set again on every bind. This keeps the position
        // current for the shared listener.
        view.findViewById<TextView>(R.id.tvSelectEle).tag = position
        view.findViewById<TextView>(R.id.tvSelectEle).setOnClickListener(click)
    }

}
