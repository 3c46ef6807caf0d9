/*
 * Binds one PendingComplaintData item to a list_item_complaint row of the resolved complaints
 * list. The init block hands this object to BaseAdapter as its OnBind handler, which is how onBind
 * receives each item and row view. Most fields are copied straight into their TextViews. Only the
 * role check and the two status codes choose what is shown.
 */
package com.dramevex.communication.ui.complaint.resolvedcomplaint

import android.view.View
import androidx.core.content.ContextCompat
import com.dramevex.communication.R
import com.dramevex.communication.data.model.PendingComplaintData
import com.dramevex.communication.ui.base.BaseAdapter
import kotlinx.android.synthetic.main.list_item_complaint.view.*

class ResolvedComplaintAdapter(layout:Int, val click:View.OnClickListener) : BaseAdapter<PendingComplaintData>(layout),
    BaseAdapter.OnBind<PendingComplaintData> {
    override fun onBind(view: View, position: Int, data: PendingComplaintData) {
        view.tvComplaintId.text = data.id
        // The gateway block shows only when the stored user's role id is 1. Every other role gets
        // GONE, so the block takes no space in the row.
        if (getPref().getUserData().getRoleId() == 1) {
            view.llGateway.visibility = View.VISIBLE
        } else {
            view.llGateway.visibility = View.GONE
        }
        view.tvGatewayName.text = data.gateWayLogic
        view.tvServiceName.text = data.serviceName
        view.tvMobileNo.text = data.mobileNo
        view.tvAmount.text = data.amount
        view.tvSource.text = data.source
        view.tvTransactionId.text = data.transactionId
        view.tvDealer.text = data.dealerName
        view.tvRechargeId.text = data.rechargeId
        view.tvCreatedDate.text = data.complainDate
        view.tvResolved.text = data.resolvemessage

        // Codes are compared as strings: "1" gives red Fail, "0" gives yellow Pending, and any
        // other value falls through to green Success.
        when (data.status) {
            "1" -> {
                view.tvStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.tvStatus.text = "Fail"
            }
            "0" -> {
                view.tvStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.tvStatus.text = "Pending"
            }
            else -> {
                view.tvStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.tvStatus.text = "Success"
            }
        }

        // complainStatus uses the same code-to-label and colour mapping as status, written into
        // its own TextView.
        when (data.complainStatus) {
            "1" -> {
                view.tvComplainStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.tvComplainStatus.text = "Fail"
            }
            "0" -> {
                view.tvComplainStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.tvComplainStatus.text = "Pending"
            }
            else -> {
                view.tvComplainStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.tvComplainStatus.text = "Success"
            }
        }
    }

    // Runs during construction, so the binding is in place before any item can be bound.
    init {
        setOnBinding(this)
    }
}
