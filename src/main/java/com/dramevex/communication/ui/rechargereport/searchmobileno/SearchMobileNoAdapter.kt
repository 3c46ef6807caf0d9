/*
 * Fills one list row with a single recharge-by-mobile record: names, transaction details,
 * formatted balances, a colored status and a created date. It also shows or hides sections based
 * on the logged-in user's role from pref.userData.roleId. The adapter registers itself as its own
 * binding callback when built. The expand icon and the update-status icon each get the row
 * position as their tag and share the one click listener passed in, so that listener must check
 * the view id to tell them apart and use the tag to find the record.
 */
package com.dramevex.communication.ui.rechargereport.searchmobileno

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dramevex.communication.R
import com.dramevex.communication.data.model.RechargeByMobile
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

import java.text.DecimalFormat

class SearchMobileNoAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<RechargeByMobile>(layout),
    BaseAdapter.OnBind<RechargeByMobile> {

    init {
        // Registers this adapter as its own OnBind handler, so the onBind below is what fills each
        // row.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: RechargeByMobile) {
        val roleId: Int? = pref.userData.roleId
        // Roles 2 and 3 lose the master distributor block, and role 3 also loses the distributor
        // block. The role is the same for every row, so the hidden blocks never need restoring.
        if (roleId == 2 || roleId == 3) {
            view.findViewById<LinearLayout>(R.id.llMDS).setVisibility(View.GONE)
        }
        if (roleId == 3) {
            view.findViewById<LinearLayout>(R.id.llDis).setVisibility(View.GONE)
        }
        view.findViewById<TextView>(R.id.tvMDS).setText(data.masterDistributorName)
        view.findViewById<TextView>(R.id.tvDist).setText(data.distributorName)
        view.findViewById<TextView>(R.id.tvDealer).setText(data.dealerName)
        view.findViewById<TextView>(R.id.tvTransactionId).setText(data.transactionId)
        // Status "1" is Fail in red and "0" is Pending in yellow. Any other value, null included,
        // falls through to Success in green. The header shows a shortened label in the same color.
        if (data.status == "1") {
            view.findViewById<TextView>(R.id.tvStatus)
                .setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
            view.findViewById<TextView>(R.id.tvStatus).setText("Fail")
            view.findViewById<TextView>(R.id.tvHeaderStatus)
                .setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
            view.findViewById<TextView>(R.id.tvHeaderStatus).setText("Fail")
        } else {
            if (data.status == "0") {
                view.findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvStatus).setText("Pending")
                view.findViewById<TextView>(R.id.tvHeaderStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.findViewById<TextView>(R.id.tvHeaderStatus).setText("Pend")
            } else {
                view.findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvStatus).setText("Success")
                view.findViewById<TextView>(R.id.tvHeaderStatus)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.findViewById<TextView>(R.id.tvHeaderStatus).setText("Succ")
            }
        }

        view.findViewById<TextView>(R.id.tvMobileNo).setText(data.mobileNo)
        view.findViewById<TextView>(R.id.tvOpeningBal).setText(
            String.format(
                "op bal : ₹%1s",
                if (AppGlobal.isNotEmpty(data.openingBal)) DecimalFormat("##.##").format(data.openingBal!!.toDouble()) else "0.0"
            )
        )

        view.findViewById<TextView>(R.id.tvClosingBal).setText(
            String.format(
                "cl bal : ₹%1s",
                if (AppGlobal.isNotEmpty(data.closingBal)) DecimalFormat("##.##").format(data.closingBal!!.toDouble()) else "0.0"
            )
        )

        view.findViewById<TextView>(R.id.tvAmount).setText(
            String.format(
                "₹%1s",
                if (AppGlobal.isNotEmpty(data.amount)) DecimalFormat("##.##").format(data.amount!!.toDouble()) else "0.0"
            )
        )
        view.findViewById<TextView>(R.id.tvRechargeId).setText(data.id.toString())
        view.findViewById<TextView>(R.id.tvServiceName).setText(data.serviceName)
        view.findViewById<TextView>(R.id.tvRechargeType).setText(data.rechargeType)
        // When clientTxId is empty the row shows "-" so the field is never blank.
        view.findViewById<TextView>(R.id.tvClientTxId).setText(
            if (AppGlobal.isNotEmpty(data.clientTxId)) data.clientTxId else "-"
        )

        // Role wise View
        if ((roleId == 2 || roleId == 3 || roleId == 4)) {
            // Roles 2, 3 and 4 hide the gateway row, but its text is still set below either way.
            view.findViewById<LinearLayout>(R.id.llGatewayName).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tvGatewayName).setText(data.gateWayLogic)

        // The detail line and the header line both use the same converted creation date, or "-"
        // when none is present.
        view.findViewById<TextView>(R.id.tvCreatedDate).setText(
            if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        )
        view.findViewById<TextView>(R.id.tvHeaderDate).setText(
            if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        )
        view.findViewById<TextView>(R.id.tvHeaderMNo).setText(data.mobileNo)
        // The header shows the raw amount string without the formatting used for tvAmount.
        view.findViewById<TextView>(R.id.tvHeaderAmnt).setText(data.amount)
        // isMore!! throws if the flag is null. Both branches set the icon and the panel, so a
        // reused view never keeps the previous row's expanded state.
        if (data.isMore!!) {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.less)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.more)
        }

        // The position tag is how the shared listener finds which record to expand or collapse.
        view.findViewById<ImageView>(R.id.ivMoreLess).tag = position
        view.findViewById<ImageView>(R.id.ivMoreLess).setOnClickListener(click)

        // Update report status by admin
        val updaterRoleId: Int? = pref.userData.roleId

        // Only role 1 keeps the update-status icon, and a null role hides it too. The tag and
        // listener are still attached to the hidden icon.
        if (updaterRoleId == null || updaterRoleId != 1) {
            view.findViewById<ImageView>(R.id.ivUpdateStatus).visibility = View.GONE
        }
        view.findViewById<ImageView>(R.id.ivUpdateStatus).tag = position
        view.findViewById<ImageView>(R.id.ivUpdateStatus).setOnClickListener(click)
    }

}
