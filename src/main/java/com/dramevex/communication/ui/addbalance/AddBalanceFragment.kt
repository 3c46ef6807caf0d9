/*
 * Sends the typed amount and remark as a wallet credit for the logged-in user, then reloads that
 * user's details to redraw the balance. Control runs from the submit tap through isValid and the
 * addAdminWallet call to a success dialog. A second call, userDetailById, follows, and its answer
 * updates the stored balance and two balance labels in MainActivity. Both requests are added to
 * mCompositeDisposable, and each answer is checked with onStatusFalse before it is used.
 */
package com.dramevex.communication.ui.addbalance

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_add_balance.*

/**
 * Admin adds an amount to the admin wallet, then the shown balance is refreshed.
 */
class AddBalanceFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_balance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSubmit -> {
                if (isValid()) callAddAdminWalletAPI()
            }
        }
    }

    private fun isValid(): Boolean {
        // Only blank input is rejected. The text is trimmed, so "  50 " passes and is sent as
        // "50", and any other text is left for the server to judge.
        if (TextUtils.isEmpty(evAmount.text.toString().trim())) {
            evAmount.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_amount))
            return false
        }
        return true
    }

    private fun callAddAdminWalletAPI() {
        val params = HashMap<String, String>()
        // The wallet credited is the logged-in user's own id from the stored user data; this
        // screen has no user picker.
        params[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        params[getString(R.string.param_amount)] = evAmount.text.toString().trim()
        params[getString(R.string.param_remark)] = evRemark.text.toString().trim()
        mCompositeDisposable.add(
            callApi(requestInterface.addAdminWallet(params), true)
                .subscribe({ onResponseSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<String>) {
        // When onStatusFalse reports a failed status, the method stops here: the fields keep their
        // text and no balance refresh is made.
        if (super.onStatusFalse(resp, true)) return
        AppLogger.e("AddAdminWallet json++ =>", Gson().toJson(resp))
        AppGlobal.alertSuccessDialog(activity!!, resp.message!!)
        // With the amount cleared, a second tap on submit fails isValid until a new amount is
        // typed.
        evAmount.setText("")
        evRemark.setText("")
        // The refresh passes false to callApi, onStatusFalse and onResponseFailure, where the
        // submit call passes true.
        callGetUserDetailAPI()
    }

    private fun callGetUserDetailAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.userDetailById(pref.userData.userId!!), false)
                .subscribe({ onUserResponseSuccess(it) }, { onResponseFailure(it, false) })
        )
    }

    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if (super.onStatusFalse(resp, false)) return
        pref.walletBal = resp.jsonResult?.walletBalance!!
        // The balance is saved to preferences first and the labels are drawn from that saved
        // value. The pattern keeps at most two decimals and no grouping, so 1500.0 shows as 1500
        // and 99.456 as 99.46.
        val bal = DecimalFormat("##.##").format(pref.walletBal.toDouble())
        MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0).findViewById<TextView>(R.id.tvBalance).text = bal
        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainBal).text = bal
    }
}
