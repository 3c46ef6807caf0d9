/*
 * Binds one credit-report row from a CreditReportData item. A header repeats the date, mobile
 * number, amount and current amount, and a detail section adds the client names, reference id and
 * transaction name. Expansion follows the item's isMore flag. The llMore view carries the row
 * position in its tag, so the supplied listener can find and toggle the item.
 */
package com.jalnodor.ui.home.transactionreport.creditreport

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.CreditReportData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

/**
 * Registers itself as the binder at construction, so BaseAdapter calls onBind for each row.
 */
class CreditReportAdapter(layout: Int, val click: View.OnClickListener) : BaseAdapter<CreditReportData>(layout), BaseAdapter.OnBind<CreditReportData> {
    init {
        setOnBinding(this)
    }
    override fun onBind(view: View, position: Int, data: CreditReportData) {
        view.findViewById<TextView>(R.id.tvCRClientName).text = data.userName
        view.findViewById<TextView>(R.id.tvCRClientMNO).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvDebitClientName).text = data.debitFromUserName
        view.findViewById<TextView>(R.id.tvDebitClientMNo).text = data.debitFromMobileNo
        // Amount values are shown exactly as given, with no number formatting.
        view.findViewById<TextView>(R.id.tvCreditAmnt).text = data.amount
        view.findViewById<TextView>(R.id.tvCurrentAmnt).text = data.currentAmount
        view.findViewById<TextView>(R.id.tvRefrenceId).text = data.refrenceId
        view.findViewById<TextView>(R.id.tvTRName).text = data.transactionName
        // A missing or empty createdDate shows "-"; otherwise it goes through
        // AppGlobal.getDateFromLocal, and the header below shows the same value.
        view.findViewById<TextView>(R.id.tvTRDate).text = if(AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"

        view.findViewById<TextView>(R.id.tvHeaderDate).text = if(AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        view.findViewById<TextView>(R.id.tvHeaderMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvHeaderAmnt).text = data.amount
        view.findViewById<TextView>(R.id.tvHeaderCLBal).text = data.currentAmount

        // isMore must be non-null at bind time. Expanded rows show the detail layout with an up
        // arrow, and collapsed rows hide it and show a down arrow.
        if (data.isMore!!) {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.ic_arrow_up)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.ic_arrow_down)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
        }
        view.findViewById<LinearLayout>(R.id.llMore).tag = position
        view.findViewById<LinearLayout>(R.id.llMore).setOnClickListener(click)
    }
}
