/*
 * Binds one bank settlement record per row: the adapter hands itself to BaseAdapter as the bind
 * callback, copies the record's account fields into text views, and wires the settlement view to a
 * listener supplied by the caller.
 */
package com.dramevex.communication.ui.topup.pendingtopuprequestlist

import android.view.View
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BankSettlementInfoData
import com.dramevex.communication.ui.base.BaseAdapter

class BankSettlementAdapter(layout: Int, val click : View.OnClickListener) : BaseAdapter<BankSettlementInfoData>(layout), BaseAdapter.OnBind<BankSettlementInfoData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: BankSettlementInfoData) {
        view.findViewById<TextView>(R.id.tvAcHolderName).text = data.account_holder_name
        view.findViewById<TextView>(R.id.tvAcNo).text = data.account_no
        view.findViewById<TextView>(R.id.tvIFSC).text = data.ifsc_code
        view.findViewById<TextView>(R.id.tvBankListId).text = data.bank_list_id
        view.findViewById<TextView>(R.id.tvBankName).text = data.bank_name
        view.findViewById<TextView>(R.id.tvBranchName).text = data.branch_name
        view.findViewById<TextView>(R.id.tvAgentId).text = data.agent_id
        // The row position is stored as the settlement view's tag on every bind, so the shared
        // listener can look up which record was tapped.
        view.findViewById<TextView>(R.id.tvSettlement).tag = position
        view.findViewById<TextView>(R.id.tvSettlement).setOnClickListener(click)
    }
}
