/*
 * Base activity that runs API calls through RxJava and interprets their results. callApi checks
 * connectivity, counts pending calls that asked for the progress dialog, and returns the
 * observable with its work on the io scheduler and its results on the main thread. The caller
 * later reports the outcome through one of the onStatusFalse variants or onResponseFailure, which
 * lower the same counter. The shared count noOfApiCall opens the dialog when it goes from 0 to 1
 * and closes it when it falls back to 0, so each counted call should be matched by one such call
 * passing true. HTTP 401 and 500 failures clear mCompositeDisposable and show an alert; 401 also
 * sets the stored login flag to false.
 */
package com.dramevex.communication.ui.base

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.dramevex.communication.App
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.data.model.MoneyRegistrationData1
import com.dramevex.communication.data.model.MoneyTransferValidate1
import com.dramevex.communication.data.model.TransferData
import com.dramevex.communication.data.network.RequestInterface
import com.dramevex.communication.data.prefs.AppPreferencesHelper
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.utils.BNPLProgressDialog
import com.dramevex.communication.utils.PermissionUtils
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

open class BaseActivity : AppCompatActivity() {

    // Number of pending API calls that requested the progress dialog
    private var noOfApiCall: Int = 0
    /**
     * Fallback indicator for showLoader and hideLoader when no view is passed; assigned through
     * setLoader.
     */
    var aviLoader: AVLoadingIndicatorView? = null
    /**
     * Created in onCreate, so it is null before then; every use goes through a safe call.
     */
    var loader: BNPLProgressDialog? = null
    /**
     * Canonical name of the runtime subclass, or empty when the class has none, such as a local or
     * anonymous class.
     */
    var tag = javaClass.canonicalName ?: ""
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * activity.
     */
    var handler = Handler()
    /**
     * Receives the HTTP code of every HttpException before the 401 and 500 handling runs.
     */
    private var onFailure: OnFailure? = null
    var gson: Gson? = null
    lateinit var permissionUtils: PermissionUtils
    val pref: AppPreferencesHelper by lazy { App.instance.prefHelper }
    /**
     * Disposed in onPause only if a subclass has assigned it.
     */
    lateinit var disposable: Disposable
    private var isConnected = true
    /**
     * Cleared rather than disposed on 401 and 500, so it still accepts new subscriptions
     * afterwards.
     */
    protected var mCompositeDisposable = CompositeDisposable()
    /**
     * The JVM names avoid clashing with the getters Kotlin generates for the pref,
     * requestInterface and mCompositeDisposable properties.
     */
    @JvmName("getPrefFn") fun getPref() = pref
    @JvmName("getRequestInterfaceFn") fun getRequestInterface() = requestInterface
    @JvmName("getMCompositeDisposableFn") protected fun getMCompositeDisposable() = mCompositeDisposable

    val requestInterface: RequestInterface by lazy {
        App.instance.requestInterface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Zero resources switch off the window transition animation when the activity opens.
        overridePendingTransition(0, 0)
        gson = Gson()
        loader = BNPLProgressDialog(this)
    }

    override fun onPause() {
        super.onPause()

        // Without this check, reading an unassigned lateinit property would throw.
        if (::disposable.isInitialized)
            disposable.dispose()
    }

    /**
     * Reads the token from preferences on each call, so a newly stored token is used by the next
     * request.
     */
    fun getHeaderMap(): HashMap<String, Any> {
        val headerMap = HashMap<String, Any>()
        headerMap.put("Accept", "application/json")
        headerMap.put("Authorization", "Bearer " + pref.token)

        return headerMap
    }

    /**
     * Shows only the first indicator passed; any others are ignored.
     */
    fun showLoader(vararg avi: AVLoadingIndicatorView) {
        if (avi.isNotEmpty()) {
            avi[0].visibility = View.VISIBLE
            avi[0].show()
        } else {
            aviLoader?.visibility = View.VISIBLE
            aviLoader?.show()
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the indicator keeps its layout space.
     */
    fun hideLoader(vararg avi: AVLoadingIndicatorView) {
        if (avi.isNotEmpty()) {
            avi[0].hide()
            avi[0].visibility = View.INVISIBLE
        } else {
            aviLoader?.hide()
            aviLoader?.visibility = View.INVISIBLE
        }
    }

    protected fun setLoader(avi: AVLoadingIndicatorView?) {
        this.aviLoader = avi
    }

    /**
     * Only the first doSawLoader value is read. With no network, it alerts and returns an
     * observable that fails with the same message; the given observable is never subscribed and
     * the counter is unchanged. Example: two calls with true raise the count to 1, which starts
     * the dialog, then to 2, which leaves it running.
     */
    protected fun <T> callApi(observable: Observable<T>, vararg doSawLoader: Boolean): Observable<T> {

        if (!AppGlobal.isNetworkConnected(this)) {
            val msgNoInternet = resources.getString(R.string.msg_no_internet)
            AppGlobal.alertDialog(this, msgNoInternet)

            return Observable.create<T> { emitter ->
                emitter.tryOnError(
                        Exception(resources.getString(R.string.msg_no_internet)))
            }
        }

        if (doSawLoader.isNotEmpty()) {
            if (doSawLoader[0]) {
                noOfApiCall++
                // Only the first pending call starts the progress dialog
                if (noOfApiCall == 1) {
                    loader?.let {
                        it.run()
                    }
                }
            }
        }

        return observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * Decrements the count and floors it at zero. Example: from 2 it drops to 1 and the dialog
     * stays; from 1 it drops to 0 and the dialog is dismissed.
     */
    private fun onResponse() {
        noOfApiCall--
        if (noOfApiCall <= 0) {
            noOfApiCall = 0
            loader?.let {
                it.dismiss()
            }
        }
    }

    /**
     * Dismisses the dialog even while other calls are still pending. The counter is lowered only
     * when the first flag is true.
     */
    protected fun onResponseFailure(throwable: Throwable, vararg doHideLoader: Boolean) {
        loader?.let {
            it.dismiss()
        }

        if (doHideLoader.isNotEmpty())
            if (doHideLoader[0])
                onResponse()

        AppLogger.e("onResponseFailure", throwable.message ?: "")
        if (throwable is HttpException) {
            AppLogger.e("response code", throwable.code().toString())
            onFailure?.onFailure(throwable.code())

            // Only 401 and 500 get extra handling; other codes and non-HTTP errors are logged and
            // passed on to onFailure, if it is an HttpException.
            if (throwable.code() == 401) {
                onAuthFail()
            } else if (throwable.code() == 500) {
                onBadRequest()
            }
        }
    }

    private fun onBadRequest() {
        mCompositeDisposable.clear()
        AppGlobal.alertDialog(this, "Bad Request. Please Try Again!!")
    }

    /**
     * Returns true when the response counts as failed. This exact message always gets an alert and
     * returns true, whatever messageStatus says. Otherwise a false messageStatus shows the message
     * and returns true. A null messageStatus throws at the `!!`, and a non-BaseResponse value
     * returns false.
     */
    protected fun <T> onStatusFalse(t: T, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty()) {
            if (doSawLoader[0]) {
                noOfApiCall--
                if (noOfApiCall <= 0) {
                    noOfApiCall = 0
                    loader?.let {
                        it.dismiss()
                    }
                }
            }
        }
        if (t is BaseResponse<*>) {
            if (t.message == "Recharge Not Successfully Done") {
                AppGlobal.alertDialog(this, t.message!!)
                return true
            }
            if (!t.messageStatus!!) {
                AppGlobal.alertDialog(this, t.message!!)
            }

            return !t.messageStatus!!
        }

        return false
    }

    /**
     * Codes "1008", "1003" and "0" count as success. Any other code, for example "1001", shows the
     * message and returns true.
     */
    protected fun onStatusFalseMoney(t: TransferData, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty()) {
            if (doSawLoader[0]) {
                noOfApiCall--
                if (noOfApiCall <= 0) {
                    noOfApiCall = 0
                    loader?.let {
                        it.dismiss()
                    }
                }
            }
        }
        if (t.code != "1008" && t.code != "1003" && t.code!="0") {
            AppGlobal.alertDialog(this, t.message!!)
            return true
        }
        return false
    }

    /**
     * Same code rule as the TransferData overload, applied to MoneyTransferValidate1.
     */
    protected fun onStatusFalseMoney(t: MoneyTransferValidate1, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty()) {
            if (doSawLoader[0]) {
                noOfApiCall--
                if (noOfApiCall <= 0) {
                    noOfApiCall = 0
                    loader?.let {
                        it.dismiss()
                    }
                }
            }
        }
        if (t.code != "1008" && t.code != "1003" && t.code!="0") {
            AppGlobal.alertDialog(this, t.message!!)
            return true
        }
        return false
    }

    /**
     * Only adjusts the counter; it never inspects the response and always returns true.
     */
    protected fun onStatusFalseMoney(t: DMR2ValidateData, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty()) {
            if (doSawLoader[0]) {
                noOfApiCall--
                if (noOfApiCall <= 0) {
                    noOfApiCall = 0
                    loader?.let {
                        it.dismiss()
                    }
                }
            }
        }
        return true
    }

    /**
     * Only code "1004" counts as success; every other code shows the message and returns true.
     */
    protected fun onStatusFalseMoney(t: MoneyRegistrationData1, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty()) {
            if (doSawLoader[0]) {
                noOfApiCall--
                if (noOfApiCall <= 0) {
                    noOfApiCall = 0
                    loader?.let {
                        it.dismiss()
                    }
                }
            }
        }
        if (t.code != "1004") {
            AppGlobal.alertDialog(this, t.message!!)
            return true
        }
        return false
    }

    /**
     * Same counter and messageStatus rule as onStatusFalse, but with no alerts and no
     * special-message case.
     */
    protected fun <T> onStatusFalseNoMsg(t: T, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty()) {
            if (doSawLoader[0]) {
                noOfApiCall--
                if (noOfApiCall <= 0) {
                    noOfApiCall = 0
                    loader?.let {
                        it.dismiss()
                    }
                }
            }
        }
        if (t is BaseResponse<*>) {
            return !t.messageStatus!!
        }

        return false
    }

    fun errorDialog(
        activity: Activity,
        message: String
    ) {
    }

    /**
     * Copies the current attributes so that only the width and height change; throws if the dialog
     * has no window.
     */
    fun setLayoutParams(dialog: Dialog) {
        val params = WindowManager.LayoutParams()
        params.copyFrom(dialog.window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window?.attributes = params
    }

    fun setOnFail(onFailure: OnFailure) {
        this.onFailure = onFailure
    }

    interface OnFailure {
        fun onFailure(responseCode: Int)
    }

    /**
     * Clears pending subscriptions before showing the dialog, so no queued responses act on a
     * session that is being logged out.
     */
    private fun onAuthFail() {
        mCompositeDisposable.clear()
        pref.setLogin(false)
        AppGlobal.alertAuthDialog(this, "Your Authentication Denied. Please Login Again!!")
    }

    private fun getReferralMessage(referralUrl: String): String {
        return "Referral link of " + getString(R.string.app_name) + " is \n" + referralUrl
    }

     fun logoutDialog(message: String, avi: AVLoadingIndicatorView?) {
    }

    /**
     * cancelAll removes only the notifications posted by this app.
     */
    private fun clearNotifications() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    /**
     * Walks the view tree depth-first and applies the same enabled state to every descendant.
     */
    fun enableDisableView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {

            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                enableDisableView(child, enabled)
            }

        }
    }

    fun loadNativeAds(flNativeAd: FrameLayout) {
    }

    /**
     * Runs only on API 23 and above; older versions are left unchanged. ORing keeps the existing
     * flags, and the light flag draws dark icons on the white bar.
     */
    fun setLightStatusBar(view: View, activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flags = view.systemUiVisibility
            view.systemUiVisibility = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            val window = activity.window
            window.statusBarColor = Color.WHITE
        }
    }

}
