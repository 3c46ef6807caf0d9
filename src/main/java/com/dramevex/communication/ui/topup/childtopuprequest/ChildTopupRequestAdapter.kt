/*
 * Shows each top-up request record as one list row: it copies the record's text fields into the
 * row, colours the payment status, and shows or hides a details section. The adapter is also its
 * own bind callback. A click listener supplied by the owner is attached to each row's more/less
 * icon. The row position is stored in that icon's tag, so the listener can find the item, change
 * its isMore flag and hand it back to the adapter, which then binds the row again.
 */
package com.dramevex.communication.ui.topup.childtopuprequest

import android.view.View

import androidx.core.content.ContextCompat

import com.dramevex.communication.R
import com.dramevex.communication.data.model.TopupRequestData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

import kotlinx.android.synthetic.main.list_item_child_request.view.*

class ChildTopupRequestAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<TopupRequestData>(layout), BaseAdapter.OnBind<TopupRequestData> {

    // Passes this adapter to BaseAdapter as its OnBind handler, so row binding is routed to onBind
    // below.
    init {
       setOnBinding(this)
    }
    
    override fun onBind(view: View, position: Int, data: TopupRequestData) {

        // Record values are copied unchanged; amount, mobile number, date and status are each
        // shown twice, in the row header and in its body.
        view.tvParentBankName.text = data.parentBankName
        view.tvParentBankAccount.text = data.parentBankAccount
        view.tvChildBankName.text = data.childBankName
        view.tvChildAccountNo.text = data.childAccountNo
        view.tvRefrenceId.text = data.refrenceId
        view.tvPaymentRefrenceId.text = data.paymentRefrenceId
        view.tvPaymentType.text = data.paymentType
        view.tvTransferAmount.text = data.transferAmount

        view.tvHeaderAmnt.text = data.transferAmount
        view.tvApproveAmount.text = data.approveAmount
        view.tvUserName.text = data.userName
        view.tvMobileNo.text = data.mobileNo
        view.tvHeaderMNo.text = data.mobileNo
        view.tvRemark.text = data.remark
        // When AppGlobal.isNotEmpty accepts createdDate, it is converted with getDateFromLocal;
        // otherwise "-" is shown. The !! depends on that check having already ruled out null.
        view.tvCreatedDate.text = String.format("%1s", if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-")

        view.tvHeaderDate.text = String.format("%1s", if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-")

        // Status codes: 0 shows yellow "Pending", 1 shows red "Fail", and any other value shows
        // green "Success". Each branch sets both the colour and the text of both status views, so
        // a reused row keeps nothing from its previous item.
        when (data.paymetStatus) {
            0 -> {
                view.tvPaymetStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.tvPaymetStatus.text = "Pending"
                view.tvHeaderStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorYellow))
                view.tvHeaderStatus.text = "Pending"
            }
            1 -> {
                view.tvPaymetStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.tvPaymetStatus.text = "Fail"
                view.tvHeaderStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorRed))
                view.tvHeaderStatus.text = "Fail"
            }
            else -> {
                view.tvPaymetStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.tvPaymetStatus.text = "Success"
                view.tvHeaderStatus.setTextColor(ContextCompat.getColor(view.context, R.color.colorGreen))
                view.tvHeaderStatus.text = "Success"
            }
        }


        // isMore is force-unwrapped, so a record whose isMore is null throws here. True expands
        // the details and shows the "less" icon; false collapses them and shows "more".
        if (data.isMore!!) {
            view.ivMoreLess.setImageResource(R.drawable.less)
            view.llMoreLess.visibility = View.VISIBLE
        } else {
            view.llMoreLess.visibility = View.GONE
            view.ivMoreLess.setImageResource(R.drawable.more)
        }
        // The owner's click handler reads this tag back to find which item was tapped.
        view.ivMoreLess.tag = position
        view.ivMoreLess.setOnClickListener(click)
    }
}
