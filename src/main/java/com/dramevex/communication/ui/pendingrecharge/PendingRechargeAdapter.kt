/*
 * Fills one pending-recharge list row from a PendingRechargeData item. The adapter passes itself
 * to setOnBinding at construction, so the base adapter's binding step calls onBind with each row
 * view, its position and its item. onBind writes the text fields, shows or hides the gateway block
 * by the stored user's role, and maps the numeric status to a label and a colour.
 */
package com.dramevex.communication.ui.pendingrecharge

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dramevex.communication.R
import com.dramevex.communication.data.model.PendingRechargeData
import com.dramevex.communication.ui.base.BaseAdapter

class PendingRechargeAdapter(layout: Int, val click: View.OnClickListener)
    : BaseAdapter<PendingRechargeData>(layout), BaseAdapter.OnBind<PendingRechargeData> {

    init {
        // Hands this instance to the base adapter as its binding callback, so each row it binds
        // goes through onBind below.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: PendingRechargeData) {

        view.findViewById<TextView>(R.id.tvRechargeId).text = data.id.toString()

        // Gateway details are only shown for role 1
        if (pref.userData.roleId != 1){
            // A null roleId also lands here, since null != 1 is true, so users without a role
            // never see the gateway block.
            view.findViewById<LinearLayout>(R.id.llGateway).visibility = View.GONE
        }
        else{
            view.findViewById<LinearLayout>(R.id.llGateway).visibility = View.VISIBLE
        }
        // Set whatever the role is, so a hidden gateway block still holds this row's text.
        view.findViewById<TextView>(R.id.tvGatewayName).text = data.gateWayLogic
        view.findViewById<TextView>(R.id.tvServiceName).text = data.serviceName
        view.findViewById<TextView>(R.id.tvMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvOpeningBal).text = data.openingBal
        view.findViewById<TextView>(R.id.tvClosingBal).text = data.closingBal
        // Commission is fixed text and is not read from the data item.
        view.findViewById<TextView>(R.id.tvCommission).text = "0"
        view.findViewById<TextView>(R.id.tvAmount).text = data.amount
        view.findViewById<TextView>(R.id.tvSurcharge).text = data.surcharge


        // Status 0 gives yellow "Pending" and 1 gives red "Fail". Any other value, such as 2 or
        // -1, falls to green "Success". Each branch sets both colour and text, so a reused row
        // view never keeps the previous item's colour.
        when(data.status){
            0 -> {
                view.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvStatus).text = "Pending"
            }
            1 -> {
                view.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.findViewById<TextView>(R.id.tvStatus).text = "Fail"
            }
            else -> {
                view.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvStatus).text = "Success"

            }
        }
    }

}
