/*
 * Loads the signed-in user's pending top-up requests once, when the view is created, and hands
 * them to PendingTopupRequestAdapter. The fragment is the adapter's click listener. ivMoreLess
 * toggles a row's expanded state in place, while tvApprove and tvRemove open the same dialog,
 * which differs only in its title and in showing the amount field. Submitting dismisses the dialog
 * and posts to TopupRequestApprove or TopupRequestReject. A true status shows the server's message
 * and reloads the list through the same call used at start.
 */
package com.torvitia.communication.ui.topup.pendingtopuprequestlist

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.TopupRequestData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.topup.pendingtopuprequestlist.PendingTopupRequestAdapter
import com.dramevex.communication.utils.AppGlobal

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_pending_topup_request_list.*

/**
 * The top-up requests waiting for the signed-in user. Approve asks for the approved amount (the requested one to
 * start with) and a remark, Reject for a remark; either reloads the list.
 */
class PendingTopupRequestListFragment : BaseFragment(), View.OnClickListener {

    private lateinit var adapterPending: PendingTopupRequestAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pending_topup_request_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Row views send ivMoreLess, tvApprove and tvRemove clicks here, each tagged with its
        // adapter position as an Int.
        adapterPending = PendingTopupRequestAdapter(R.layout.list_item_pending_topup_request, this)
        rvPendingTopupRequest.adapter = adapterPending
        callTopupRequestPendingAPI()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivMoreLess -> {
                val pos = v.tag as Int
                val data = adapterPending.getItem(pos)
                // The flag lives on the row's data object, so update rebinds just that position; a
                // null isMore throws here.
                data.isMore = !data.isMore!!
                adapterPending.update(pos, data)
            }
            R.id.tvApprove -> alertTopupDialog(adapterPending.getItem(v.tag as Int), true)
            R.id.tvRemove -> alertTopupDialog(adapterPending.getItem(v.tag as Int), false)
        }
    }

    private fun callTopupRequestPendingAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.TopupRequestPending(pref.userData.userId.toString()), true)
                .subscribe(Consumer { onPendingResponseSuccess(it) }, Consumer { onResponseFailure(it, true) })
        )
    }

    private fun onPendingResponseSuccess(resp: BaseResponse<ArrayList<TopupRequestData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        // A null result becomes an empty list, which shows tvNotFound while addAll still runs with
        // no rows.
        val list = resp.jsonResult ?: ArrayList()
        tvNotFound.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        adapterPending.addAll(list)
    }

    private fun alertTopupDialog(data: TopupRequestData, isApprove: Boolean) {
        val dialog = Dialog(activity!!)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_topup_approve)
        dialog.findViewById<TextView>(R.id.tvTitle).text = if (isApprove) "Approve top-up request" else "Reject top-up request"
        val evAmount = dialog.findViewById<EditText>(R.id.evAmount)
        // The amount starts as the requested transferAmount; for a reject the field is hidden and
        // its text is never sent.
        evAmount.setText(data.transferAmount)
        evAmount.visibility = if (isApprove) View.VISIBLE else View.GONE
        dialog.findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val amount = evAmount.text.toString().trim()
            // Only an approval needs an amount; the remark may be empty for either action.
            if (isApprove && TextUtils.isEmpty(amount)) {
                evAmount.requestFocus()
                AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_amount))
            } else {
                // The dialog closes before the call, so after a failed request the user has to
                // open it again to retry.
                dialog.dismiss()
                callTopupActionAPI(data.id!!.toString(), isApprove, amount, dialog.findViewById<EditText>(R.id.evRemark).text.toString().trim())
            }
        }
        AppGlobal.setLayoutParams(dialog)
        dialog.show()
    }

    private fun callTopupActionAPI(requestId: String, isApprove: Boolean, amount: String, remark: String) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        map[getString(R.string.param_Remark)] = remark
        // The amount key is added only on approve, so a reject posts just the user id and remark.
        if (isApprove) map[getString(R.string.param_Amount)] = amount
        val call = if (isApprove) requestInterface.TopupRequestApprove(requestId, map) else requestInterface.TopupRequestReject(requestId, map)
        mCompositeDisposable.add(callApi(call, true).subscribe(Consumer {
            // On a false status onStatusFalse handles the response and the list is left as it is.
            if (!onStatusFalse(it, true)) {
                AppGlobal.alertSuccessDialog(activity!!, it.message!!)
                callTopupRequestPendingAPI()
            }
        }, Consumer { onResponseFailure(it, true) }))
    }
}
