/*
 * Binds one statement entry per row, choosing credit or debit styling from the entry's type and
 * showing or hiding the detail section from its isMore flag. It registers itself as its own binder
 * in init. Before returning, onBind tags each clickable view with the row position and gives it
 * the shared listener, which is how the activity maps a click back to an item.
 */
package com.jalnodor.ui.home.transactionreport.statement

import android.view.View

import androidx.core.content.ContextCompat

import com.dramevex.communication.R
import com.dramevex.communication.data.model.DebitReportData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

import kotlinx.android.synthetic.main.list_item_statement_report.view.*

class StatementReportAdapter(
    layout: Int,
    val click: View.OnClickListener
) : BaseAdapter<DebitReportData>(layout),
    BaseAdapter.OnBind<DebitReportData> {

    init {
        // BaseAdapter calls onBind through this registration, so rows would not be filled without
        // it.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: DebitReportData) {

        view.tvUserName.text = data.userName
        view.tvMNo.text = data.mobileNo
        view.tvCurrentAmnt.text = data.currentAmount
        view.tvRefrenceId.text = if (AppGlobal.isNotEmpty(data.refrenceId)) data.refrenceId else "-"
        view.tvTRName.text = data.transactionName
        view.tvRemark.text = data.remark
        // When createdDate is present, the same formatted value goes into both the detail and the
        // header date.
        view.tvCreatedDate.text =
            if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        view.tvHeaderDate.text =
            if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        view.tvHeaderMNo.text = data.mobileNo
        view.tvHeaderAmnt.text = data.amount
        view.tvHeaderCLBal.text = data.currentAmount


        // Only the exact value "D" counts as debit; any other type, including null, is shown as
        // credit.
        if (data.type != "D") {

            view.tvHeaderCLDR.text = "CR"
            view.tvHeaderCLDR.setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))

            view.tvType.text = "Credit"
            view.tvType.setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))

            view.tvDebitAmnt.text = "-"
            view.tvCreditAmnt.text = data.amount

            view.tvCreditShow.visibility = View.VISIBLE
            view.tvDebitShow.visibility = View.GONE

        } else {

            view.tvHeaderCLDR.text = "DR"
            view.tvHeaderCLDR.setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))

            view.tvType.text = "Debit"
            view.tvType.setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))

            view.tvCreditAmnt.text = "-"
            view.tvDebitAmnt.text = data.amount

            view.tvCreditShow.visibility = View.GONE
            view.tvDebitShow.visibility = View.VISIBLE
        }

        // A null isMore throws during binding, so every item must carry a value.
        if (data.isMore!!) {
            view.ivMoreLess.setImageResource(R.drawable.ic_arrow_up)
            view.llMoreLess.visibility = View.VISIBLE
        }else{
            view.ivMoreLess.setImageResource(R.drawable.ic_arrow_down)
            view.llMoreLess.visibility = View.GONE
        }

        // The tag is the position at bind time, and the activity reads it with an Int cast to look
        // up the item.
        view.llMore.tag = position
        view.llMore.setOnClickListener(click)
        view.tvCreditShow.tag = position
        view.tvCreditShow.setOnClickListener(click)
        view.tvDebitShow.tag = position
        view.tvDebitShow.setOnClickListener(click)

    }

}
