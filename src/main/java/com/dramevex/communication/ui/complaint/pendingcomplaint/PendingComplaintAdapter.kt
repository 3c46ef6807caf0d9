/*
 * Binds each pending complaint record into its list row, registering itself in init as
 * BaseAdapter's bind callback. onBind copies the record's text fields into the row's TextViews and
 * shows the gateway block only when the stored user's roleId is 1. It also turns the two status
 * codes into coloured labels: "1" gives red Fail, "0" gives yellow Pending, and any other value
 * gives green Success.
 */
package com.dramevex.communication.ui.complaint.pendingcomplaint

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dramevex.communication.R
import com.dramevex.communication.data.model.PendingComplaintData
import com.dramevex.communication.ui.base.BaseAdapter

/**
 * layout is the row layout resource id handed to BaseAdapter (list_item_complaint in
 * PendingComplaintActivity); click is kept as a public property.
 */
class PendingComplaintAdapter (layout : Int,val click: View.OnClickListener) : BaseAdapter<PendingComplaintData>(layout),BaseAdapter.OnBind<PendingComplaintData>{

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: PendingComplaintData) {

        view.findViewById<TextView>(R.id.tvComplaintId).text = data.id

        // Gateway details are only shown for role 1
        if (pref.userData?.roleId != null && pref.userData?.roleId == 1){

            view.findViewById<LinearLayout>(R.id.llGateway).visibility = View.VISIBLE
        }else{
            view.findViewById<LinearLayout>(R.id.llGateway).visibility = View.GONE

        }

        // The gateway name is written even when its block is hidden, so the row stays filled if
        // the block is later shown.
        view.findViewById<TextView>(R.id.tvGatewayName).text = data.gateWayLogic
        view.findViewById<TextView>(R.id.tvServiceName).text = data.serviceName
        view.findViewById<TextView>(R.id.tvMobileNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvAmount).text = data.amount
        view.findViewById<TextView>(R.id.tvSource).text = data.source
        view.findViewById<TextView>(R.id.tvTransactionId).text = data.transactionId
        view.findViewById<TextView>(R.id.tvDealer).text = data.dealerName
        view.findViewById<TextView>(R.id.tvRechargeId).text = data.rechargeId

        // The date is shown as the string received, with no formatting.
        view.findViewById<TextView>(R.id.tvCreatedDate).text = data.complainDate
        view.findViewById<TextView>(R.id.tvResolved).text = data.resolvemessage

        // Status is compared as a string, so any value other than "1" or "0" lands on Success; for
        // example, "2" shows green Success. Colour and text are set in every branch, so a reused
        // row cannot keep an old label.
        when (data.status) {
            "1" -> {
                view.findViewById<TextView>(R.id.tvStatus).
                    setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvStatus).text = "Fail"
            }
            "0" -> {
                view.findViewById<TextView>(R.id.tvStatus).
                    setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvStatus).text = "Pending"
            }
            else -> {
                view.findViewById<TextView>(R.id.tvStatus).
                    setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvStatus).text = "Success"

            }
        }
        // The same mapping is applied to complainStatus on its own, so a row can show, for
        // example, a Fail transaction status next to a Pending complaint status.
        when (data.complainStatus) {
            "1" -> {
                view.findViewById<TextView>(R.id.tvComplainStatus).
                    setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvComplainStatus).text = "Fail"
            }
            "0" -> {
                view.findViewById<TextView>(R.id.tvComplainStatus).
                    setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvComplainStatus).text = "Pending"
            }
            else -> {
                view.findViewById<TextView>(R.id.tvComplainStatus).
                    setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvComplainStatus).text = "Success"

            }
        }
    }
}
