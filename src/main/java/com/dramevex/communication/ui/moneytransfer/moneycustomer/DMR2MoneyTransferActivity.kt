/*
 * Checks a mobile number with the validate endpoint and routes the user on from the answer: a
 * registered number opens the customer tab screen, and an unregistered one leads through a prompt
 * into registration. Validate runs isValid, then callMNKDMRVALIDATE, whose success handler picks
 * the route. An OTP dialog pairs verify and resend requests, and a successful verification re-runs
 * validation. Every request reads the trimmed number from evMobileNo at the moment it is sent.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Toast

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.data.model.MoneyRegistrationData1
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.moneytransfer.DMR2MoneyRegistrationActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_dmr1_money_transfer.*
import kotlinx.android.synthetic.main.dialog_error.tvErrorMsg
import kotlinx.android.synthetic.main.dialog_error.tvOkay
import kotlinx.android.synthetic.main.dialog_money_trans_otp.evOTP
import kotlinx.android.synthetic.main.dialog_money_trans_otp.tvResendOTP

import org.jetbrains.anko.startActivity

class DMR2MoneyTransferActivity : BaseActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmr1_money_transfer)
        init()
    }

    /**
     * Sets the screen title and routes both the Validate button and the back icon through onClick.
     */
    private fun init() {
        tvTitle.text = "CP Money Transfer"
        tvValidate.setOnClickListener(this)
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvValidate -> {
                if(isValid()) {
                    callMNKDMRVALIDATE()
                }
            }
            R.id.ivBack -> {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Sends only the trimmed mobile number. The response is handled by onMNKDMRVALIDATESuccess and
     * any error by onResponseFailure.
     */
    private fun callMNKDMRVALIDATE() {
        val paramsMNKDMRVALIDATE: HashMap<String, String> = HashMap()
        paramsMNKDMRVALIDATE[getString(R.string.param_MobileNo)] = evMobileNo.text.toString().trim()
        mCompositeDisposable.add(
                callApi(requestInterface.DMR2VALIDATE(paramsMNKDMRVALIDATE), true)
                        .subscribe(Consumer { response ->
                            onMNKDMRVALIDATESuccess(response)
                        }, Consumer { t ->
                            onResponseFailure(t, true)
                        })
        )
    }

    /**
     * Goes on only when onStatusFalseMoney returns true for the result. Then a true messageStatus
     * opens the customer tab screen and a false one shows the registration prompt. The full
     * response is logged in both cases.
     */
    private fun onMNKDMRVALIDATESuccess(resp: BaseResponse<DMR2ValidateData>) {
        if (onStatusFalseMoney(resp.jsonResult!!, true)) {
            if (resp.messageStatus!!) {
                // The result is passed on as a JSON string along with the same trimmed number, and
                // this screen is finished so that back does not return to it.
                startActivity<DMR2CustomerTabInfoActivity>("ARG_CUSTOMER_DATA" to Gson().toJson(resp.jsonResult)
                        , "ARG_MOBILE_NO" to evMobileNo.text.toString().trim())
                finish()
            } else {
                alertDialog("Your Mobile Number aren't Register.\nPlease Register your Mobile No")
            }
        }
        AppLogger.e("onDMRChannel1SuccessData json++ =>", Gson().toJson(resp))
    }

    /**
     * Rejects a blank or whitespace-only number by focusing the field and showing a message
     * instead of sending a request.
     */
    private fun isValid(): Boolean {
        if (evMobileNo.text.toString().trim().isEmpty()) {
            evMobileNo.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
            return false
        }
        return true
    }


    // Shows the message; confirming it opens registration for the entered number.
    fun alertDialog(message: String) {
        // Any exception while the dialog is built or shown is caught and ignored, so in that case
        // no dialog appears.
        try {
            val dialog = Dialog(this)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val wmlp = dialog.window?.attributes
            wmlp?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_error)
            dialog.setCanceledOnTouchOutside(true)
            dialog.tvErrorMsg.text = message
            dialog.tvOkay.setOnClickListener {
                dialog.dismiss()
                // The number is read from the field when Okay is tapped, so the registration
                // screen gets whatever is entered at that moment.
                startActivity<DMR2MoneyRegistrationActivity>("ARG_MOBILE_NO" to evMobileNo.text.toString().trim())
                this.finish()
            }
            AppGlobal.setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {

        }
    }


    /**
     * Sends the number, the OTP and the type "sender". The dialog is passed through so that the
     * response handler can close it only on success.
     */
    fun MNKSenderVerifyOTP(otp: String, dialog: Dialog) {
        val paramsMNKSenderVerifyOTP: HashMap<String, String> = HashMap()
        paramsMNKSenderVerifyOTP[getString(R.string.param_sender_mobile_no)] = evMobileNo.text.toString().trim()
        paramsMNKSenderVerifyOTP[getString(R.string.param_otp)] = otp
        paramsMNKSenderVerifyOTP[getString(R.string.param_otp_type)] = "sender"
        mCompositeDisposable.add(
                callApi(requestInterface.MNKSenderVerifyOTP(paramsMNKSenderVerifyOTP), true)
                        .subscribe(Consumer { response ->
                            onMNKSenderVerifyOTP(response, dialog)
                        }, Consumer { t ->
                            onResponseFailure(t, true)
                        })
        )
    }

    /**
     * A code of "0" counts as success: the OTP dialog is closed, the message is shown, and
     * validation is re-run so a now-verified number can move on. Any other code only shows the
     * message and leaves the dialog open for another try.
     */
    private fun onMNKSenderVerifyOTP(resp: BaseResponse<MoneyRegistrationData1>, dialog: Dialog) {
        loader?.dismiss()
        if (resp.jsonResult?.code == "0") {
            dialog.dismiss()
            Toast.makeText(this@DMR2MoneyTransferActivity, resp.jsonResult!!.message, Toast.LENGTH_LONG).show()
            callMNKDMRVALIDATE()
        } else {
            Toast.makeText(this@DMR2MoneyTransferActivity, resp.jsonResult?.message, Toast.LENGTH_LONG).show()
        }
        AppLogger.e("onDMRChannel1SuccessData json++ =>", Gson().toJson(resp))
    }

    private fun callMNKResendVerifyOTP() {
        val paramsMNKResendVerifyOTP: HashMap<String, String> = HashMap()
        paramsMNKResendVerifyOTP[getString(R.string.param_sender_mobile_no)] = evMobileNo.text.toString().trim()
        paramsMNKResendVerifyOTP[getString(R.string.param_otp_type)] = "sender"
        mCompositeDisposable.add(
                callApi(requestInterface.MNKResendVerifyOTP(paramsMNKResendVerifyOTP), true)
                        .subscribe(Consumer { response ->
                            onMNKResendVerifyOTP(response)
                        }, Consumer { t ->
                            onResponseFailure(t, true)
                        })
        )
    }

    private fun onMNKResendVerifyOTP(resp: BaseResponse<MoneyRegistrationData1>) {
        // This handler stops early when onStatusFalseMoney returns true, the reverse of the
        // validate handler, so the code check below runs only when it returns false.
        if (onStatusFalseMoney(resp.jsonResult!!, true)) return
        // A code of "0" shows the message as a toast. Any other code shows it in an alert dialog.
        if (resp.jsonResult!!.code == "0") {
            Toast.makeText(this@DMR2MoneyTransferActivity, resp.jsonResult!!.message, Toast.LENGTH_LONG).show()
        } else {
            AppGlobal.alertDialog(this@DMR2MoneyTransferActivity, resp.jsonResult!!.message!!)
        }
        AppLogger.e("DMRChannel1ResendAddCustomerOTP json++ =>", Gson().toJson(resp))
    }

    /**
     * Builds the OTP entry dialog. Resend requests a new code, and Okay verifies the entered code
     * or, if it is blank, shows a prompt without sending anything.
     */
    private fun alertOTPDialog() {
        try {
            val dialog = Dialog(this)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val wmlp = dialog.window?.attributes
            wmlp?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_money_trans_otp)
            dialog.setCanceledOnTouchOutside(true)

            dialog.tvResendOTP.setOnClickListener {
                callMNKResendVerifyOTP()
            }

            dialog.tvOkay.setOnClickListener {
                if (dialog.evOTP.text.toString().trim().isEmpty()) {
                    AppGlobal.alertDialog(applicationContext, "Please enter Otp")
                } else MNKSenderVerifyOTP(dialog.evOTP.text.toString().trim(), dialog)
            }
            setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {

        }
    }


}
