/*
 * Binds saved beneficiaries into rows that show name, bank, account number and IFSC from
 * BenefBankData. The Transfer and Delete buttons in every row share one listener from the caller,
 * which can tell them apart by the view id and find the row from its tag.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist

import android.view.View
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BenefBankData
import com.dramevex.communication.ui.base.BaseAdapter

class BeneficiaryListAdapter(layout: Int, val click: View.OnClickListener) : BaseAdapter<BenefBankData>(layout), BaseAdapter.OnBind<BenefBankData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: BenefBankData) {
        view.findViewById<TextView>(R.id.tvBeneName).text = data.beneficiary_name
        view.findViewById<TextView>(R.id.tvBankName).text = data.beneficiary_bank_name
        view.findViewById<TextView>(R.id.tvAccNo).text = data.beneficiary_account_no
        view.findViewById<TextView>(R.id.tvIfsc).text = data.ifsc_code
        // the click listener reads the row position from the tag
        view.findViewById<TextView>(R.id.tvTransfer).tag = position
        // Both buttons carry the same position tag, so either one leads the listener back to the
        // same BenefBankData entry.
        view.findViewById<TextView>(R.id.tvDelete).tag = position
        view.findViewById<TextView>(R.id.tvTransfer).setOnClickListener(click)
        view.findViewById<TextView>(R.id.tvDelete).setOnClickListener(click)
    }
}
