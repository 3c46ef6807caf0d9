/*
 * Checks a sender's mobile number with the server and routes the user by the returned code. Code
 * "0" opens the customer tab screen with the sender data, "1003" opens an OTP dialog, "1008" leads
 * to registration, and anything else shows the message. The OTP dialog can verify or resend the
 * code, and a verified OTP re-runs the same validation, so control loops back through
 * onMNKDMRVALIDATESuccess. Each request is added to mCompositeDisposable and sends failures to
 * onResponseFailure. Each request and dialog reads the trimmed evMobileNo text again when it runs,
 * so that field is the shared input.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.MoneyRegistrationData1
import com.dramevex.communication.data.model.MoneyTransferValidate1
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.moneytransfer.MoneyRegistrationActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_dmr1_money_transfer.*
import kotlinx.android.synthetic.main.dialog_money_trans_otp.evOTP
import org.jetbrains.anko.startActivity

class DMR1MoneyTransferActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmr1_money_transfer)
        init()
    }

    /**
     * Only wires up the clicks; no request is made until the user presses tvValidate.
     */
    private fun init() {
        tvTitle.text = "MP Money Transfer"
        tvValidate.setOnClickListener(this)
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.tvValidate -> {
                // The number is checked on the device first, so an empty field never reaches the
                // server.
                if (isValid()) {
                    callMNKDMRVALIDATE()
                }
            }
            adnantelecom.mobilerecharge.com.R.id.ivBack -> {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Sends the trimmed mobile number and keeps the subscription in mCompositeDisposable with the
     * other requests; the reply is handled by onMNKDMRVALIDATESuccess.
     */
    private fun callMNKDMRVALIDATE() {
        mCompositeDisposable.add(
            callApi(
                requestInterface.MNKDMRVALIDATE(evMobileNo.text.toString().trim()), true
            ).subscribe({
                onMNKDMRVALIDATESuccess(it)
            }, {
                onResponseFailure(it, true)
            })
        )
    }

    private fun onMNKDMRVALIDATESuccess(resp: BaseResponse<MoneyTransferValidate1>) {
        // When onStatusFalseMoney reports the status as handled, nothing below runs, not even the
        // log line.
        if (onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        when (resp.jsonResult.code) {
            "0" -> {
                // The sender data is passed on as a Gson JSON string. This screen then finishes,
                // so Back does not return to the number entry.
                startActivity<CustomerTabInfoActivity>(
                    "ARG_CUSTOMER_DATA" to Gson().toJson(resp.jsonResult.data),
                    "ARG_MOBILE_NO" to evMobileNo.text.toString().trim()
                )
                finish()
            }
            "1003" -> {
                alertOTPDialog()
            }
            "1008" -> {
                alertDialog("Your Mobile Number aren't Register.\nPlease Register your Mobile No")
            }
            else -> {
                // This branch shows the outer response message, not jsonResult.message.
                AppGlobal.alertDialog(this, resp.message!!)
            }
        }
        AppLogger.e("onDMRChannel1SuccessData json++ =>", Gson().toJson(resp))

    }

    private fun isValid(): Boolean {
        // Input made only of whitespace counts as empty because the text is trimmed; focus moves
        // to the field and returning false stops the request.
        if (TextUtils.isEmpty(evMobileNo.text.toString().trim())) {
            evMobileNo.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
            return false
        }
        return true
    }


    /**
     * Shows the not-registered message. Pressing Okay passes the trimmed number to
     * MoneyRegistrationActivity and closes this screen, while touching outside only cancels the
     * dialog. Any exception while building the dialog is swallowed, and then no dialog appears.
     */
    fun alertDialog(message: String) {
        try {
            val dialog = Dialog(this)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle // Set the style here
            dialog.setContentView(R.layout.dialog_error)
            dialog.setCanceledOnTouchOutside(true)
            val tvErrorMsg = dialog.findViewById(R.id.tvErrorMsg) as TextView
            tvErrorMsg.text = message

            dialog.findViewById<TextView>(R.id.tvOkay)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                    startActivity<MoneyRegistrationActivity>("ARG_MOBILE_NO" to evMobileNo.text.toString().trim())
                    finish()
                }
            })
            AppGlobal.setLayoutParams(dialog)
            dialog.show()
        } catch (ex: Exception) {
        }
    }

    /**
     * Posts the sender number, the typed OTP and the type "sender". The OTP dialog is passed along
     * so it is closed only after a successful reply.
     */
    fun MNKSenderVerifyOTP(otp: String, dialog: Dialog) {
        val map = HashMap<String, String>()
        map.put(getString(R.string.param_sender_mobile_no), evMobileNo.text.toString().trim())
        map.put(getString(R.string.param_otp), otp)
        map.put(getString(R.string.param_otp_type), "sender")
        mCompositeDisposable.add(
            callApi(requestInterface.MNKSenderVerifyOTP(map), true)
                .subscribe({
                    onMNKSenderVerifyOTP(it, dialog)
                }, {
                    onResponseFailure(it, true)
                })
        )
    }

    private fun onMNKSenderVerifyOTP(resp: BaseResponse<MoneyRegistrationData1>, dialog: Dialog) {
        loader?.dismiss()
        // On code "0" the dialog closes and validation runs again, so the new response chooses the
        // next screen. Any other code keeps the dialog open so the user can retry or resend.
        if (resp.jsonResult?.code == "0") {
            dialog.dismiss()
            Toast.makeText(this, resp.jsonResult.message, Toast.LENGTH_LONG).show()
            callMNKDMRVALIDATE()
        } else {
            Toast.makeText(this, resp.jsonResult?.message, Toast.LENGTH_LONG).show()
        }
        AppLogger.e("onDMRChannel1SuccessData json++ =>", Gson().toJson(resp))
    }

    /**
     * Asks for a new OTP for the same number with the type "sender". Unlike verification, it sends
     * no OTP and leaves the dialog open.
     */
    private fun callMNKResendVerifyOTP() {
        val map = HashMap<String, String>()
        map.put(getString(R.string.param_sender_mobile_no), evMobileNo.text.toString().trim())
        map.put(getString(R.string.param_otp_type), "sender")
        mCompositeDisposable.add(
            callApi(requestInterface.MNKResendVerifyOTP(map), true)
                .subscribe({
                    onMNKResendVerifyOTP(it)
                }, {
                    onResponseFailure(it, true)
                })
        )
    }

    private fun onMNKResendVerifyOTP(resp: BaseResponse<MoneyRegistrationData1>) {
        if (onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        // Code "0" only confirms the resend with a toast; other codes show jsonResult.message in
        // an alert.
        when (resp.jsonResult.code) {
            "0" -> {
                Toast.makeText(this, resp.jsonResult.message, Toast.LENGTH_LONG).show()
            }
            else -> {
                AppGlobal.alertDialog(this, resp.jsonResult.message!!)
            }
        }
        AppLogger.e("DMRChannel1ResendAddCustomerOTP json++ =>", Gson().toJson(resp))

    }


    /**
     * Builds the OTP dialog. tvResendOTP requests a new code, and tvOkay submits the trimmed evOTP
     * text, rejecting an empty value with a toast before any request is made. Exceptions while
     * building the dialog are swallowed.
     */
    private fun alertOTPDialog() {
        try {
            val dialog = Dialog(this)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle // Set the style here
            dialog.setContentView(R.layout.dialog_money_trans_otp)
            dialog.setCanceledOnTouchOutside(true)
            dialog.findViewById<TextView>(R.id.tvResendOTP)!!.setOnClickListener {
                callMNKResendVerifyOTP()
            }
            dialog.findViewById<TextView>(R.id.tvOkay)!!.setOnClickListener {
                if (TextUtils.isEmpty(dialog.evOTP.text.toString().trim())) {
                    Toast.makeText(applicationContext, "Please enter Otp", Toast.LENGTH_LONG).show()
                } else {
                    MNKSenderVerifyOTP(dialog.evOTP.text.toString().trim(), dialog)
                }
            }
            setLayoutParams(dialog)
            dialog.show()
        } catch (ex: Exception) {
        }
    }


}
