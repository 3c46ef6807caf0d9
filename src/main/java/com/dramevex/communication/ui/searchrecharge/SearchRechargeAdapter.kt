/*
 * Binds each TodayData row of a recharge search list into its item view. It fills both the detail
 * fields and the header copies of mobile number, amount, date and status, and colours the status
 * by its code. The adapter sets itself as BaseAdapter's onBinding callback so rows reach onBind. A
 * row's isMore flag decides whether its detail block is open. The shared click listener learns
 * which row was tapped from the position stored in each clickable view's tag. Binding the last row
 * asks the bottom-reached listener for more data.
 */
package com.dramevex.communication.ui.searchrecharge

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dramevex.communication.R
import com.dramevex.communication.data.model.TodayData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.OnBottomReachedListener

/**
 * The same click listener serves the more/less icon, the view detail link and the print receipt
 * link. It must tell them apart by view id and read the row position from the view's tag.
 */
class SearchRechargeAdapter(layout: Int, val click: View.OnClickListener, private val listener: OnBottomReachedListener
): BaseAdapter<TodayData>(layout), BaseAdapter.OnBind<TodayData> {

    /**
     * The callback is assigned in init so it is in place from construction. onBind relies only on
     * constructor parameters, which are already set at this point.
     */
    init {
        onBinding = this@SearchRechargeAdapter
    }

    /**
     * Each field is written on every bind so a recycled view never shows the previous row's
     * values. The created date shows "-" when AppGlobal.isNotEmpty rejects it; otherwise
     * getDateFromLocal formats it.
     */
    override fun onBind(view: View, position: Int, data: TodayData) {
        (view.findViewById(R.id.tvServiceName) as TextView).text = data.serviceName
        (view.findViewById(R.id.tvMNo) as TextView).text = data.mobileNo
        (view.findViewById(R.id.tvHeaderMNo) as TextView).text = data.mobileNo
        (view.findViewById(R.id.tvOpeningBal) as TextView).text = data.openingBal
        (view.findViewById(R.id.tvAmount) as TextView).text = data.amount
        (view.findViewById(R.id.tvHeaderAmnt) as TextView).text = data.amount
        (view.findViewById(R.id.tvClosingBal) as TextView).text = data.closingBal
        (view.findViewById(R.id.tvSurcharge) as TextView).text = data.surcharge
        (view.findViewById(R.id.tvIncentive) as TextView).text = data.incentive
        (view.findViewById(R.id.tvDealer) as TextView).text = data.dealerName
        (view.findViewById(R.id.tvDealerCommi) as TextView).text = data.dealerComIn
        (view.findViewById(R.id.tvRechargeType) as TextView).text = data.rechargeType
        (view.findViewById(R.id.tvrechargeId) as TextView).text = data.rechargeTypeId
        (view.findViewById(R.id.tvTransactionId) as TextView).text = data.transactionId
        (view.findViewById(R.id.tvSource) as TextView).text = data.source
        (view.findViewById(R.id.tvCreatedDate) as TextView).text = if(AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        (view.findViewById(R.id.tvHeaderDate) as TextView).text = if(AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"

        // Only 0 and 1 are named: 0 shows yellow "Pending" and 1 shows red "Fail". Every other
        // value, for example 2 or -1, falls to the else branch and shows green "Success". The
        // detail and header status views always get the same text and colour.
        when(data.status) {
            0->{
                (view.findViewById(R.id.tvStatus) as TextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                (view.findViewById(R.id.tvStatus) as TextView).text = "Pending"
                (view.findViewById(R.id.tvHeaderStatus) as TextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                (view.findViewById(R.id.tvHeaderStatus) as TextView).text = "Pending"
            }
            1->{
                (view.findViewById(R.id.tvStatus) as TextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                (view.findViewById(R.id.tvStatus) as TextView).text = "Fail"
                (view.findViewById(R.id.tvHeaderStatus) as TextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                (view.findViewById(R.id.tvHeaderStatus) as TextView).text = "Fail"
            }
            else->{
                (view.findViewById(R.id.tvStatus) as TextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                (view.findViewById(R.id.tvStatus) as TextView).text = "Success"
                (view.findViewById(R.id.tvHeaderStatus) as TextView).setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                (view.findViewById(R.id.tvHeaderStatus) as TextView).text = "Success"
            }
        }

        // isMore must be non-null, because the !! throws otherwise. Both branches set the icon and
        // the visibility together, so an open row shows the less icon and a closed row shows the
        // more icon.
        if(data.isMore!!) {
            (view.findViewById(R.id.ivMoreLess) as ImageView).setImageResource(R.drawable.less)
            (view.findViewById(R.id.llMoreLess) as LinearLayout).visibility = View.VISIBLE
        }else {
            (view.findViewById(R.id.llMoreLess) as LinearLayout).visibility = View.GONE
            (view.findViewById(R.id.ivMoreLess) as ImageView).setImageResource(R.drawable.more)
        }

        (view.findViewById(R.id.ivMoreLess) as ImageView).tag = position
        (view.findViewById(R.id.ivMoreLess) as ImageView).setOnClickListener(click)
        (view.findViewById(R.id.tvViewDetail) as TextView).tag = position
        (view.findViewById(R.id.tvViewDetail) as TextView).setOnClickListener(click)

        // This fires every time the final row is bound, not only the first time. With 20 items it
        // fires at position 19, and again if that row is rebound after scrolling back.
        if (position == list.size - 1 )
            listener.onBottomLoad(position)

        // The comparison is exact and case-sensitive, and only these three types show the receipt
        // link. The tag and click listener are set even when the link is hidden.
        if(data.rechargeType == "Electricitybillpayment" || data.rechargeType == "Gasbillpayment" || data.rechargeType == "Waterbillpayment")
            (view.findViewById(R.id.tvPrintReceipt) as TextView).visibility = View.VISIBLE
        else
            (view.findViewById(R.id.tvPrintReceipt) as TextView).visibility = View.GONE
        (view.findViewById(R.id.tvPrintReceipt) as TextView).tag = position
        (view.findViewById(R.id.tvPrintReceipt) as TextView).setOnClickListener(click)
    }
}
