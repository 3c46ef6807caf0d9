/*
 * Collects a mobile number, old password and new password, and sends them together in one
 * reset-password request. A submit tap runs isValid first and calls the API only when every field
 * is filled. The response passes through the base class's status check before a success dialog
 * shows the server message. The subscription is added to the base activity's composite disposable.
 */
package com.dramevex.communication.ui.settings.changepswd

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        // Listeners are attached only after setContentView, because the synthetic view references
        // need the inflated layout.
        init()
    }

    private fun init() {
        tvTitle.text = getString(R.string.change_password)
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> {
                onBackPressed()
            }

            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> {
                if (isValid())
                    callChangePswdAPI()
            }
        }
    }

    /**
     * Called when user tries to resetPassword
     */
    private fun callChangePswdAPI() {

        // Each value is trimmed, so leading or trailing spaces are not sent, and that includes
        // spaces in a password. The parameter keys come from string resources.
        val params: HashMap<String, String> = HashMap()
        params[getString(R.string.param_mobileNo)] = evMobileNo.text.toString().trim()
        params[getString(R.string.param_oldPassword)] = evOldPswd.text.toString().trim()
        params[getString(R.string.param_newPassword)] = evNewPswd.text.toString().trim()


        // Success goes to onResponseSuccess and any error goes to the base onResponseFailure.
        mCompositeDisposable.add(callApi(requestInterface.resetPassword(params), true)
                .subscribe({ response ->
                    onResponseSuccess(response)
                }, { e -> onResponseFailure(e, true) }))

    }

    /**
     * Called when Web API returns successful response.
     * @param resp: object of BaseResponse.
     */
    private fun onResponseSuccess(resp: BaseResponse<String>) {

        // When onStatusFalse returns true, this method stops and no success dialog appears.
        if (super.onStatusFalse(resp, true)) {
            return
        }

        var json: String = Gson().toJson(resp)
        AppLogger.e("ResetPasswordData json++ =>", json)

        // The dialog shows the response message, and this activity is also passed as its last
        // argument.
        AppGlobal.alertSuccessExitDialog(this@ChangePasswordActivity, resp.message!!, this@ChangePasswordActivity)
    }

    /**
     * Checks whether user inputs are valid.
     */
    private fun isValid(): Boolean {

        // Fields are checked top to bottom, and only the first blank one is reported and focused.
        // Because of trim, a field holding only spaces counts as blank. Example: mobile filled,
        // old password "  " and new password empty gives the enter-password alert on the old
        // password field.
        when {
            TextUtils.isEmpty(evMobileNo.text.toString().trim()) -> {
                evMobileNo.requestFocus()
                AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
                return false
            }
            TextUtils.isEmpty(evOldPswd.text.toString().trim()) -> {
                evOldPswd.requestFocus()
                AppGlobal.alertDialog(this, getString(R.string.please_enter_password))
                return false
            }
            TextUtils.isEmpty(evNewPswd.text.toString().trim()) -> {
                evNewPswd.requestFocus()
                AppGlobal.alertDialog(this, getString(R.string.please_enter_new_password))
                return false
            } else -> return true
        }

    }
}
