/*
 * Binds AEPS transaction records into list rows, including a status label and an expandable detail
 * section. The caller supplies one shared click listener, and the adapter tags each clickable view
 * with its row position so that the listener can find the record. It also supplies a
 * bottom-reached listener that is told when the last row is bound, which lets the caller load the
 * next page.
 */
package com.dramevex.communication.ui.searchrecharge

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dramevex.communication.R
import com.dramevex.communication.data.model.AEPSListData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.OnBottomReachedListener

/**
 * The click listener handles ivMoreLess, tvStatusCheck and tvPrint, each tagged with the row
 * position.
 */
class AEPSAdapter(
    layout: Int,
    val click: View.OnClickListener,
    private val listener: OnBottomReachedListener
) : BaseAdapter<AEPSListData>(layout), BaseAdapter.OnBind<AEPSListData> {

    /**
     * Registers itself as the bind callback, so BaseAdapter calls onBind for every row.
     */
    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: AEPSListData) {

        view.findViewById<TextView>(R.id.tvRechargeId).text = data.id
        view.findViewById<TextView>(R.id.tvDealerName).text = data.createdByName
        // Blank or missing dates display as "-" instead of being passed to the date formatter.
        view.findViewById<TextView>(R.id.tvCreatedDate).text = if(AppGlobal.isNotEmpty(data.createdDate))
            AppGlobal.getDateFromLocal(data.createdDate!!)
        else
            "-"
        view.findViewById<TextView>(R.id.tvAmount).text = data.amount
        view.findViewById<TextView>(R.id.tvAadharNo).text = data.aadharNumber
        view.findViewById<TextView>(R.id.tvDealerCommission).text = data.dealerComission
        view.findViewById<TextView>(R.id.tvCustomerMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvDistributorCommission).text = data.distCommission
        view.findViewById<TextView>(R.id.tvMDSCommission).text = data.mdsCommission
        view.findViewById<TextView>(R.id.tvCustomerMNo).text = data.mobileNo
        view.findViewById<TextView>(R.id.tvPayTransferId).text = data.payTransferId
        view.findViewById<TextView>(R.id.tvBankName).text = data.bankName
        view.findViewById<TextView>(R.id.tvTransactionId).text = data.transactionId
        view.findViewById<TextView>(R.id.tvBankRefNo).text = data.bankRefrenceNumber


        // The status code maps to a label: 0 shows Pending in yellow, 1 shows Fail in red, and any
        // other value, including null, shows Success in green.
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
        // Roles 2 and 3 see the commission block and lose the status-check and print actions. All
        // other roles get the status-check action and its divider.
        if(pref.userData.roleId == 2 || pref.userData.roleId == 3){
            view.findViewById<LinearLayout>(R.id.llMDSDis).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvStatusCheck).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvPrint).visibility = View.GONE
            view.findViewById<View>(R.id.viewStatus).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.llMDSDis).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvStatusCheck).visibility = View.VISIBLE
            view.findViewById<View>(R.id.viewStatus).visibility = View.VISIBLE
        }
        // isMore must be non-null. When it is true the detail block is expanded and the icon
        // offers "less". The click listener is expected to flip it and rebind the row.
        if(data.isMore!!){
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.less)
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.llMoreLess).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivMoreLess).setImageResource(R.drawable.more)
        }
        // Tags are reset on every bind because recycled views carry the previous row's position.
        view.findViewById<ImageView>(R.id.ivMoreLess).tag = position
        view.findViewById<ImageView>(R.id.ivMoreLess).setOnClickListener(click)
        view.findViewById<TextView>(R.id.tvStatusCheck).tag = position
        view.findViewById<TextView>(R.id.tvStatusCheck).setOnClickListener(click)
        view.findViewById<TextView>(R.id.tvPrint).tag = position
        view.findViewById<TextView>(R.id.tvPrint).setOnClickListener(click)
        // With 20 items, binding position 19 calls onBottomLoad(19). This happens each time that
        // row is rebound, not just once.
        if ((position == (list.size - 1))) {
            listener.onBottomLoad(position)
        }
    }
}
