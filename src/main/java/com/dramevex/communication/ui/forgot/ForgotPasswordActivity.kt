/*
 * Password-reset screen that collects a mobile number and sends it to the server. Tapping submit
 * runs isValid first, and only a non-blank number reaches callForgotPswdAPI. That call sends the
 * trimmed number under the param_mobileNo key through the inherited request interface. Success
 * goes through onStatusFalse, and if handling continues, the server's message is shown in an
 * alert; errors go to onResponseFailure.
 */
package com.dramevex.communication.ui.forgot

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

class ForgotPasswordActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        init()
    }

    private fun init() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.forgot_password)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> if (isValid()) {
                callForgotPswdAPI()
            }
        }
    }

    private fun callForgotPswdAPI() {
        val params = HashMap<String, String>()
        // Trimmed, so " 98765 " is sent as "98765", matching the trimmed check in isValid.
        params[getString(R.string.param_mobileNo)] = findViewById<TextInputEditText>(R.id.evMobileNo).text.toString().trim()

        // The subscription is kept in the inherited composite disposable; each outcome is passed
        // to one of the two handlers below.
        mCompositeDisposable.add(
            callApi(requestInterface.forgotPassword(params), true).subscribe(
                { res -> onForgotPasswordResponseSuccess(res) },
                { throwable -> onResponseFailure(throwable, true) })
        )
    }

    private fun onForgotPasswordResponseSuccess(resp: BaseResponse<String>) {
        // When onStatusFalse returns true, handling stops here, so nothing is logged or shown.
        if (super.onStatusFalse(resp, true)) return
        AppLogger.e("ForgotPasswordAPI json++ =>", Gson().toJson(resp))
        // The response message must be non-null at this point, or the !! throws.
        AppGlobal.alertDialog(this, resp.message!!)
    }

    private fun isValid(): Boolean {
        val mobileNo = findViewById<TextInputEditText>(R.id.evMobileNo).text.toString()
        // Whitespace-only input counts as empty. The field gets focus and an alert explains why,
        // and returning false stops the request.
        return if (TextUtils.isEmpty(mobileNo.trim())) {
            findViewById<TextInputEditText>(R.id.evMobileNo).requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
            false
        } else {
            true
        }
    }

}
