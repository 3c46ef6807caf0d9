/*
 * Fills one receipt row per DMRPrintInfo with its transaction number, bank reference, formatted
 * amount and a status label. The adapter passes itself to setOnBinding at construction, and onBind
 * then writes the item's fields into the row's TextViews.
 */
package com.dorveria.recharge.ui.dmrsearchreport

import android.view.View
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.DMRPrintInfo
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal
import java.text.DecimalFormat

class DMRReceiptAdapter(
    layout: Int,
    val click: View.OnClickListener) :
    BaseAdapter<DMRPrintInfo>(layout), BaseAdapter.OnBind<DMRPrintInfo> {
  

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: DMRPrintInfo) {
        view.findViewById<TextView>(R.id.tvTransNo).text=data.transactionRefNumber
        view.findViewById<TextView>(R.id.tvUTR).text=data.bankRefNumber

        // The "##.##" pattern keeps at most two decimals and drops trailing zeros, so 150.50 shows
        // "150.5" and 100 shows "100", while an empty amount shows "0.0".
        view.findViewById<TextView>(R.id.tvAmount).text= if(AppGlobal.isNotEmpty(data.amount))
            DecimalFormat("##.##").format(data.amount!!.toDouble()) else "0.0"

        // Only 0 and 1 map to Pending and Fail, so any other value shows Success.
        when(data.transactionStatus){
            0->view.findViewById<TextView>(R.id.tvStatus).text="Pending"
            1->view.findViewById<TextView>(R.id.tvStatus).text="Fail"
            else->view.findViewById<TextView>(R.id.tvStatus).text="Success"
        }

    }

}
