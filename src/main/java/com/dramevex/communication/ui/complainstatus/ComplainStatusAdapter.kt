/*
 * Fills one list row from a ComplainStatusData record by copying its text fields, turning two
 * numeric status codes into a coloured label, and formatting the creation date. The init block
 * registers the adapter as its own OnBind callback, so BaseAdapter hands each row's view, position
 * and record to onBind.
 */
package com.dramevex.communication.ui.complainstatus

import android.view.View

import androidx.core.content.ContextCompat

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ComplainStatusData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

import kotlinx.android.synthetic.main.list_item_complain_status.view.*

class ComplainStatusAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<ComplainStatusData>(layout), BaseAdapter.OnBind<ComplainStatusData> {

    init {
        // This is set in init, before any row can be bound, so onBinding is never unset when
        // BaseAdapter binds.
        onBinding = this
    }

    override fun onBind(view: View, position: Int, data: ComplainStatusData) {
        view.tvServiceName.text = data.serviceName
        view.tvMobileNo.text = data.mobileNo
        view.tvAmount.text = data.amount

        // 0 = pending, 1 = failed, anything else = success
        when (data.status) {
            // Each branch sets both the colour and the text, so a rebound view keeps nothing from
            // the record it showed before.
            0 -> {
                view.tvStatus.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorYellow
                    )
                )
                view.tvStatus.text = "Pending"
            }
            1 -> {
                view.tvStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.tvStatus.text = "Fail"
            }
            else -> {
                view.tvStatus.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorGreen
                    )
                )
                view.tvStatus.text = "Success"
            }
        }
        // The complaint status has only two outcomes: 0 shows yellow "Pending", and every other
        // value, such as 1 or 2, shows green "Resolved".
        when (data.complainStatus) {
            0 -> {
                view.tvComplainStatus.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorYellow
                    )
                )
                view.tvComplainStatus.text = "Pending"
            }
            else -> {
                view.tvComplainStatus.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorGreen
                    )
                )
                view.tvComplainStatus.text = "Resolved"

            }
        }
        view.tvDealer.text = data.dealerName
        // A null or empty createdDate shows "-". The !! below relies on isNotEmpty having already
        // ruled out null.
        view.tvCreatedDate.text = if (AppGlobal.isNotEmpty(data.createdDate)) {
            AppGlobal.getDateFromLocal(data.createdDate!!)
        } else "-"
    }

}
