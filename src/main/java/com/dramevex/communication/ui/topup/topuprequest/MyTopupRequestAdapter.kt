/*
 * Binds one top-up request record into a list row. The adapter registers itself as its own bind
 * callback in init, so row binding is routed to onBind with the item and its position. onBind
 * copies the text fields, then turns the numeric payment status into a colored label for both the
 * detail section and the compact header. It also shows or hides the detail section from the item's
 * isMore flag. The expand toggle carries the row position in its tag and forwards taps to the
 * listener supplied by the caller, so that listener can tell which item was tapped.
 */
package com.dramevex.communication.ui.topup.topuprequest

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dramevex.communication.R
import com.dramevex.communication.data.model.TopupRequestData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

class MyTopupRequestAdapter(
    layout: Int,
    val click: View.OnClickListener
) : BaseAdapter<TopupRequestData>(layout), BaseAdapter.OnBind<TopupRequestData> {

    /**
     * Registers this instance as the bind callback so that row binding ends up in onBind below.
     */
    init {
        setOnBinding(this)
    }

    /**
     * Every field, color and visibility is set on each call, in both branches, so a view that was
     * bound earlier keeps no values from a previous item.
     */
    override fun onBind(view: View, position: Int, data: TopupRequestData) {
        view.findViewById<TextView>(R.id.tvParentBankName).text = data.parentBankName
        view.findViewById<TextView>(R.id.tvParentBankAccount).text = data.parentBankAccount
        view.findViewById<TextView>(R.id.tvChildBankName).text = data.childBankName
        view.findViewById<TextView>(R.id.tvChildAccountNo).text = data.childAccountNo
        view.findViewById<TextView>(R.id.tvRefrenceId).text = data.refrenceId
        view.findViewById<TextView>(R.id.tvPaymentRefrenceId).text = data.paymentRefrenceId
        view.findViewById<TextView>(R.id.tvPaymentType).text = data.paymentType
        view.findViewById<TextView>(R.id.tvTransferAmount).text = data.transferAmount
        view.findViewById<TextView>(R.id.tvApproveAmount).text = data.approveAmount
        view.findViewById<TextView>(R.id.tvUserName).text = data.userName
        view.findViewById<TextView>(R.id.tvMobileNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvRemark).text = data.remark
        // "%1s" only sets a minimum width of one, so non-empty text passes through unchanged. An
        // empty or null createdDate shows "-" and skips getDateFromLocal, so the !! is reached
        // only after isNotEmpty has passed.
        view.findViewById<TextView>(R.id.tvCreatedDate).text = String.format(
            "%1s",
            if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        )
        // The header repeats the same date so that the collapsed row shows it without the detail
        // section.
        view.findViewById<TextView>(R.id.tvHeaderDate).text = String.format(
            "%1s",
            if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        )
        view.findViewById<TextView>(R.id.tvHeaderMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvHeaderAmnt).text = data.transferAmount

        // Only 0 and 1 are mapped explicitly; any other value, such as 2, falls to else and
        // renders as a green "Success". The header gets shortened labels, such as "Pen" for 0.
        when (data.paymetStatus) {
            0 -> {
                view.findViewById<TextView>(R.id.tvPaymetStatus).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorYellow
                    )
                )
                view.findViewById<TextView>(R.id.tvPaymetStatus).text = "Pending"
                view.findViewById<TextView>(R.id.tvHeaderStatus).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorYellow
                    )
                )
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Pen"
            }
            1 -> {
                view.findViewById<TextView>(R.id.tvPaymetStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvPaymetStatus).text = "Fail"
                view.findViewById<TextView>(R.id.tvHeaderStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Fail"
            }
            else -> {
                view.findViewById<TextView>(R.id.tvPaymetStatus).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorGreen
                    )
                )
                view.findViewById<TextView>(R.id.tvPaymetStatus).text = "Success"
                view.findViewById<TextView>(R.id.tvHeaderStatus).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorGreen
                    )
                )
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Succ"
            }
        }

        // isMore must be non-null or the !! throws. When true, the detail layout is visible and
        // the icon shows the collapse drawable; when false, the layout is gone and the icon shows
        // the expand drawable.
        if (data.isMore!!) {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.less)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.more)
        }
        // The click listener reads the item position back from the tag
        view.findViewById<ImageView>(R.id.ivMoreLess).tag = position
        // All rows share the same listener instance, and only the position in the tag tells them
        // apart.
        view.findViewById<ImageView>(R.id.ivMoreLess).setOnClickListener(click)
    }
}
