/*
 * Binds one outstanding-voucher row from an OutStandingData item, filling a collapsed header and
 * an expandable detail section with the same formatted amounts and date. The item's isMore flag
 * decides whether the detail section shows. The header's click listener comes from the owner and
 * gets the row position through the view tag, so it can flip that flag and rebind the row.
 */
package com.jalnodor.ui.home.outstanding.outstandingvoucher

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.OutStandingData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

import java.text.DecimalFormat

/**
 * Registers itself as the binder at construction, so BaseAdapter calls onBind for each row with no
 * further setup.
 */
class OutstandingVoucherAdapter(layout: Int, val click: View.OnClickListener) : BaseAdapter<OutStandingData>(layout), BaseAdapter.OnBind<OutStandingData> {
    init {
        setOnBinding(this)
    }
    override fun onBind(view: View, position: Int, data: OutStandingData) {
        // "##.##" keeps at most two fraction digits, drops trailing zeros and adds no grouping, so
        // 1234.5 shows as "1234.5" and 3.14159 as "3.14".
        view.findViewById<TextView>(R.id.tvHeaderCurOut).text = DecimalFormat("##.##").format(data.currentOutstanding).toString()
        view.findViewById<TextView>(R.id.tvCurrentOutstanding).text = DecimalFormat("##.##").format(data.currentOutstanding).toString()
        view.findViewById<TextView>(R.id.tvAmount).text = DecimalFormat("##.##").format(data.amount).toString()
        view.findViewById<TextView>(R.id.tvHeaderAmount).text = DecimalFormat("##.##").format(data.amount).toString()
        // A missing or empty createdDate shows "-" instead of being converted.
        view.findViewById<TextView>(R.id.tvCreatedDate).text = if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        view.findViewById<TextView>(R.id.tvHeaderDate).text = if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"
        view.findViewById<TextView>(R.id.tvPaymentType).text = data.paymentType
        view.findViewById<TextView>(R.id.tvToUserName).text = data.toUserName
        view.findViewById<TextView>(R.id.tvFromUserName).text = data.fromUserName
        // isMore must be non-null when a row is bound; expanded rows show the detail layout with
        // the "less" icon.
        if (data.isMore!!) {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.less)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.more)
        }
        // The position stored in the tag is how the shared click listener finds the tapped item.
        view.findViewById<LinearLayout>(R.id.llHeaderMoreLess).tag = position
        view.findViewById<LinearLayout>(R.id.llHeaderMoreLess).setOnClickListener(click)
    }
}
