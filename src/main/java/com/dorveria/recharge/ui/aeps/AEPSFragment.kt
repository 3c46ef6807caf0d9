/*
 * Runs an AEPS request in two steps on one screen. A menu choice stores the service type and swaps
 * the menu card for a cleared form. Submit checks the form and posts it through BaseFragment's
 * callApi, and the subscription is added to mCompositeDisposable. A reply that passes
 * onStatusFalse swaps the cards back and shows the transaction id; a reply with a failed status
 * leaves the form open with what was typed.
 */
package com.dorveria.recharge.ui.aeps

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.data.model.AEPSData
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppGlobal

import io.reactivex.functions.Consumer

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_aeps.*

/**
 * AEPS: the menu card (cvCardMenu) picks cash withdrawal or balance enquiry, the form card (cvCard) takes the
 * customer's mobile number (and amount) and starts the AEPS transaction. MainActivity's Back closes the form
 * through newInstance(), which returns the AEPS screen on show.
 */
class AEPSFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Set in onViewCreated to the fragment whose view was created most recently. newInstance
         * returns it with !!, so calling newInstance before any AEPSFragment has created its view
         * throws NullPointerException.
         */
        private var aeps: AEPSFragment? = null

        fun newInstance(): AEPSFragment {
            return aeps!!
        }
    }

    // Holds either CashWithdrawal or BalanceEnquiry. It decides whether the amount field is shown,
    // checked and taken from the form, and it is sent to the server as ServiceType.
    private var serviceType = "CashWithdrawal"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aeps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        aeps = this
        tvCashWithdrawal.setOnClickListener(this)
        tvBalanceEnquiry.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCashWithdrawal -> showForm("CashWithdrawal", "Cash Withdrawal")
            R.id.tvBalanceEnquiry -> showForm("BalanceEnquiry", "Balance Enquiry")
            R.id.tvSubmit -> {
                if (isValid()) {
                    callAEPSAPI()
                }
            }
        }
    }

    private fun showForm(type: String, title: String) {
        serviceType = type
        tvAEPSType.text = title
        // Balance enquiry hides the amount field. Both fields are cleared on each call, so a value
        // typed for an earlier request never carries into a new one.
        evAmount.visibility = if (type == "CashWithdrawal") View.VISIBLE else View.GONE
        evMobileNo.setText("")
        evAmount.setText("")
        cvCardMenu.visibility = View.GONE
        cvCard.visibility = View.VISIBLE
    }

    private fun isValid(): Boolean {
        // Length after trimming is the only test here: "98765 43210" is 11 characters and fails.
        if (evMobileNo.text.toString().trim().length != 10) {
            evMobileNo.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_mobile_no))
            return false
        }
        if (serviceType == "CashWithdrawal" && TextUtils.isEmpty(evAmount.text.toString().trim())) {
            evAmount.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_amount))
            return false
        }
        return true
    }

    private fun callAEPSAPI() {
        val map = HashMap<String, String>()
        map[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        map[getString(R.string.param_UserType)] = pref.userData.roleId.toString()
        map[getString(R.string.param_CustMobileNo)] = evMobileNo.text.toString().trim()
        // Balance enquiry sends "0" instead of the hidden field, so the map always contains an
        // Amount entry.
        map[getString(R.string.param_Amount)] = if (serviceType == "CashWithdrawal") evAmount.text.toString().trim() else "0"
        map[getString(R.string.param_ServiceType)] = serviceType
        map[getString(R.string.param_Source)] = "Android"
        mCompositeDisposable.add(
            callApi(requestInterface.MNKAEPS(map), true)
                .subscribe(Consumer { onAEPSResponseSuccess(it) }, Consumer { onResponseFailure(it, true) })
        )
    }

    private fun onAEPSResponseSuccess(resp: BaseResponse<AEPSData>) {
        // When onStatusFalse returns true, the reply carried a failed status; the method returns
        // early and the form stays open with its input.
        if (onStatusFalse(resp, true)) {
            return
        }
        cvCard.visibility = View.GONE
        cvCardMenu.visibility = View.VISIBLE
        // String.format prints a null TransactionId, or a null jsonResult, as the text null.
        AppGlobal.alertSuccessDialog(activity!!, String.format("%1s\nTransaction Id : %2s", resp.message, resp.jsonResult?.TransactionId))
    }
}
