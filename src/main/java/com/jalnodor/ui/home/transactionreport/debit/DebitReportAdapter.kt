/*
 * Binds each DebitReportData to a row made of header fields and a detail section that can be
 * collapsed. The adapter registers itself as its own OnBind callback. Clicks on a row's llMore
 * strip go to the listener passed in, which is DebitReportActivity. That listener reads the
 * position from the strip's tag, flips isMore and has that row bound again.
 */
package com.jalnodor.ui.home.transactionreport.debit

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.DebitReportData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

class DebitReportAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<DebitReportData>(layout),
    BaseAdapter.OnBind<DebitReportData> {
    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: DebitReportData) {
        view.findViewById<TextView>(R.id.tvCRClientName).text = data.creditUserName
        view.findViewById<TextView>(R.id.tvCRClientMNO).text = data.creditMobileNo
        view.findViewById<TextView>(R.id.tvDebitClientName).text = data.userName
        view.findViewById<TextView>(R.id.tvDebitClientMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvDebitAmnt).text = data.amount
        view.findViewById<TextView>(R.id.tvCurrentAmnt).text = data.currentAmount
        view.findViewById<TextView>(R.id.tvRefrenceId).text = data.refrenceId
        view.findViewById<TextView>(R.id.tvTRName).text = data.transactionName
        // The header and detail dates both come from createdDate, and an empty or missing value
        // shows "-", so the !! is reached only after isNotEmpty passes.
        view.findViewById<TextView>(R.id.tvTRDate).text =
            if(AppGlobal.isNotEmpty(data.createdDate))
                AppGlobal.getDateFromLocal(data.createdDate!!) else "-"

        view.findViewById<TextView>(R.id.tvHeaderDate).text =
            if(AppGlobal.isNotEmpty(data.createdDate))
                AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        view.findViewById<TextView>(R.id.tvHeaderMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvHeaderAmnt).text = data.amount
        view.findViewById<TextView>(R.id.tvHeaderCLBal).text=data.currentAmount


           // isMore sets both the arrow icon and whether llMoreLess is visible, and a null isMore
           // throws here.
           if (data.isMore!!) {
               view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.ic_arrow_up)
               view.findViewById<LinearLayout>(R.id.llMoreLess).visibility=View.VISIBLE
           } else {
               view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.ic_arrow_down)
               view.findViewById<LinearLayout>(R.id.llMoreLess).visibility=View.GONE

           }



        // The tag is set again on every bind because recycled views move between positions, and
        // the click handler reads it back as an Int.
        view.findViewById<LinearLayout>(R.id.llMore).tag = position
        view.findViewById<LinearLayout>(R.id.llMore).setOnClickListener(click)
    }
}
