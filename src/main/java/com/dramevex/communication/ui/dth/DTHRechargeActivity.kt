/*
 * Runs a screen for recharging a DTH service. init reads the chosen service from a JSON intent
 * extra and maps its name to two codes: sCode for the customer info lookup and sCodePlan for plan
 * browsing. The spinner callback can replace the service fields and both codes later. Tapping
 * proceed validates the customer ID and amount, then opens a confirmation dialog.
 * callDTHRechargeTypeAPI builds the recharge request from the current fields and, once the
 * recharge succeeds, waits one second, refreshes the wallet balance and clears the inputs. The
 * screen also shows today's transactions in a reusable dialog with refresh and complaint flows,
 * and customer details parsed from a raw JSON string.
 */
package com.dramevex.communication.ui.dth

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DTHCustomerInfoData
import com.dramevex.communication.data.model.PrePaidRechargeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.TransactionData
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.browseplan.DTHBrowsePlanActivity
import com.dramevex.communication.ui.browseplan.DTHCustomerInfoAdapter
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.postpaid.ShowTransactionAdapter
import com.dramevex.communication.ui.prepaid.ServiceByImageSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_dth_recharge.*
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * A single onClick dispatches every registered view by its id. onItemSelected reacts only to the
 * service spinner.
 */
class DTHRechargeActivity : BaseActivity(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Starts empty and is overwritten by the intent extra in init or by a spinner selection; sName
     * also feeds both service code mappers.
     */
    var sName = ""
    /**
     * Stays "0" until a service is loaded, so a recharge sent before that carries serviceId "0".
     */
    var sId = "0"
    /**
     * Empty when the service name matches no case in setServiceCode; it is sent as the service
     * name in the customer info request.
     */
    var sCode = ""
    /**
     * Passed to DTHBrowsePlanActivity as ARG_SERVICE_NAME; empty for unknown service names.
     */
    var sCodePlan = ""
    /**
     * Written only by onServiceByMnoResponseSuccess from the "Operator" field of the lookup
     * response.
     */
    var operator = ""

    /**
     * Created on the first showing of the transactions dialog and reused while a refresh is in
     * progress, so rebinding updates the open dialog instead of stacking a new one.
     */
    private lateinit var dialog: Dialog
    lateinit var dialogComplain: Dialog

    private lateinit var dialogInfo: Dialog
    private lateinit var adapterService: ServiceByImageSpinnerAdapter
    private lateinit var adapterShowTrans: ShowTransactionAdapter
    private lateinit var adapterCustomerInfo: DTHCustomerInfoAdapter

    /**
     * Set to true by the dialog's refresh button and back to false on dismiss or close; while
     * true, alertShowTransDialog neither builds nor shows a dialog.
     */
    private var isRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_dth_recharge)
        init()
    }

    /**
     * Holds the activity that most recently ran init; newInstance throws
     * UninitializedPropertyAccessException if no instance has run init yet.
     */
    companion object {
        private lateinit var dthRechargeActivity: DTHRechargeActivity
        fun newInstance(): DTHRechargeActivity {
            return dthRechargeActivity
        }
    }

    /**
     * Gson parses the extra into ServiceData; a null id or serviceName makes the !! operators
     * throw before any listener is attached. Balance example: a stored value of 100.456 is
     * formatted by "##.##" to "100.46" and shown as "Rs.100.46".
     */
    private fun init() {
        dthRechargeActivity = this
        if (intent.hasExtra("ARG_SERVICE_NAME")) {
            val services = Gson().fromJson<ServiceData>(
                intent.getStringExtra("ARG_SERVICE_NAME"), ServiceData::class.java
            )
            sId = services.id!!
            sName = services.serviceName!!
            AppGlobal.loadImage(this, services.applicationImages, ivService)
            tvRechargeName.text = sName
            tvTitleOther.text = "DTH"
            setServiceCode(sName)
            setServiceCodePlan(sName)
        }
        llShowTransOther.visibility = View.VISIBLE
        tvBal.text = String.format("Rs.%1s", DecimalFormat("##.##").format(getPref().walletBal.toDouble()))

        llShowTransOther.setOnClickListener(this)
        tvProceedToRecharge.setOnClickListener(this)
        tvBrowsePlan.setOnClickListener(this)
        tvCustomerInfo.setOnClickListener(this)
        ivBack.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }

            // Empty fields stop the flow with an alert; the 3 passed here equals the serviceTypeId
            // that callDTHRechargeTypeAPI sends.
            R.id.tvProceedToRecharge -> {
                if (isValid()) {
                    AppGlobal.alertRechargeDialog(
                        this, sName,
                        evCustomerId.text.toString().trim(),
                        evAmount.text.toString().trim(), 3
                    )
                }
            }
            R.id.llShowTransOther -> {
                callShowTransactionAPI()
            }

            // The view's tag is cast to an Int position in adapterShowTrans, so this branch needs
            // the transactions dialog to have bound that adapter first; the id's toString becomes
            // the complaint's recharge id.
            R.id.tvComplain -> {
                val id = adapterShowTrans.getItem(v.tag as Int).id!!
                alertComplainDialog(id.toString())
            }
            // Only emptiness is checked here; if the service name was unmapped, the plan screen
            // receives an empty service name.
            R.id.tvBrowsePlan -> {
                if (evCustomerId.text.toString().trim().isEmpty()) {
                    AppGlobal.alertDialog(this, getString(R.string.please_enter_customer_id))
                } else {
                    startActivity<DTHBrowsePlanActivity>(
                        "ARG_MOBILE_NO" to evCustomerId.text.toString().trim(),
                        "ARG_SERVICE_NAME" to sCodePlan
                    )
                }
            }
            // The same customer ID field is checked, although the alert uses the mobile number
            // message.
            R.id.tvCustomerInfo -> {
                if (evCustomerId.text.toString().trim().isEmpty()) {
                    AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
                } else {
                    callCustomerInfo()
                }
            }
        }
    }

    /**
     * The adapter item is cast to ServiceData, and the non-null assertions throw if its name or id
     * is null; both codes are re-derived so later lookups use the new service.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, p: Int, id: Long) {
        when (parent?.id) {
            R.id.spServiceName -> {
                // you will get selected item from your drop down list
                val obj = adapterService.getItem(p) as ServiceData

                obj.let {
                    sName = it.serviceName!!
                    sId = it.id!!
                    setServiceCode(sName)
                    setServiceCodePlan(sName)
                }
            }
        }
    }

    override fun onNothingSelected(p: AdapterView<*>?) {
    }

    /**
     * Sends only the number, with empty service name and circle values, and hands a successful
     * response to onServiceByMnoResponseSuccess, which fills operator.
     */
    private fun callMobileServiceAPI(mobileNo: String) {
        val params = HashMap<String, String>()
        params[getString(R.string.param_MobileNo)] = mobileNo
        params[getString(R.string.param_ServiceName)] = ""
        params[getString(R.string.param_Circle)] = ""
        mCompositeDisposable.add(
            callApi(requestInterface.DTHoperatorCheck(params), true).subscribe({ response ->
                onServiceByMnoResponseSuccess(
                    response
                )
            }, { error -> onResponseFailure(error, true) })
        )
    }

    /**
     * jsonResult is parsed as a JSON string whose "records" object must hold "Operator";
     * getJSONObject and getString throw JSONException if either is missing.
     */
    private fun onServiceByMnoResponseSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        var data = Gson().toJson(resp.jsonResult)
        AppLogger.e("DTHoperatorCheck", data)
        val jsonObject = JSONObject(resp.jsonResult)
        val obj = jsonObject.getJSONObject("records")
        data = obj.getString("Operator")
        AppLogger.e("Operator", data)
        operator = obj.getString("Operator")
    }

    /**
     * Reads the input fields at call time, so they must still hold the values confirmed in the
     * dialog. The circle is fixed to id "0" named "All" and the gateway to "All".
     */
    fun callDTHRechargeTypeAPI() {
        val params = HashMap<String, Any>()
        params[getString(R.string.param_serviceId)] = sId
        params[getString(R.string.param_serviceTypeId)] = 3
        params[getString(R.string.param_serviceName)] = sName
        params[getString(R.string.param_serviceType)] = "DTH"
        params[getString(R.string.param_mobileNo)] = evCustomerId.text.toString().trim()
        params[getString(R.string.param_amount)] = evAmount.text.toString().trim()
        params[getString(R.string.param_circleId)] = "0"
        params[getString(R.string.param_circle)] = "All"
        params[getString(R.string.param_dmrGateway)] = "All"
        params[getString(R.string.param_source)] = "Android"

        mCompositeDisposable.add(
            callApi(requestInterface.rechargeProcess(params), true).subscribe({ response ->
                onRechargeServiceResponseSuccess(
                    response
                )
            }, { error -> onResponseFailure(error, true) })
        )
    }

    /**
     * The outcome is chosen by comparing the message exactly with two strings: "Recharge in
     * Progress" shows the pending dialog, "Recharge Not Successfully Done" shows the error dialog,
     * and any other message counts as success. In that last branch a null message throws.
     */
    private fun onRechargeServiceResponseSuccess(resp: BaseResponse<PrePaidRechargeData>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        var data = Gson().toJson(resp)
        AppLogger.e("DTHData json++ =>", data)

        if (resp.message == "Recharge in Progress") {
            AppGlobal.alertPendingDialog(this,resp.message)
        } else if (resp.message == "Recharge Not Successfully Done") {
            AppGlobal.alertErrorDialog(this,resp.message)
        } else {
            AppGlobal.alertSuccessRechargeDialog(this,resp.message!!)
        }

        // A no-argument Handler posts to the current thread's looper; after 1000 ms it reloads the
        // balance and empties both fields, whatever the outcome dialog was.
        Handler().postDelayed({
            callGetUserDetailAPI()
            setClearText()
        }, 1000)
    }

    private fun setClearText() {
        evCustomerId.setText("");evAmount.setText("") }

    /**
     * Passes false to callApi and to onResponseFailure, unlike the user-triggered calls here,
     * which pass true.
     */
    private fun callGetUserDetailAPI() {

        mCompositeDisposable.add(
            callApi(requestInterface.userDetailById(getPref().getUserData().userId!!), false)
                .subscribe({ response -> onUserResponseSuccess(response)
                }, { error -> onResponseFailure(error, false) })
        )
    }

    /**
     * Stores the new balance, then writes it to three places: the main screen label and this
     * screen's label with the "Rs." prefix, and the navigation header without it.
     * MainActivity.mainInstance() must return an activity whose views exist.
     */
    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if (onStatusFalse(resp, false)) {
            return
        }
        var data: String = Gson().toJson(resp)
        AppLogger.e("User Data json++ =>", data)
        getPref().walletBal = resp.jsonResult?.walletBalance!!
        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainBal).text = String.format("Rs.%1s",
            DecimalFormat("##.##").format(getPref().walletBal.toDouble())
        )

        MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0)
            .findViewById<TextView>(R.id.tvBalance).text =
            String.format("%1s",  DecimalFormat("##.##").format(getPref().walletBal.toDouble()))

        tvBal.text = String.format("Rs.%1s",
            DecimalFormat("##.##").format(getPref().walletBal.toDouble())
        )
    }

    /**
     * On a first call this builds the dialog and shows it. A refresh reuses the same dialog,
     * rebinds the list and skips show because isRefresh is true. Any exception while building or
     * binding is caught and ignored.
     */
    private fun alertShowTransDialog(arTransData: ArrayList<TransactionData>) {
        try {
            if (!isRefresh) {
                dialog = Dialog(this)
                dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
                dialog.setContentView(R.layout.dialog_show_transaction)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setOnDismissListener { isRefresh = false }
            }
            dialog.apply {

                // An empty result shows the "not found" text in place of the list.
                if (arTransData.isEmpty()) {
                    findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvTransactions).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvTransactions).visibility = View.VISIBLE
                    // A new adapter is created on every bind, so the complaint branch in onClick
                    // reads positions from the latest list.
                    adapterShowTrans = ShowTransactionAdapter(
                        R.layout.list_item_show_transaction,
                        this@DTHRechargeActivity
                    )
                    findViewById<RecyclerView>(R.id.rvTransactions).adapter = adapterShowTrans
                    adapterShowTrans.addAll(arTransData)
                }

                // Marks the next bind as a refresh before the request, so the response updates
                // this dialog in place.
                findViewById<LinearLayout>(R.id.llRefreshData).setOnClickListener {
                    isRefresh = true
                    callShowTransactionAPI()
                }

                findViewById<RoundedImageView>(R.id.ivClose).setOnClickListener {
                    dialog.dismiss()
                    isRefresh = false
                }
            }
            if (!isRefresh) {
                isRefresh = false
                AppGlobal.setLayoutParams(dialog)
                dialog.show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The user's id and role id must be non-null, or the !! operators throw before the request is
     * made.
     */
    private fun callShowTransactionAPI() {
        val user = getPref().getUserData()
        mCompositeDisposable.add(
            callApi(
                requestInterface.topTodayRechargeDetail(user.userId!!,user.roleId!!), true
            ).subscribe({ response -> onTranResponseSuccess(response) }, { error ->
                onResponseFailure(error, true)
            })
        )
    }

    /**
     * A null jsonResult on a successful status throws at the !! operator.
     */
    private fun onTranResponseSuccess(resp: BaseResponse<ArrayList<TransactionData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        var data = Gson().toJson(resp)
        AppLogger.e("ServiceData json++ =>", data)
        alertShowTransDialog(resp.jsonResult!!)
    }

    /**
     * Replaces the amount field's text; the method is public, so it can be called through the
     * instance that newInstance returns.
     */
    fun setAmount(amount: String) {
        evAmount.setText(amount)
    }

    /**
     * The customer ID is checked before the amount, and only the first empty field gets focus and
     * an alert; content and number format are not checked.
     */
    private fun isValid(): Boolean {
        if (evCustomerId.text.toString().trim().isEmpty()) {
            evCustomerId.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_customer_id))
            return false
        }
        if (evAmount.text.toString().trim().isEmpty()) {
            evAmount.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_amount))
            return false
        }
        return true
    }

    private fun alertComplainDialog(rechargeID: String) {
        try {
            // This shares isRefresh with the transactions dialog, so while that dialog is
            // refreshing the previous dialogComplain, if any, is reused.
            if (!isRefresh || !this::dialogComplain.isInitialized) {
                dialogComplain = Dialog(this)
                dialogComplain.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialogComplain.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialogComplain.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
                dialogComplain.setContentView(R.layout.dialog_complain_dealer)
                dialogComplain.setCanceledOnTouchOutside(true)
            }
            // Listeners are set again on every call, so each submit uses the latest rechargeID;
            // submit sends the trimmed remark, which may be empty, and dismisses at once without
            // waiting for the response.
            dialogComplain.apply {
                findViewById<TextView>(R.id.tvCompSubmit).setOnClickListener {
                    callComplainAPI(rechargeID, findViewById<TextInputEditText>(R.id.evRemark).text.toString().trim())
                    dialogComplain.dismiss()
                }
                findViewById<TextView>(R.id.tvCompCancel).setOnClickListener {
                    dialogComplain.dismiss()
                }
            }
            AppGlobal.setLayoutParams(dialogComplain)
            dialogComplain.show()
        } catch (e: Exception) {
        }
    }

    /**
     * If userId is null, toString puts the text "null" into CreatedBy.
     */
    fun callComplainAPI(rechargeId: String, cMsg: String) {

        val params = HashMap<String, String>()
        params[getString(R.string.param_RechargeId)] = rechargeId
        params[getString(R.string.param_ComplainMessage)] = cMsg
        params[getString(R.string.param_CreatedBy)] = getPref().getUserData().userId.toString()
        mCompositeDisposable.add(
            callApi(requestInterface.rechargeTicket(params), true).subscribe({ response ->
                onComplainResponseSuccess(
                    response
                )
            }, { error -> onResponseFailure(error, true) })
        )
    }

    private fun onComplainResponseSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        var data = Gson().toJson(resp)
        AppLogger.e("CompalinDealerRespo:", data)
        AppGlobal.alertSuccessDialog(this,resp.message!!)
    }

    /**
     * A new dialog and adapter are built on every call; the adapter is attached before parsing so
     * the array branch can fill it directly.
     */
    private fun showCustomerInfoDialog(jsonStr: String) {
        dialogInfo = Dialog(this)
        dialogInfo.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialogInfo.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogInfo.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
        dialogInfo.setContentView(R.layout.dialog_customer_info)
        dialogInfo.setCanceledOnTouchOutside(true)
        adapterCustomerInfo = DTHCustomerInfoAdapter(
            R.layout.list_item_customer_info,
            this@DTHRechargeActivity
        )
        dialogInfo.findViewById<RecyclerView>(R.id.rvCusInfo).adapter = adapterCustomerInfo

        // optJSONObject returns null when "records" is an array, so the else branch handles the
        // list. Example: {"records":[{"Balance":"50"}]} gives one row whose other fields are empty
        // strings from optString. If "records" is missing, getJSONArray throws JSONException,
        // which nothing here catches.
        val jsonObject = JSONObject(jsonStr)
        val json1: JSONObject? = jsonObject.optJSONObject("records")

        if (json1 != null) {
            val data: Any = json1
            if (data is JSONArray) {
                dialogInfo.findViewById<TextView>(R.id.tvInfoNotFound).visibility = View.GONE
                dialogInfo.findViewById<RecyclerView>(R.id.rvCusInfo).visibility = View.VISIBLE
            } else {
                // A single "records" object carries a description instead of customer entries
                dialogInfo.findViewById<TextView>(R.id.tvInfoNotFound).visibility = View.VISIBLE
                dialogInfo.findViewById<RecyclerView>(R.id.rvCusInfo).visibility = View.GONE
                dialogInfo.findViewById<TextView>(R.id.tvInfoNotFound).text = json1.getString("desc")
            }

        } else {
            val array: JSONArray = jsonObject.getJSONArray("records")

            val arList = ArrayList<DTHCustomerInfoData>()

            for (j in 0 until array.length()) {
                val jo = array.getJSONObject(j)
                val mnp = DTHCustomerInfoData()
                mnp.monthlyRecharge = jo.optString("MonthlyRecharge")
                mnp.balance = jo.optString("Balance")
                mnp.customerName = jo.optString("customerName")
                mnp.status = jo.optString("status")
                mnp.nextRechargeDate = jo.optString("NextRechargeDate")
                mnp.planname = jo.optString("planname")
                arList.add(mnp)
            }
            adapterCustomerInfo.addAll(arList)
            dialogInfo.findViewById<TextView>(R.id.tvInfoNotFound).visibility = View.GONE
            dialogInfo.findViewById<RecyclerView>(R.id.rvCusInfo).visibility = View.VISIBLE
        }

        dialogInfo.findViewById<RoundedImageView>(R.id.ivInfoClose).setOnClickListener {
            dialogInfo.dismiss()

        }
        AppGlobal.setLayoutParams(dialogInfo)
        dialogInfo.show()
    }


    /**
     * The circle is sent as the literal text "null", and the service name comes from sCode.
     */
    private fun callCustomerInfo() {
        val params = HashMap<String, String>()
        params[getString(R.string.param_MobileNo)] = evCustomerId.text.toString().trim()
        params[getString(R.string.param_ServiceName)] = sCode
        params[getString(R.string.param_Circle)] = "null"

        mCompositeDisposable.add(
            callApi(requestInterface.dthinfocheck(params), true).subscribe({ response ->
                onCustomerInfoSuccess(
                    response
                )
            }, { error -> onResponseFailure(error, true) })
        )
    }

    private fun onCustomerInfoSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        var data: String = Gson().toJson(resp)
        AppLogger.e("CustomerInfoData json++ =>", data)
        showCustomerInfoDialog(resp.jsonResult!!)
    }

    /**
     * Matching uses the trimmed name and is case-sensitive; for example, "VideoconDTH " becomes
     * "Videocon", while "dishtv" matches no case and yields "".
     */
    private fun setServiceCode(sName: String) {
        sCode = when (sName.trim()) {
            "DishTV" -> "Dishtv"
            "TataSky" -> "TataSky"
            "VideoconDTH" -> "Videocon"
            "AirtelDTH" -> "Airteldth"
            "SunDirect" -> "Sundirect"
            else -> ""
        }
    }

    /**
     * Holds the same cases as setServiceCode but yields the spaced spellings for plan browsing;
     * for example, "AirtelDTH" becomes "Airtel dth", and an unknown name gives "".
     */
    private fun setServiceCodePlan(sName: String) {
        sCodePlan = when (sName.trim()) {
            "DishTV" -> "Dish TV"
            "TataSky" -> "Tata Sky"
            "VideoconDTH" -> "Videocon"
            "AirtelDTH" -> "Airtel dth"
            "SunDirect" -> "Sun Direct"
            else -> ""
        }
    }

}
