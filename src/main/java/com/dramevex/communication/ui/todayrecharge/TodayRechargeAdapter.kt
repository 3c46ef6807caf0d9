/*
 * Binds one recharge record to a row view that has a header summary and a detail section that can
 * expand. The same amount, mobile number, date and status appear in both parts. One click listener
 * is passed in and shared by every row, and the row's position is stored as the tag of the
 * clickable views. That tag lets the listener know which record was tapped, and the expand toggle
 * then depends on the data's isMore flag.
 */
package com.dramevex.communication.ui.todayrecharge

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dramevex.communication.R
import com.dramevex.communication.data.model.TodayData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal
import java.text.DecimalFormat

/**
 * click handles both the expand toggle and the print-receipt tap, so it must tell the two apart by
 * view id and find the row by tag.
 */
class TodayRechargeAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<TodayData>(layout), BaseAdapter.OnBind<TodayData> {
    init {
        // Registers this adapter as its own binder, so each row is filled by onBind below.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: TodayData) {
        view.findViewById<TextView>(R.id.tvServiceName).text = data.serviceName
        view.findViewById<TextView>(R.id.tvMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvHeaderMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvHeaderAmnt).text = data.amount
        view.findViewById<TextView>(R.id.tvDealer).text = data.dealerName
        view.findViewById<TextView>(R.id.tvDealerCommi).text = data.dealerComIn
        view.findViewById<TextView>(R.id.tvRechargeType).text = data.rechargeType
        view.findViewById<TextView>(R.id.tvrechargeId).text = data.id.toString()
        view.findViewById<TextView>(R.id.tvTransactionId).text = data.transactionId
        view.findViewById<TextView>(R.id.tvSource).text = data.source
        // A missing or empty date shows "-" rather than a formatted date.
        view.findViewById<TextView>(R.id.tvCreatedDate).text =
            if (AppGlobal.isNotEmpty(data.createdDate))
                AppGlobal.getDateFromLocal(data.createdDate!!)
            else "-"
        view.findViewById<TextView>(R.id.tvHeaderDate).text =
            if (AppGlobal.isNotEmpty(data.createdDate))
                AppGlobal.getDateFromLocal(data.createdDate!!)
            else "-"
        // DecimalFormat("##.##") keeps at most two decimals and drops trailing zeros, so "100.50"
        // shows as "₹100.5" and "99.999" rounds to "₹100". A missing value shows "₹0.0". The "%1s"
        // width of 1 never pads.
        view.findViewById<TextView>(R.id.tvOpeningBal).text =
            "op bal : " + String.format(
                "₹%1s", if (AppGlobal.isNotEmpty(data.openingBal))
                    DecimalFormat("##.##").format(
                        data.openingBal!!.toDouble()
                    )
                else "0.0"
            )
        view.findViewById<TextView>(R.id.tvClosingBal).text =
            "cl bal : " + String.format(
                "₹%1s", if (AppGlobal.isNotEmpty(data.closingBal))
                    DecimalFormat("##.##").format(
                        data.closingBal!!.toDouble()
                    )
                else "0.0"
            )
        // The header amount above shows the raw string, while this field shows it formatted.
        view.findViewById<TextView>(R.id.tvAmount).text =
            String.format(
                "₹%1s", if (AppGlobal.isNotEmpty(data.amount))
                    DecimalFormat("##.##").format(
                        data.amount!!.toDouble()
                    )
                else "0.0"
            )
        // Status 0 shows as Pending in yellow and 1 as Fail in red. Any other value shows as
        // Success in green.
        when (data.status) {
            0 -> {
                view.findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvStatus).text = "Pending"
                view.findViewById<TextView>(R.id.tvHeaderStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Pending"
            }
            1 -> {
                view.findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvStatus).text = "Fail"
                view.findViewById<TextView>(R.id.tvHeaderStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Fail"
            }
            else -> {
                view.findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvStatus).text = "Success"
                view.findViewById<TextView>(R.id.tvHeaderStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Success"
            }
        }

        // When isMore is true the detail section shows with the "less" icon. Otherwise the section
        // is hidden and the "more" icon invites expanding.
        if (data.isMore!!) {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.less)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.more)
        }
        // Set on every bind, so a reused view's tag always matches the record it shows now.
        view.findViewById<ImageView>(R.id.ivMoreLess).tag = position
        view.findViewById<ImageView>(R.id.ivMoreLess).setOnClickListener(click)


        // The match is exact and case-sensitive, so only these three bill-payment types offer a
        // receipt.
        if (data.rechargeType == "Electricitybillpayment" || data.rechargeType == "Gasbillpayment" || data.rechargeType == "Waterbillpayment") {
            view.findViewById<TextView>(R.id.tvPrintReceipt).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tvPrintReceipt).visibility = View.GONE
        }
        // The tag and listener are set even when the view is hidden. A hidden view takes no taps.
        view.findViewById<TextView>(R.id.tvPrintReceipt).tag = position
        view.findViewById<TextView>(R.id.tvPrintReceipt).setOnClickListener(click)
    }
}
