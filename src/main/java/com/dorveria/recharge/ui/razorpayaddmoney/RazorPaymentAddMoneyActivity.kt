/*
 * Lets the user top up with Razorpay. The user enters an amount and the backend returns the order
 * data. Razorpay Checkout is opened with that data, and the result is sent back to the server to
 * be checked. Control runs in this order: tapping tvSend, then isValid, then callGetRazorpayAPI
 * and onRazorPayResponseSuccess, then startPayment. Checkout then calls onPaymentSuccess or
 * onPaymentError on this activity. A success leads to callGetRazorpayVerifyAPI and then
 * onRazorPayVerifyResponseSuccess. Both network calls are added to mCompositeDisposable. The
 * evAmount field is read when the order is requested and read again when the payment is verified.
 */
package com.dorveria.recharge.ui.razorpayaddmoney

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.RazorPayData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_razor_payment_add_money.*

import org.json.JSONObject

class RazorPaymentAddMoneyActivity : BaseActivity(), View.OnClickListener, PaymentResultWithDataListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_razor_payment_add_money)
        init()
    }

    private fun init() {
        // Preloads Checkout resources once, before the user can tap send.
        Checkout.preload(applicationContext)
        tvSend.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvTitle.text="Razor Payment"
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ivBack -> onBackPressed()
            // The order request is sent only when isValid passes. A blank amount stops it here.
            R.id.tvSend -> if (isValid()) callGetRazorpayAPI()
        }
    }


    /**
     * Sends the stored mobile number and the trimmed amount as strings, under key names taken from
     * string resources. The response is passed either to onRazorPayResponseSuccess or to
     * onResponseFailure.
     */
    private fun callGetRazorpayAPI() {
        val params = HashMap<String, String>()
        params[getString(R.string.param_MobileNo)] = pref.userData.mobileNo!!
        params[getString(R.string.param_Amount)] = evAmount.text.toString().trim()

        mCompositeDisposable.add(callApi(requestInterface.getRazorPay(params), true)
                .subscribe(Consumer<BaseResponse<RazorPayData>> { this.onRazorPayResponseSuccess(it) }
                ) { throwable -> onResponseFailure(throwable, true) }
        )
    }

    private fun onRazorPayResponseSuccess(resp: BaseResponse<RazorPayData>) {
        // onStatusFalse comes from BaseActivity. When it returns true, the response is treated as
        // rejected and Checkout is not opened.
        if (!super.onStatusFalse(resp, true)) {
            // The whole response is turned into JSON only so it can be logged.
            val json = Gson().toJson(resp)
            AppLogger.e("RazorData json++ =>", json)
            startPayment(resp.jsonResult!!)
        }
    }


    private fun isValid(): Boolean {

        // The text is trimmed first, so "  " counts as empty. No numeric check is done here, so
        // any non-blank text passes.
        if (TextUtils.isEmpty(evAmount.text.toString().trim())) {
            evAmount.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_amount))
            return false
        }
        return true
    }


    /**
     * Every option comes from the server's order data, including the amount. The amount is not
     * read from the text field here. The key id is set on this Checkout instance before open is
     * called.
     */
    private fun startPayment(data: RazorPayData) {

        val activity = this
        val co = Checkout()
        co.setKeyID(data.key)
        co.setImage(R.mipmap.ic_launcher)

        try {
            val options = JSONObject()
            options.put("name", data.vendoreName)
            options.put("description", "Reference No. #123456")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("order_id", data.orderId)
            options.put("currency", data.currency)
            // Nested options are written as flat keys with dots in their names.
            options.put("theme.color", data.colourCode)
            options.put("prefill.email", data.vendorEmail)
            options.put("prefill.contact", data.vendorMobile)
            options.put("amount", data.amount)
            co.open(activity, options)
        } catch (e: Exception) {
            AppLogger.e("ExceptionRazor", "Error in starting Razorpay Checkout", e)
        }

    }


    /**
     * Only Checkout's message is shown. The error code and the payment data are not used.
     */
    override fun onPaymentError(code: Int, message: String?, data: PaymentData?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Checkout sends its result here because the activity implements
     * PaymentResultWithDataListener.
     */
    override fun onPaymentSuccess(razorId: String?, data: PaymentData?) {
        AppLogger.e("RazorId", razorId!!)
        AppLogger.e("OrderId", data?.orderId!!)
        AppLogger.e("paymentId", data.paymentId!!)
        AppLogger.e("Signature", data.signature!!)

        // The verify call is made only when the order id, the payment id and the signature are all
        // non-null.
        data.orderId?.let {
            data.paymentId?.let { it1 ->
                data.signature?.let { it2 ->
                    callGetRazorpayVerifyAPI(
                            it,
                            it1, it2
                    )
                }
            }
        }
    }


    /**
     * The amount is read from evAmount again at this point. If the user edits the field after the
     * order was created, the edited value is what gets sent. Source is always "Android".
     */
    private fun callGetRazorpayVerifyAPI(oId: String, pId: String, sId: String) {
        val params = HashMap<String, String>()
        params[getString(R.string.param_rzSignature)] = sId
        params[getString(R.string.param_Amount)] = evAmount.text.toString().trim()
        params[getString(R.string.param_orderId)] = oId
        params[getString(R.string.param_paymentId)] = pId
        params[getString(R.string.param_Source)] = "Android"

        mCompositeDisposable.add(callApi(requestInterface.razorpayVerify(params), true)
                .subscribe(Consumer<BaseResponse<Boolean>> { this.onRazorPayVerifyResponseSuccess(it) }
                ) { throwable -> onResponseFailure(throwable, true) }
        )
    }

    private fun onRazorPayVerifyResponseSuccess(resp: BaseResponse<Boolean>) {
        if (!super.onStatusFalse(resp, true)) {
            // The field is cleared only after a successful verification. On a failure, the entered
            // amount stays.
            AppGlobal.alertSuccessDialog(this, resp.message!!)
            evAmount.setText("")
        }
    }

}
