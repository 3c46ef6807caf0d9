/*
 * Runs the sign-up of a money transfer sender for the mobile number passed in the starting Intent.
 * Tapping Registration checks the form and then calls MNKADDSender. Code 1004 in the reply opens
 * an OTP dialog, whose Okay button calls MNKSenderVerifyOTP and whose resend link calls
 * MNKResendVerifyOTP. A verified OTP leads to MNKDMRVALIDATE, which either opens the OTP dialog
 * again (code 1003) or, on code 0, opens CustomerTabInfoActivity and closes this screen. Every
 * request reads the shared mNo field, and each subscription goes into mCompositeDisposable.
 */
package com.dramevex.communication.ui.moneytransfer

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
import com.dramevex.communication.ui.moneytransfer.moneycustomer.CustomerTabInfoActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_money_registration.*

import org.jetbrains.anko.startActivity

class MoneyRegistrationActivity : BaseActivity(), View.OnClickListener {

    /**
     * Sender mobile number for every request on this screen; it stays "" if the Intent has no
     * ARG_MOBILE_NO, and that empty value is then sent as is.
     */
    var mNo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money_registration)
        init()
    }

    private fun init() {
        // The !! only runs once hasExtra is true, but an extra stored under this key that is not a
        // String would still make getStringExtra return null and throw.
        if (intent.hasExtra("ARG_MOBILE_NO")) {
            mNo = intent.getStringExtra("ARG_MOBILE_NO")!!
        }
        tvTitle.text = "Registration"

        ivBack.setOnClickListener(this)
        tvRegistration.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> {
                onBackPressed()

            }

            adnantelecom.mobilerecharge.com.R.id.tvRegistration -> {
                // isValid shows its own alert and focuses the field, so an invalid form sends
                // nothing.
                if (isValid()) {
                    callDMRChannel1ADDCustomer()
                }

            }
        }
    }

    private fun callDMRChannel1ADDCustomer() {
        // The keys come from string resources, so the parameter names sent are set by those
        // resources; the text values are trimmed so that only-space input cannot pass isValid and
        // then be sent.
        val map = HashMap<String, String>()
        map[getString(R.string.param_mobile_no)] = mNo
        map[getString(R.string.param_first_name)] = evFirstName.text.toString().trim()
        map[getString(R.string.param_last_name)] = evLastName.text.toString().trim()
        map[getString(R.string.param_pin_code)] = evPinCode.text.toString().trim()
        mCompositeDisposable.add(
            callApi(requestInterface.MNKADDSender(map), true).subscribe(
                {
                    onMNKADDSender(it)
                },
                {
                    onResponseFailure(it, true)
                })
        )
    }

    private fun onMNKADDSender(resp: BaseResponse<MoneyRegistrationData1>) {
        // When the base check onStatusFalseMoney returns true, handling stops here; the !! throws
        // if the reply has no jsonResult.
        if (super.onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        // Code 1004 is the only case that asks for an OTP; any other code just shows the top-level
        // message, and the !! throws if that message is null.
        if (resp.jsonResult!!.code.equals("1004")) {
            alertOTPDialog()
        } else {
            AppGlobal.alertDialog(
                this@MoneyRegistrationActivity,
                resp.message!!
            )
        }
        AppLogger.e("onMNKADDSender json++ =>", Gson().toJson(resp))
    }

    /**
     * Takes the dialog so it can be closed only after a successful check; on a wrong OTP it stays
     * open for another try.
     */
    fun DMRChannel1ValidateCustomerOTP(otp: String, dialog: Dialog) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_sender_mobile_no)] =
            mNo
        map[getString(R.string.param_otp)] = otp
        // Uses the same "sender" OTP type as callMNKResendVerifyOTP, so both requests refer to the
        // same OTP.
        map[getString(R.string.param_otp_type)] = "sender"
        mCompositeDisposable.add(
            callApi(requestInterface.MNKSenderVerifyOTP(map), true).subscribe(
                {
                    onDMRChannel1ValidateCustomerOTP(it, dialog)
                },
                {
                    onResponseFailure(it, true)
                }
            )
        )
    }

    private fun onDMRChannel1ValidateCustomerOTP(
        resp: BaseResponse<MoneyRegistrationData1>,
        dialog: Dialog
    ) {

        // The loader is dismissed here by hand, and this handler skips onStatusFalseMoney, so
        // every reply is judged only by its code.
        loader?.dismiss()
        // The safe calls make a missing jsonResult or code compare as false, which shows the toast
        // and does not crash.
        if (resp.jsonResult?.code.equals("0")) {
            dialog.dismiss()
            // Verification is followed by a fresh validate call instead of opening the customer
            // screen directly, so the server's code decides the next step.
            callMNKDMRVALIDATE()
        } else {
            Toast.makeText(applicationContext, resp.message, Toast.LENGTH_LONG).show()
        }


        AppLogger.e("onDMRChannel1SuccessData json++ =>", Gson().toJson(resp))
    }

    private fun callMNKResendVerifyOTP() {
        val map = HashMap<String, String>()
        map[getString(R.string.param_sender_mobile_no)] =
            mNo
        map[getString(R.string.param_otp_type)] = "sender"
        mCompositeDisposable.add(
            callApi(requestInterface.MNKResendVerifyOTP(map), true).subscribe(
                {
                    onMNKResendVerifyOTP(it)
                },
                {
                    onResponseFailure(it, true)
                }
            )
        )
    }

    private fun onMNKResendVerifyOTP(resp: BaseResponse<MoneyRegistrationData1>) {
        if (onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        // Code 0 gives a short toast with the server message; any other code shows that message in
        // an alert, and the !! throws if it is null.
        if (resp.jsonResult!!.code.equals("0")) {
            var messages = resp.jsonResult!!.message
            Toast.makeText(this, messages, Toast.LENGTH_LONG).show()
        } else {
            AppGlobal.alertDialog(
                this@MoneyRegistrationActivity,
                resp.jsonResult!!.message!!
            )
        }
        AppLogger.e("DMRChannel1ResendAddCustomerOTP json++ =>", Gson().toJson(resp))
    }

    private fun callMNKDMRVALIDATE() {
        mCompositeDisposable.add(
            callApi(requestInterface.MNKDMRVALIDATE(mNo), true).subscribe(
                { onMNKDMRVALIDATESuccess(it) },
                { onResponseFailure(it, true) }
            )
        )
    }

    private fun onMNKDMRVALIDATESuccess(resp: BaseResponse<MoneyTransferValidate1>) {
        if (super.onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        // Code 1003 reopens the OTP dialog in a new Dialog instance; a code that is neither 1003
        // nor 0 only gets logged.
        if (resp.jsonResult!!.code.equals("1003")) {
            alertOTPDialog()
        } else if (resp.jsonResult!!.code.equals("0")) {
            // The customer data is passed on as a JSON string together with the same mobile
            // number.
            startActivity<CustomerTabInfoActivity>(
                "ARG_CUSTOMER_DATA" to Gson().toJson(
                    resp.jsonResult!!.data
                ),
                "ARG_MOBILE_NO" to mNo
            )
            // Finishing here keeps the registration screen from coming back when the user presses
            // back from the customer screen.
            finish()
        }
        AppLogger.e("onDMRChannel1SuccessData json++ =>", Gson().toJson(resp))
    }

    private fun alertOTPDialog() {
        try {
            val dialog = Dialog(this)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_money_trans_otp)
            // Touching outside closes the dialog with nothing sent; the user has to register again
            // to get the dialog back.
            dialog.setCanceledOnTouchOutside(true)
            val tvResend2OTP = dialog.findViewById<TextView>(R.id.tvResendOTP)
            tvResend2OTP.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    callMNKResendVerifyOTP()
                }
            })
            val tvOkay = dialog.findViewById<TextView>(R.id.tvOkay)
            tvOkay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    val editTextOTP = dialog.findViewById<TextInputEditText>(R.id.evOTP)
                    // An OTP that is blank after trimming is refused here, so the verify call
                    // always gets a non-empty value.
                    if (TextUtils.isEmpty(editTextOTP.text.toString().trim())) {
                        Toast.makeText(
                            applicationContext,
                            "Please enter Otp",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        DMRChannel1ValidateCustomerOTP(
                            dialog.findViewById<TextInputEditText>(R.id.evOTP).text.toString().trim(),
                            dialog
                        )
                    }
                }
            })
            setLayoutParams(dialog)
            dialog.show()
        } catch (ex: Exception) {

        }
    }

    /**
     * Fields are checked in form order and it stops at the first empty one, so only one alert
     * shows at a time.
     */
    private fun isValid(): Boolean {

        if (TextUtils.isEmpty(evFirstName.text.toString().trim())) {
            evFirstName.requestFocus()
            AppGlobal.alertDialog(
                this@MoneyRegistrationActivity,
                getString(R.string.please_enter_firstname)
            )
            return false
        }
        if (TextUtils.isEmpty(evLastName.text.toString().trim())) {
            evLastName.requestFocus()
            AppGlobal.alertDialog(
                this@MoneyRegistrationActivity,
                getString(R.string.please_enter_lastname)
            )
            return false
        }
        if (TextUtils.isEmpty(evPinCode.text.toString().trim())) {
            evPinCode.requestFocus()
            AppGlobal.alertDialog(
                this@MoneyRegistrationActivity,
                getString(R.string.please_enter_pincode)
            )
            return false
        }

        return true
    }

}
