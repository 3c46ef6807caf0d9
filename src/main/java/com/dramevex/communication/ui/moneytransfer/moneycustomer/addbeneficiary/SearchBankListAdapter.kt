/*
 * Binds the same row layout ids as DMR2SearchBankListAdapter but labels each bank with bank_name,
 * and a tap on a row's container reaches the caller's single listener.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer.addbeneficiary

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BankDataList
import com.dramevex.communication.ui.base.BaseAdapter

class SearchBankListAdapter(layout: Int, val click: View.OnClickListener) : BaseAdapter<BankDataList>(layout), BaseAdapter.OnBind<BankDataList> {

    init {
        // Passes itself as the OnBind callback, so onBind below supplies the binding for each row.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: BankDataList) {
        view.findViewById<TextView>(R.id.tvServiceName).text = data.bank_name
        // the click listener reads the row position from the tag
        view.findViewById<LinearLayout>(R.id.llServiceMain).tag = position
        view.findViewById<LinearLayout>(R.id.llServiceMain).setOnClickListener(click)
    }
}
