/*
 * Binds DMR2AllBeneficiery entries into the same beneficiary row layout as BeneficiaryListAdapter,
 * filling in holder name, bank, account number and IFSC code. Delete and Verify are hidden on
 * every bind, so Transfer is the only visible button that reaches the shared listener, and the
 * listener gets the row position from the tag.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist

import android.view.View
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.DMR2AllBeneficiery
import com.dramevex.communication.ui.base.BaseAdapter

class DMR2BeneficiaryListAdapter(layout: Int, val click: View.OnClickListener) : BaseAdapter<DMR2AllBeneficiery>(layout), BaseAdapter.OnBind<DMR2AllBeneficiery> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: DMR2AllBeneficiery) {
        view.findViewById<TextView>(R.id.tvBeneName).text = data.accountHolderName
        view.findViewById<TextView>(R.id.tvBankName).text = data.bankName
        view.findViewById<TextView>(R.id.tvAccNo).text = data.accountNumber
        view.findViewById<TextView>(R.id.tvIfsc).text = data.ifscCode
        // the click listener reads the row position from the tag
        view.findViewById<TextView>(R.id.tvTransfer).tag = position
        view.findViewById<TextView>(R.id.tvDelete).tag = position
        // Delete stays tagged and gets the listener even while hidden, so making it visible here
        // would be enough to make it work.
        view.findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvTransfer).setOnClickListener(click)
        view.findViewById<TextView>(R.id.tvDelete).setOnClickListener(click)
        view.findViewById<TextView>(R.id.tvVerify).visibility = View.GONE
    }
}
