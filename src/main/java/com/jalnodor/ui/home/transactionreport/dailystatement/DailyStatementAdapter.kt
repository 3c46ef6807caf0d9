/*
 * Fills one daily-report row from a DailyReportData item. Each row has a header that is always
 * visible, showing the date, recharge, opening balance and closing balance. It also has a detail
 * section whose visibility follows the item's isMore flag. The expand control stores the row
 * position in its tag and forwards clicks to the listener passed in. That listener flips isMore
 * and asks the adapter to rebind the row.
 */
package com.jalnodor.ui.home.transactionreport.dailystatement

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.DailyReportData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

/**
 * click is attached to every row's llMore view; DailyStatementActivity passes itself.
 */
class DailyStatementAdapter(layout: Int, val click: View.OnClickListener) : BaseAdapter<DailyReportData>(layout), BaseAdapter.OnBind<DailyReportData> {

    init {
        // Registers this adapter as its own binder, so BaseAdapter calls onBind for each row.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: DailyReportData) {

        // A missing or empty createdDate shows "-" instead of a converted date; the header date
        // below follows the same rule.
        view.findViewById<TextView>(R.id.tvCreatedDate).text = if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        view.findViewById<TextView>(R.id.tvOpeningBal).text = data.openingBalance
        view.findViewById<TextView>(R.id.tvPaymentIn).text = data.paymentIn
        view.findViewById<TextView>(R.id.tvPaymentOut).text = data.paymentOut
        view.findViewById<TextView>(R.id.tvCommissionIn).text = data.comIn
        view.findViewById<TextView>(R.id.tvCommissionOut).text = data.comOut
        view.findViewById<TextView>(R.id.tvClosingBal).text = data.closingBalance
        view.findViewById<TextView>(R.id.tvRecharge).text = data.recharge
        view.findViewById<TextView>(R.id.tvRefund).text = data.refund


        view.findViewById<TextView>(R.id.tvHeaderDate).text = if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        view.findViewById<TextView>(R.id.tvHeaderRecharge).text = data.recharge
        view.findViewById<TextView>(R.id.tvHeaderOpBal).text = data.openingBalance
        view.findViewById<TextView>(R.id.tvHeaderCLBal).text = data.closingBalance

        // isMore must be non-null. True shows the detail section with an up arrow, and false hides
        // it and shows a down arrow.
        if (data.isMore!!) {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.ic_arrow_up)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.ic_arrow_down)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
        }

        // The position is written again on every bind, so the tag matches the item even when a row
        // view is reused.
        view.findViewById<LinearLayout>(R.id.llMore).tag = position
        view.findViewById<LinearLayout>(R.id.llMore).setOnClickListener(click)
    }
}
