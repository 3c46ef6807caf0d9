/*
 * Fills one list row from a UserTypeData record: each text field shows its value, or "-" when the
 * value is empty; a role check decides whether the update controls appear; and the isMore flag
 * expands or collapses a details section. Every clickable view shares the click listener passed
 * in, and each is tagged with the row position so the listener can tell which item was hit. At
 * construction the adapter registers itself with setOnBinding as its own OnBind callback.
 */
package com.dramevex.communication.ui.MdsDisDillerListFragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal.Companion.getDateFromLocal
import com.dramevex.communication.utils.AppGlobal.Companion.isNotEmpty

class MDSAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<UserTypeData>(layout), BaseAdapter.OnBind<UserTypeData> {
    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: UserTypeData) {
        view.findViewById<TextView>(R.id.tvUserName).text =
            if (isNotEmpty(data.userName)) data.userName else "-"

        // First and last name are joined with a space, and no "-" fallback applies here.
        view.findViewById<TextView>(R.id.tvName).text =
            String.format("%1s %2s", data.firstName, data.lastName)

        view.findViewById<TextView>(R.id.tvBalance).text =
            if (isNotEmpty(data.walletBalance)) data.walletBalance else "-"

        // Balance, mobile number and created date are each written twice, once to a detail field
        // and once to a header field.
        view.findViewById<TextView>(R.id.tvHeaderAmnt).text =
            if (isNotEmpty(data.walletBalance)) data.walletBalance else "-"

        view.findViewById<TextView>(R.id.tvMobileNo).text =
            if (isNotEmpty(data.mobileNo)) data.mobileNo else "-"

        view.findViewById<TextView>(R.id.tvHeaderMNo).text =
            if (isNotEmpty(data.mobileNo)) data.mobileNo else "-"

        view.findViewById<TextView>(R.id.tvBalCap).text =
            if (isNotEmpty(data.walletCap)) data.walletCap else "-"

        view.findViewById<TextView>(R.id.tvEmailId).text =
            if (isNotEmpty(data.email)) data.email else "-"

        view.findViewById<TextView>(R.id.tvCreatedBy).text =
            if (isNotEmpty(data.createdDate)) getDateFromLocal(
                data.createdDate!!
            ) else "-"

        view.findViewById<TextView>(R.id.tvHeaderDate).text =
            if (isNotEmpty(data.createdDate)) getDateFromLocal(
                data.createdDate!!
            ) else "-"

        view.findViewById<TextView>(R.id.tvAadharcardNo).text =
            if (isNotEmpty(data.aadharNo)) data.aadharNo else "-"

        view.findViewById<TextView>(R.id.tvPancardNo).text =
            if (isNotEmpty(data.panNo)) data.panNo else "-"

        view.findViewById<TextView>(R.id.tvGstNo).text =
            if (isNotEmpty(data.gstNo)) data.gstNo else "-"


        // Update actions only for users of the role directly below the logged-in user's role
        if (data.userType == (pref.getUserData().roleId!! + 1).toString()) {
            // For example, a logged-in roleId of 2 gives "3", so only rows whose userType is "3"
            // show the update and delete bar; the comparison is between strings, and roleId must
            // be non-null.
            view.findViewById<LinearLayout>(R.id.llUpdDel).visibility = View.VISIBLE
            // The position tag lets the shared listener find the item; the listener is attached
            // only when the bar is shown.
            view.findViewById<ImageView>(R.id.ivUpdate).tag = position
            view.findViewById<ImageView>(R.id.ivUpdate).setOnClickListener(click)
        } else {
            view.findViewById<LinearLayout>(R.id.llUpdDel).visibility = View.GONE
        }


        // isMore holds the row's expanded state and must be non-null; the icon shows "less" while
        // expanded and "more" while collapsed.
        if (data.isMore!!) {
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.less)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.more)
        }

        // Tags are set again on every bind, so they always match the position passed to onBind.
        view.findViewById<ImageView>(R.id.ivMoreLess).tag = position
        view.findViewById<ImageView>(R.id.ivMoreLess).setOnClickListener(click)

        // The whole card reports clicks to the same listener, which can tell the three sources
        // apart by view id and read the position from the tag.
        view.findViewById<CardView>(R.id.llMDSMain).tag = position
        view.findViewById<CardView>(R.id.llMDSMain).setOnClickListener(click)
    }
}
