/*
 * Shows one bank account per list row, filling six text fields from a ParentTypeData and wiring
 * the row's update and delete icons to one shared click listener. Each icon carries the row
 * position as its tag, so that listener can tell which item was tapped. When isSupport is true,
 * the edit, delete and status views are hidden.
 */
package com.dramevex.communication.ui.settings.bankinfo.banklist

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ParentTypeData
import com.dramevex.communication.ui.base.BaseAdapter

class BankListAdapter(layout: Int, val click: View.OnClickListener, val isSupport: Boolean) : BaseAdapter<ParentTypeData>(layout), BaseAdapter.OnBind<ParentTypeData> {

    init {
        // Registers this adapter with BaseAdapter as the OnBind handler for its own rows.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: ParentTypeData) {

        view.findViewById<TextView>(R.id.tvAccNo).text = data.bankAccount
        view.findViewById<TextView>(R.id.tvBankName).text = data.bankName
        view.findViewById<TextView>(R.id.tvBankIfsc).text = data.bankIfsc
        view.findViewById<TextView>(R.id.tvBankBranchName).text = data.bankBranchName
        view.findViewById<TextView>(R.id.tvAccountType).text = data.accountType
        view.findViewById<TextView>(R.id.tvStatus).text = data.status.toString()

        // The flag is fixed when the adapter is built, so every row is treated the same way.
        if (isSupport) {
            view.findViewById<ImageView>(R.id.ivUpdate).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.llStatus).visibility = View.GONE
            view.findViewById<View>(R.id.vStatus).visibility = View.GONE
        }

        // The position tag is set, and the listener attached, even when support mode has hidden
        // the icons.
        view.findViewById<ImageView>(R.id.ivUpdate).tag = position
        view.findViewById<ImageView>(R.id.ivDelete).tag = position
        view.findViewById<ImageView>(R.id.ivUpdate).setOnClickListener(click)
        view.findViewById<ImageView>(R.id.ivDelete).setOnClickListener(click)
    }

}
