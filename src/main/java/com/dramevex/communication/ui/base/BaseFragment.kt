/*
 * Gives every fragment one shared progress dialog that stays visible while API calls are pending.
 * It also checks each response's status flag or code, shows an alert when the response reports
 * failure, and handles HTTP 401 and 500 errors by cancelling subscriptions and warning the user.
 * callApi adds one to a pending-call count when its loader flag is true. The same flag must then
 * be passed to exactly one onStatusFalse variant or to onResponseFailure, which takes one off. The
 * dialog is shown on the first pending call and dismissed when the count returns to zero. onAttach
 * must run before any of this, because it creates the loader, the Gson instance and the shake
 * animation.
 */
package com.dramevex.communication.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dramevex.communication.BNPLApp
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BankDetailData
import com.dramevex.communication.data.model.BankInfoData1
import com.dramevex.communication.data.model.BankVerificationData
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.data.model.MoneyRegistrationData1
import com.dramevex.communication.data.model.MoneyTransferData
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

abstract class BaseFragment : Fragment() {

    private var aviLoader: AVLoadingIndicatorView? = null
    /**
     * Number of loader-flagged calls from callApi not yet settled by a status check or a failure;
     * each decrement path resets a negative result back to 0.
     */
    private var noOfApiCall = 0
    var loader: BNPLProgressDialog? = null
    lateinit var permissionUtils: PermissionUtils
    lateinit var mActivity: BaseActivity
    /**
     * Single listener set through setOnFail; it is told only about HTTP 401 and 500 responses.
     */
    private var onFailure: OnFailure? = null
    var gson: Gson? = null
    var scale_in: Animation? = null
    var shake: Animation? = null

    /**
     * Resolved lazily from the application instance on first use, such as in getHeaderMap or
     * onAuthFail.
     */
    val pref: AppPreferencesHelper by lazy { BNPLApp.instance.prefHelper }
    val requestInterface: RequestInterface by lazy { BNPLApp.instance.requestInterface }

    var disposable: Disposable? = null

    private val TAG = javaClass.canonicalName!!
    var mContext: Context = BNPLApp.instance
    protected var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * The JvmName is needed because the property pref already produces a JVM getter named getPref;
     * without it the two signatures would clash.
     */
    @JvmName("getPrefFn") fun getPref() = pref
    @JvmName("getPermissionUtilsFn") fun getPermissionUtils() = permissionUtils
    @JvmName("setPermissionUtilsFn") fun setPermissionUtils(utils: PermissionUtils) { permissionUtils = utils }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onPause() {
        super.onPause()
        // Only the single disposable is dropped here; mCompositeDisposable lives until onDestroy,
        // onAuthFail or onBadRequest clears it.
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mActivity is assigned only when the host is a BaseActivity; otherwise it stays
        // uninitialized, which errorDialog checks for.
        if (context is BaseActivity) {
            this.mActivity = context
        }
        gson = Gson()
        shake = AnimationUtils.loadAnimation(activity, R.anim.shake)
        // The loader is created here, so loader?.run() and loader?.dismiss() do nothing before the
        // first attach.
        loader=BNPLProgressDialog(activity!!)
    }

    override fun onDetach() {
        super.onDetach()
        if (context is BaseActivity) {
            this.mActivity = context as BaseActivity
        }
    }

    fun showFragments(
        fragmentActivity: FragmentActivity,
        fragment: Fragment, vararg allowStateLoss: Boolean
    ) {
        // Replaces whatever is in R.id.container and adds the change to the back stack, so Back
        // returns to the previous fragment.
        val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, "").addToBackStack(null)

        // The vararg serves as an optional flag and only its first element is read; calling with
        // no flag does a normal commit.
        if (allowStateLoss.isNotEmpty() && allowStateLoss[0]) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
    }

    fun showLoader(avi: AVLoadingIndicatorView) {
        avi.visibility = View.VISIBLE
        avi.show()
    }

    fun hideLoader(avi: AVLoadingIndicatorView) {
        avi.visibility = View.INVISIBLE
        avi.hide()
    }

    fun getHeaderMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["Accept"] = "application/json"
        map["Authorization"] = "Bearer ${pref.getToken()}"

        return map
    }

    fun errorDialog(activity: Activity,message: String){
        // The alert goes to the passed activity, but only once onAttach has set mActivity.
        if (this::mActivity.isInitialized) {
            AppGlobal.alertDialog(activity, message)
        }
    }

    /**
     * A call with exactly one view resolves to the non-vararg overload above, so this version runs
     * with zero or several views. With none it uses the view stored by setLoader, and if that is
     * null nothing happens.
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
     * When offline, an alert is shown and the method returns an Observable that fails at once with
     * the no-internet message. In that case the pending count is not raised, so the caller's error
     * path should not decrement it.
     */
    protected fun <T> callApi(
        observable: Observable<T>,
        vararg doSawLoader: Boolean
    ): Observable<T> {
        if (!AppGlobal.isNetworkConnected(mContext)) {
            AppGlobal.alertDialog(mContext, resources.getString(R.string.msg_no_internet))
            return Observable.create<T> {
                it.tryOnError(
                    Exception(
                        resources.getString(
                            R.string.msg_no_internet
                        )
                    )
                )
            }
        }
        // Example: three flagged calls raise the count to 1, 2 and 3, and the dialog runs only at
        // 1; their responses lower it to 2, 1 and 0, and the dialog is dismissed at 0.
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall++
            // Only the first of several concurrent calls shows the loader
            if (noOfApiCall == 1) {
                loader?.run()
            }
        }
        // Work is subscribed on the IO scheduler and results are delivered on the main thread, so
        // handlers can update views directly.
        return observable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    private fun onResponse() {
        // Clamping at zero keeps an extra decrement from pushing the count negative, which would
        // stop the next flagged call from reaching 1 and showing the dialog.
        noOfApiCall--
        if (noOfApiCall <= 0) {
            noOfApiCall = 0
            loader?.dismiss()
        }
    }

    protected fun onResponseFailure(throwable: Throwable, vararg doHideLoader: Boolean) {
        // The dialog is dismissed even if other flagged calls are still pending. Pass true here
        // whenever the failed call was started with true, or the count stays raised and later
        // calls never reach 1.
        loader?.dismiss()
        if (doHideLoader.isNotEmpty() && doHideLoader[0]) {
            onResponse()
        }
        AppLogger.e("onResponseFailure", throwable.message?:"")
        // Only HttpException codes 401 and 500 get handling; every other error is only logged.
        if (throwable is HttpException) {
            AppLogger.e("response code", throwable.code().toString())
            // For 401 the code clears subscriptions, marks the user logged out and shows the auth
            // alert, then notifies the listener with the code.
            if (throwable.code() == 401) {
                onAuthFail()
                onFailure?.onFailure(throwable.code())
            }
            if (throwable.code() == 500) {
                onBadRequest()
                onFailure?.onFailure(throwable.code())
            }
        }
    }

    private fun onBadRequest(){
        // clear() cancels every subscription in the composite but leaves it usable for new ones.
        mCompositeDisposable.clear()
        AppGlobal.alertDialog(activity!!,"Bad Request. Please Try Again!!")
    }

    /**
     * Returns true only for a BaseResponse whose messageStatus is false, after alerting its
     * message; any other type returns false. messageStatus and message are force-unwrapped.
     */
    protected fun <T> onStatusFalse(t: T, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        return when (t) {
            is BaseResponse<*> -> {
                if (!t.messageStatus!!) {
                    AppGlobal.alertDialog(context, t.message!!)
                }
                !t.messageStatus!!
            }
            else -> {
                false
            }
        }
    }
    
    
    
     /**
      * As in onStatusFalse, the loader closes once no counted call is pending.
      */
     protected fun  onStatusFalseMoneyTransfer(t: MoneyTransferData, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        // status must be non-null; when it is false the message is shown and true marks the
        // response as failed.
        return if(!t.status!!){
            AppGlobal.alertDialog(context,t.message!!)
         
            true
        }else{
            false
        }
        
    }


    protected fun  onStatusFalseMoney(t: MoneyTransferValidate1, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        // The codes "1008", "1003" and "0" all count as non-failure. For example, "1003" returns
        // false with no alert, while any other code alerts NTDRESP.STATUS and returns true.
        return if(t.code != "1008" && t.code != "1003" && t.code != "0"){
            AppGlobal.alertDialog(context,t.NTDRESP?.STATUS!!)
            true
        }else{
            false
        }

    }
    /**
     * Kotlin picks among these overloads at compile time by the static type of t; for TransferData
     * only code "0" passes.
     */
    protected fun  onStatusFalseMoney(t: TransferData, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        return if(t.code != "0"){
            AppGlobal.alertDialog(context,t.message!!)
            true
        }else{
            false
        }

    }
     protected fun  onStatusFalseMoneyTransfer(t: ArrayList<MoneyRegistrationData1>, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        // An empty list returns false with no alert, and only the first element's code and message
        // are examined.
        return if(t.isNotEmpty() && t[0].code != "0"){
            AppGlobal.alertDialog(context,t[0].message!!)
            true
        }else{
            false
        }

    }
    
     protected fun  onStatusFalseMoney(t: BankDetailData, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        // data2 and its status must be non-null; a false status alerts data2's message.
        return if(!t.data2?.status!!){
            AppGlobal.alertDialog(context,t.data2!!.message!!)
            true
        }else{
            false
        }

    }


    protected fun  onStatusFalseMoney(t: BankInfoData1, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        return if(!t.status!!){
            AppGlobal.alertDialog(context,t.message!!)
            true
        }else{
            false
        }

    }

    protected fun  onStatusFalseMoney(t: DMR2ValidateData, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        // Returns true for every input without reading t or showing an alert; only the loader
        // bookkeeping differs between calls.
        return true
    }
    
    protected fun  onStatusFalseMoney(t: MoneyRegistrationData1, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        // Any code other than "0" alerts the message and returns true.
        return if(t.code != "0"){
            AppGlobal.alertDialog(context,t.message!!)
            true
        }else{
            false
        }

    }

    protected fun  onStatusFalseMoney(t: BankVerificationData, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        return if(t.code != "0"){
            AppGlobal.alertDialog(context,t.message!!)
            true
        }else{
            false
        }

    }



    /**
     * Same decision as onStatusFalse, but no alert is shown to the user.
     */
    protected fun <T> onStatusFalseNoMessage(t: T, vararg doSawLoader: Boolean): Boolean {
        if (doSawLoader.isNotEmpty() && doSawLoader[0]) {
            noOfApiCall--
            if (noOfApiCall <= 0) {
                noOfApiCall = 0
                loader?.dismiss()
            }
        }
        return when (t) {
            is BaseResponse<*> -> {
                !t.messageStatus!!
            }
            else -> {
                false
            }
        }
    }


    interface Callback {
        fun onFragmentAttached(tag: String, fragment: Fragment)
        fun onFragmentDetached()
    }

    /**
     * Keeps only one listener; a later call replaces the earlier one.
     */
    fun setOnFail(onFailure: OnFailure) {
        this.onFailure = onFailure
    }

    private fun onAuthFail() {
        mCompositeDisposable.clear()
        // The login flag is cleared before the alert, so the stored state already reads as logged
        // out while the dialog is up.
        pref.setLogin(false)
        AppGlobal.alertAuthDialog(activity!!,"Your Authentication Denied. Please Login Again!!")
    }



    interface OnFailure {
        fun onFailure(responseCode: Int)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the composite so pending subscriptions do not deliver to a destroyed fragment.
        mCompositeDisposable.clear()
    }

    fun setLayoutParams(dialog : Dialog) {
        val params = WindowManager.LayoutParams()
        // Starts from the dialog's current window attributes so only width and height change; the
        // window must already exist because of the force-unwrap.
        params.copyFrom(dialog.getWindow()!!.getAttributes())
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.getWindow()?.setAttributes(params)
    }
}
