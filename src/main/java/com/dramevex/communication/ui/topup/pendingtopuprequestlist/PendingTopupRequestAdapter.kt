/*
 * Binds top-up requests into expandable rows. The adapter registers itself with BaseAdapter as its
 * bind callback. Each bind copies the request's bank, reference, payment and user fields into text
 * views and mirrors the amount, mobile number, date and status into a set of header views. It also
 * shows or hides a details section from the record's isMore flag. One caller-supplied listener
 * serves the expand toggle and the approve and remove views, which find their row through the
 * position stored in each view's tag.
 */
package com.dramevex.communication.ui.topup.pendingtopuprequestlist

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dramevex.communication.R
import com.dramevex.communication.data.model.TopupRequestData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

class PendingTopupRequestAdapter(layout: Int, val click : View.OnClickListener) :
    BaseAdapter<TopupRequestData>(layout), BaseAdapter.OnBind<TopupRequestData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: TopupRequestData) {

        view.findViewById<TextView>(R.id.tvParentBankName).text = data.parentBankName

        view.findViewById<TextView>(R.id.tvParentBankAccount).text = data.parentBankAccount
        view.findViewById<TextView>(R.id.tvChildBankName).text = data.childBankName
        view.findViewById<TextView>(R.id.tvChildAccountNo).text = data.childAccountNo
        view.findViewById<TextView>(R.id.tvRefrenceId).text = data.refrenceId
        view.findViewById<TextView>(R.id.tvPaymentRefrenceId).text = data.paymentRefrenceId
        view.findViewById<TextView>(R.id.tvPaymentType).text = data.paymentType

        // The header views tvHeaderAmnt, tvHeaderMNo, tvHeaderDate and tvHeaderStatus get the same
        // value as their detail counterparts, so a change to one needs the matching change to the
        // other.
        view.findViewById<TextView>(R.id.tvTransferAmount).text = data.transferAmount
        view.findViewById<TextView>(R.id.tvHeaderAmnt).text = data.transferAmount

        view.findViewById<TextView>(R.id.tvApproveAmount).text = data.approveAmount
        view.findViewById<TextView>(R.id.tvUserName).text = data.userName

        view.findViewById<TextView>(R.id.tvMobileNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvHeaderMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvRemark).text = data.remark

        // When AppGlobal.isNotEmpty rejects createdDate the view shows "-"; otherwise the date
        // goes through AppGlobal.getDateFromLocal, and the !! assumes a date that passed that
        // check is non-null. The "%1s" format only sets a minimum width of one, so a non-empty
        // result is shown unchanged.
        view.findViewById<TextView>(R.id.tvCreatedDate).text = String.format("%1s", if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-")
        view.findViewById<TextView>(R.id.tvHeaderDate).text = String.format("%1s", if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-")


        // 0: Pending, 1: Fail, anything else (including null): Success
        when(data.paymetStatus) {
            // Each branch gives the detail and header status views the same colour and label, so
            // both pairs must be kept in step when a status code is added.
            0-> {
                view.findViewById<TextView>(R.id.tvPaymetStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvPaymetStatus).text = "Pending"
                view.findViewById<TextView>(R.id.tvHeaderStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Pending"

            }
            1-> {
                view.findViewById<TextView>(R.id.tvPaymetStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvPaymetStatus).text = "Fail"
                view.findViewById<TextView>(R.id.tvHeaderStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Fail"

            } else -> {
                view.findViewById<TextView>(R.id.tvPaymetStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvPaymetStatus).text = "Success"
                view.findViewById<TextView>(R.id.tvHeaderStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Success"

            }
        }

        // isMore serves as the row's expanded state: true shows llMoreLess with the less icon,
        // while false sets it to GONE, so it takes no space, and shows the more icon.
        if (data.isMore!!) {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.less)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.more)
        }

        // Tags are rewritten on every bind so they match the row just bound; the shared listener
        // reads the tag for the position and must tell these three views apart itself, for example
        // by view id.
        view.findViewById<ImageView>(R.id.ivMoreLess).tag = position
        view.findViewById<ImageView>(R.id.ivMoreLess).setOnClickListener(click)
        view.findViewById<TextView>(R.id.tvApprove).tag = position
        view.findViewById<TextView>(R.id.tvApprove).setOnClickListener(click)
        view.findViewById<TextView>(R.id.tvRemove).tag = position
        view.findViewById<TextView>(R.id.tvRemove).setOnClickListener(click)
    }
}
