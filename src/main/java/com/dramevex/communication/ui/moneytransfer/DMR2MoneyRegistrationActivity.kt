/*
 * Collects a new sender's name, address, pin code and OTP for the mobile number passed in as
 * ARG_MOBILE_NO, and registers it through a chain of API calls. Get OTP asks the server for a
 * registration code and stores the returned state in state, which the registration request later
 * sends, so state stays empty unless Get OTP has answered first. Register checks the form with
 * isValid and posts it; on success it calls the validate endpoint, whose success opens
 * DMR2CustomerTabInfoActivity with the validate result as JSON and closes this screen. Each
 * request is added to mCompositeDisposable, and each failure goes to onResponseFailure.
 */
package com.dramevex.communication.ui.moneytransfer

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.data.model.MoneyRegistrationData1
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.DMR2CustomerTabInfoActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_dmr2_money_registration.*
import org.jetbrains.anko.startActivity

class DMR2MoneyRegistrationActivity : BaseActivity(), View.OnClickListener {

    /**
     * Sender mobile number taken from ARG_MOBILE_NO; every request in this class sends it as the
     * sender's number.
     */
    var mNo: String = ""

    /**
     * Set only by a successful Get OTP reply and read only by callDMR2Registration, which sends it
     * as the state parameter.
     */
    var state: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmr2_money_registration)
        init()
    }

    @SuppressLint("SetTextI18n")
    private fun init() {

        // Without the extra, mNo keeps its empty default and requests go out with an empty number.
        if (intent.hasExtra("ARG_MOBILE_NO")) {
            mNo = intent.getStringExtra("ARG_MOBILE_NO")!!
        }

        findViewById<TextView>(R.id.tvTitle).text = "Registration"
        // This activity is the click listener for all three views, and onClick tells them apart by
        // id.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRegistration).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGetOTP).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }

            R.id.tvRegistration -> {
                // Nothing is sent if any field is blank, because isValid has already shown the
                // matching alert.
                if (isValid()) {
                    callDMR2Registration()
                }
            }

            R.id.tvGetOTP -> {
                // Get OTP needs no form input, only mNo.
                callDMR2ResendOTP()
            }

        }
    }

    /**
     * Sends the registration form. The OTP field is the code from Get OTP; the form has no city or
     * state field, so those go empty rather than made up, and the country is fixed.
     */
    private fun callDMR2Registration() {

        val param = HashMap<String, String>()
        param[getString(R.string.param_MobileNo)] = mNo
        param[getString(R.string.param_otc)] =evRegOTP.text.toString().trim()
        // Empty unless Get OTP has answered successfully before Register is pressed.
        param[getString(R.string.param_state)] = state
        param[getString(R.string.param_fName)] = evFirstName.text.toString().trim()
        param[getString(R.string.param_lName)] = evLastName.text.toString().trim()
        // The single address field fills all three address parameters, so AddressName, CustAddress
        // and CustAddress2 carry the same text.
        param[getString(R.string.param_AddressName)] = evAddress.text.toString().trim()
        param[getString(R.string.param_CustAddress)] = evAddress.text.toString().trim()
        param[getString(R.string.param_CustAddress2)] = evAddress.text.toString().trim()
        param[getString(R.string.param_City)] =""
        param[getString(R.string.param_CustState)] =""
        param[getString(R.string.param_Country)] ="India"
        param[getString(R.string.param_Pin)] = evPinCode.text.toString().trim()
        // mNo is sent again as the customer mobile, so the sender and customer numbers match.
        param[getString(R.string.param_CustMobile)] = mNo

        mCompositeDisposable.add(
            callApi(
                getRequestInterface().DMR2Registration(param),
                true

            )
                .subscribe(
                    { response: BaseResponse<DMR2ValidateData>? ->
                        onMNKADDSender(
                            response!!
                        )
                    },
                    { throwable: Throwable? ->
                        onResponseFailure(
                            throwable!!,
                            true
                        )
                    })
        )

    }

    /**
     * Handles the registration reply. It goes on to callDMR2VALIDATE only when onStatusFalseMoney
     * accepts jsonResult and messageStatus is true, and a false messageStatus shows the server
     * message in an alert. The reply is logged as JSON in every case, even when onStatusFalseMoney
     * rejects it.
     */
    private fun onMNKADDSender(resp: BaseResponse<DMR2ValidateData>) {

        if (super.onStatusFalseMoney(resp.jsonResult!!, true)) {

            if (resp.messageStatus!!) {

                callDMR2VALIDATE()

            } else {
                AppGlobal.alertDialog(this, resp.message!!)

            }

        }
        val gson = Gson()
        val json = gson.toJson(resp)
        AppLogger.e("onMNKADDSender json++ =>", json)

    }


    /**
     * Verifies an OTP typed into the dialog from alertOTPDialog and sends it with the otp type
     * sender. The dialog is passed along so the reply handler can close it on success.
     */
    internal fun DMRChannel1ValidateCustomerOTP(otp: String, dialog: Dialog) {
        val param = HashMap<String, String>()
        param[getString(R.string.param_sender_mobile_no)] = mNo
        param[getString(R.string.param_otp)] = otp
        param[getString(R.string.param_otp_type)] = "sender"

        mCompositeDisposable.add(
            callApi(
                getRequestInterface().MNKSenderVerifyOTP(param),
                true
            )
                .subscribe(
                    { response: BaseResponse<MoneyRegistrationData1>? ->
                        onDMRChannel1ValidateCustomerOTP(
                            response!!, dialog
                        )
                    },
                    { throwable: Throwable? ->
                        onResponseFailure(
                            throwable!!,
                            true
                        )
                    })
        )

    }

    private fun onDMRChannel1ValidateCustomerOTP(resp: BaseResponse<MoneyRegistrationData1>, dialog: Dialog) {
        // The loader is dismissed before the branch, so it goes away on both success and failure.
        loader?.dismiss()

        when {
            // A result code of "0" is the success case: the dialog closes and the flow continues
            // to callDMR2VALIDATE, the same as after registration. Any other code, or a null
            // jsonResult, lands in the else branch and shows the server message as a toast.
            resp.jsonResult?.code == "0" -> { run {
                dialog.dismiss()
                callDMR2VALIDATE()
            }
                }

            else -> {
                Toast.makeText(applicationContext, resp.message, Toast.LENGTH_LONG).show()
            }

        }

        val gson = Gson()
        val json = gson.toJson(resp)
        AppLogger.e("onDMRChannel1SuccessData json++ =>", json)

    }

    private fun callDMR2ResendOTP() {
        val param = HashMap<String, String>()
        param[getString(R.string.param_MobileNo)] = mNo
        // registrationOtp requests the code that the user types into the registration form's OTP
        // field.
        param[getString(R.string.param_OtpFor)] = "registrationOtp"

        mCompositeDisposable.add(
            callApi(
                getRequestInterface().DMR2ResendOTP(param),

                true
            )
                .subscribe(
                    { response: BaseResponse<DMR2ValidateData>? ->
                        onMNKResendVerifyOTP(
                            response!!
                        )
                    },
                    { throwable: Throwable? ->
                        onResponseFailure(
                            throwable!!,
                            true
                        )
                    })
        )

    }

    private fun onMNKResendVerifyOTP(resp: BaseResponse<DMR2ValidateData>) {

        // Unlike the registration handler, this handler logs the reply only inside the accepted
        // branch.
        if (super.onStatusFalseMoney(resp.jsonResult!!, true)) {

            if (resp.messageStatus!!) {

                Toast.makeText(this, resp.message, Toast.LENGTH_LONG).show()
                // Stores the state the server returns for this number so callDMR2Registration can
                // send it; a second Get OTP overwrites it.
                state = resp.jsonResult!!.data?.state!!


            } else {
                AppGlobal.alertDialog(this, resp.message!!)

            }

            val gson = Gson()
            val json = gson.toJson(resp)
            AppLogger.e("DMRChannel1ResendAddCustomerOTP json++ =>", json)

        }

    }

    /**
     * Asks the server to validate the number. It runs after registration succeeds or after a
     * dialog OTP is accepted.
     */
    private fun callDMR2VALIDATE() {
        val param = HashMap<String, String>()
        param[getString(R.string.param_MobileNo)] = mNo


        mCompositeDisposable.add(
            callApi(
                getRequestInterface().DMR2VALIDATE(param),
                true
            )
                .subscribe(
                    { response: BaseResponse<DMR2ValidateData>? ->
                        onMNKDMRVALIDATESuccess(
                            response!!
                        )
                    },
                    { throwable: Throwable? ->
                        onResponseFailure(
                            throwable!!,
                            true
                        )
                    })
        )

    }

    private fun onMNKDMRVALIDATESuccess(resp: BaseResponse<DMR2ValidateData>) {

        if (super.onStatusFalseMoney(resp.jsonResult!!, true)) {

            if (resp.messageStatus!!) {

                // The next screen receives the whole jsonResult serialized with Gson, plus the
                // mobile number.
                startActivity<DMR2CustomerTabInfoActivity>(
                    "ARG_CUSTOMER_DATA" to Gson().toJson(resp.jsonResult),
                    "ARG_MOBILE_NO" to mNo
                )
                // finish removes this screen, so pressing back from the customer screen does not
                // return to the registration form.
                finish()

            } else {
                AppGlobal.alertDialog(this, resp.message!!)

            }

        }


    }

    @SuppressLint("SetTextI18n")
    private fun alertOTPDialog() {

        try {
            // Builds the OTP dialog. Any exception while building or showing it is caught and
            // dropped, and then no dialog appears.
            val dialog = Dialog(this)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_money_trans_otp)
            dialog.setCanceledOnTouchOutside(true)

            dialog.findViewById<TextView>(R.id.tvResendOTP).setOnClickListener {
                // Resend reuses the same Get OTP request, which also refreshes state.
                callDMR2ResendOTP()
            }
            dialog.findViewById<TextView>(R.id.tvOkay).setOnClickListener {
                val otp = dialog.findViewById<TextInputEditText>(R.id.evOTP).text.toString()
                // A code of only whitespace counts as empty; otherwise the trimmed code is sent.
                if (TextUtils.isEmpty(otp.trim())) {
                    AppGlobal.alertDialog(applicationContext, "Please enter Otp")
                } else {
                    DMRChannel1ValidateCustomerOTP(otp.trim(), dialog)
                }
            }

            setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Checks the fields from top to bottom and stops at the first blank one, giving it focus and
     * an alert. A field of only whitespace counts as blank because each value is trimmed. For
     * example, with first name "  " and last name empty, only the first-name alert shows. OTP is
     * checked last, so a user who filled every other field but left the OTP empty sees only the
     * OTP message.
     */
    private fun isValid(): Boolean {
        when {
            TextUtils.isEmpty(evFirstName.text.toString().trim()) -> {
                evFirstName.requestFocus()
                AppGlobal.alertDialog(
                    this,
                    getString(R.string.please_enter_firstname)
                )
                return false
            }
            TextUtils.isEmpty(evLastName.text.toString().trim()) -> {
                evLastName.requestFocus()
                AppGlobal.alertDialog(
                    this,
                    getString(R.string.please_enter_lastname)
                )
                return false
            }
            TextUtils.isEmpty(evAddress.text.toString().trim()) -> {
                evAddress!!.requestFocus()
                AppGlobal.alertDialog(
                    this,
                    getString(R.string.please_enter_address)
                )
                return false
            }

            TextUtils.isEmpty(evPinCode.text.toString().trim()) -> {
                evPinCode!!.requestFocus()
                AppGlobal.alertDialog(
                    this,
                    getString(R.string.please_enter_pincode)
                )
                return false
            }
            TextUtils.isEmpty(evRegOTP.text.toString().trim()) -> {
                evRegOTP!!.requestFocus()
                AppGlobal.alertDialog(
                    this,
                    getString(R.string.please_enter_otp)
                )
                return false
            }

            else -> return true
        }

    }


}
