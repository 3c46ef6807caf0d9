/*
 * Fills one row of a transaction report list from a TodayData record, using the layout id given to
 * BaseAdapter. The adapter registers itself as BaseAdapter's OnBind callback in init, so row
 * binding goes through onBind. onBind fills the text fields, colours the status labels and shows
 * or hides a detail section from the record's isMore flag. It also shows the gateway and
 * status-check controls only for certain roleId values read through getPref(). Four controls share
 * one click listener and carry the row position in their tag, and binding the last row calls the
 * OnBottomReachedListener.
 */
package com.dramevex.communication.ui.dmrsearchreport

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

class DMRSearchRecharge1Adapter(
    layout: Int,
    val click: View.OnClickListener,
    private val listener: OnBottomReachedListener
) : BaseAdapter<TodayData>(layout), BaseAdapter.OnBind<TodayData> {

    /**
     * Hooks onBind into BaseAdapter's binding; without this call the field assignments below would
     * not be wired to BaseAdapter.
     */
    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: TodayData) {
        // Only roleId 1 sees the gateway block. Every other role, including unknown ones, gets
        // GONE, and both branches set visibility explicitly.
        when (getPref().userData.roleId) {
            1 -> view.findViewById<LinearLayout>(R.id.llGateway).visibility = View.VISIBLE
            else -> {
                view.findViewById<LinearLayout>(R.id.llGateway).visibility = View.GONE
            }
        }
        // Shows "-" when AppGlobal.isNotEmpty rejects the gateway value, instead of leaving the
        // field blank.
        view.findViewById<TextView>(R.id.tvGatewayName).text = if (AppGlobal.isNotEmpty(data.gateWayLogic)) data.gateWayLogic else "-"
        view.findViewById<TextView>(R.id.tvServiceName).text = data.serviceName
        view.findViewById<TextView>(R.id.tvHeaderServiceName).text = data.serviceName
        view.findViewById<TextView>(R.id.tvHeaderMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvHeaderAmnt).text = data.amount
        view.findViewById<TextView>(R.id.tvMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvAmount).text = data.amount
        view.findViewById<TextView>(R.id.tvSurcharge).text = data.surcharge
        view.findViewById<TextView>(R.id.tvTransactionId).text = data.transactionId
        view.findViewById<TextView>(R.id.tvSource).text = data.source

        view.findViewById<TextView>(R.id.tvBENEMobileno).text = data.receiverMobileNo
        view.findViewById<TextView>(R.id.tvBENEName).text = data.beneficiaryName
        view.findViewById<TextView>(R.id.tvBank).text = data.bankName
        view.findViewById<TextView>(R.id.tvAccountNumber).text = data.bankAccountNo
        view.findViewById<TextView>(R.id.tvIFSC).text = data.ifsc

        view.findViewById<TextView>(R.id.tvRechargeId).text = data.id.toString()
        view.findViewById<TextView>(R.id.tvDealerCharges).text = data.dealerComOut
        // The date is formatted only after isNotEmpty passes, and the !! depends on that check
        // ruling out null; otherwise the field shows "-".
        view.findViewById<TextView>(R.id.tvCreatedDate).text =
            if (AppGlobal.isNotEmpty(data.createdDate)) {
                AppGlobal.getDateFromLocal(data.createdDate!!)
            } else {
                "-"
            }

        // Maps the status code to one label and colour, applied to both the detail and header
        // status views: 0 gives yellow "Pending", 1 gives red "Fail", and any other value, such as
        // 2 or -1, falls to green "Success".
        when (data.status) {
            0 -> {
                view.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvStatus).text = "Pending"
                view.findViewById<TextView>(R.id.tvHeaderStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Pending"
            }
            1 -> {
                view.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvStatus).text = "Fail"
                view.findViewById<TextView>(R.id.tvHeaderStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Fail"
            }
            else -> {
                view.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvStatus).text = "Success"
                view.findViewById<TextView>(R.id.tvHeaderStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvHeaderStatus).text = "Success"
            }
        }

        // isMore holds the row's expanded state and must be non-null here. When it is true, the
        // detail layout is shown with the "less" image; when it is false, the layout is hidden
        // with the "more" image.
        if (data.isMore!!) {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.less)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.more)
        }

        // The status-check control is visible to roleId 1 and 4 only, whatever the record's
        // gateway.
        when (getPref().userData.roleId) {
            1, 4 -> view.findViewById<TextView>(R.id.tvStatusCheck).visibility = View.VISIBLE
            else -> {
                view.findViewById<TextView>(R.id.tvStatusCheck).visibility = View.GONE
            }
        }


        // Each clickable view stores the adapter position in its tag, so the one shared click
        // listener can tell which row was tapped.
        view.findViewById<ImageView>(R.id.ivMoreLess).tag = position
        view.findViewById<ImageView>(R.id.ivMoreLess).setOnClickListener(click)

        view.findViewById<TextView>(R.id.tvStatusCheck).tag = position
        view.findViewById<TextView>(R.id.tvStatusCheck).setOnClickListener(click)

        view.findViewById<TextView>(R.id.tvRefund).tag = position
        view.findViewById<TextView>(R.id.tvRefund).setOnClickListener(click)

        // ivSend is looked up as a TextView, so the layout's view with that id must be a TextView
        // or a subclass of it.
        view.findViewById<TextView>(R.id.ivSend).tag = position
        view.findViewById<TextView>(R.id.ivSend).setOnClickListener(click)


        // Fires only while the last item is bound. With 20 items, binding position 19 calls
        // onBottomLoad(19), and an empty list never calls it.
        if (position == list.size - 1) listener.onBottomLoad(position)
    }
}
