/*
 * Runs a prepaid mobile recharge screen: it reads the chosen service from the launching intent,
 * collects a mobile number and an amount, and sends them to the recharge endpoint. Side flows
 * share the same two input fields: picking a number from contacts, browsing plans, loading special
 * offers that fill the amount, and a dialog listing today's transactions from which a complaint
 * can be raised. Server calls go through the inherited callApi into mCompositeDisposable, and each
 * success handler returns early when onStatusFalse reports a failed status. After a recharge, the
 * wallet balance is fetched again and written into this screen and into MainActivity.
 */
package com.dramevex.communication.ui.prepaid

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.BrowsePlanData
import com.dramevex.communication.data.model.CircleData
import com.dramevex.communication.data.model.PrePaidRechargeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.TransactionData
import com.dramevex.communication.data.model.TypeUser
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.browseplan.BrowsePlanActivity
import com.dramevex.communication.ui.browseplan.SpecialOfferAdapter
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.postpaid.CircleRechargeSpinnerAdapter
import com.dramevex.communication.ui.postpaid.ShowTransactionAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.utils.PermissionUtils
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

import java.text.DecimalFormat

import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject

class PrePaidRechargeActivity : BaseActivity(), AdapterView.OnItemSelectedListener,
    View.OnClickListener, PermissionUtils.OnPermissionResponse {

    /**
     * Only adapterShowTrans and adapterSpecialOffer are assigned in this class; these spinner
     * adapters are read in onItemSelected but never created here.
     */
    private lateinit var adapterService: ServiceByImageSpinnerAdapter
    private lateinit var adapterCircle: CircleRechargeSpinnerAdapter
    private lateinit var adapterTypeRecharge: RechargeTypeSpinnerAdapter

    /**
     * Shared by alertShowTransDialog and alertComplainDialog. It is set to true by the dialog's
     * refresh button and reset on dismiss or close, so it tells the dialog code whether to reuse
     * the dialog that is already open.
     */
    var isRefresh = false
    /**
     * Service type id from ARG_RECHARGE_ID, sent as serviceTypeId; stays 0 when the intent lacks
     * any of the four required extras.
     */
    var rId = 0
    var sName = ""
    /**
     * Service id as text; keeps "0" and sName keeps "" unless init finds all four extras or a
     * spServiceName selection replaces them.
     */
    var sId = "0"
    private var arRechargeType = ArrayList<TypeUser>()
    var rType = ""
    /**
     * Circle name passed to BrowsePlanActivity; it stays "" unless an spCircle selection arrives
     * through onItemSelected.
     */
    var crName = ""

    private lateinit var dialog: Dialog
    private lateinit var dialogComplain: Dialog
    private lateinit var adapterShowTrans: ShowTransactionAdapter
    private lateinit var adapterSpecialOffer: SpecialOfferAdapter
    private lateinit var dialogOffer: Dialog

    companion object {
        /**
         * Holds the most recently initialised instance of this screen; it is written in init, so
         * newInstance throws UninitializedPropertyAccessException if it runs before any onCreate.
         */
        private lateinit var prePaidRechargeActivity: PrePaidRechargeActivity

        fun newInstance(): PrePaidRechargeActivity {
            return prePaidRechargeActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_prepaid_recharge)
        init()

    }

    private fun init() {
        // The service data, recharge id, recharge name and title are read only when all four
        // extras are present; otherwise the header fields keep their layout defaults and the ids
        // keep their initial values.
        if (intent.hasExtra("ARG_SERVICE_NAME") && intent.hasExtra("ARG_RECHARGE_ID") && intent.hasExtra(
                "ARG_RECHARGE_NAME"
            ) && intent.hasExtra(
                "ARG_TITLE"
            )
        ) {
            val sData = Gson().fromJson(
                intent.getStringExtra("ARG_SERVICE_NAME"),
                ServiceData::class.java
            )
            // DecimalFormat("##.##") drops trailing zeros and keeps at most two decimals, e.g.
            // 100.0 shows as "Rs.100" and 99.5 as "Rs.99.5"; the "%1s" width of one does not pad
            // non-empty text.
            findViewById<TextView>(R.id.tvBal).text =
                String.format("%1s", "Rs." + DecimalFormat("##.##").format(pref.getWalletBal().toDouble()))
            // The !! operators throw if the JSON lacks id or serviceName, so the extra must carry
            // both fields.
            sId = sData.id!!
            sName = sData.serviceName!!
            AppGlobal.loadImage(this, sData.applicationImages, findViewById<ImageView>(R.id.ivService))
            findViewById<TextView>(R.id.tvRechargeName).text = sName
            rId = intent.getIntExtra("ARG_RECHARGE_ID", 0)
            rType = intent.getStringExtra("ARG_RECHARGE_NAME")
            findViewById<TextView>(R.id.tvTitleOther).text = intent.getStringExtra("ARG_TITLE")
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        // Published before the listeners are attached, so code reaching the screen through
        // newInstance sees it as soon as init has run.
        prePaidRechargeActivity = this
        permissionUtils = PermissionUtils(this)
        // Hides the balance row of the shared MainActivity instance while this screen is active;
        // nothing in this class shows it again.
        MainActivity.mainInstance().findViewById<LinearLayout>(R.id.llBalance).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llShowTransOther).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvProceedToRecharge).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivContact).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBrowsePlan).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSpecialOffer).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llShowTransOther).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // Besides this screen's own views, tvComplain and tvSelect clicks arrive here from rows of
        // the adapters built with this as their listener, and those rows carry their adapter
        // position in the view tag.
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.tvProceedToRecharge -> {

                if (isValid()) {
                    // Opens a confirmation dialog with the service name, number and amount; the
                    // recharge request itself is not sent from this branch.
                    AppGlobal.alertRechargeDialog(this, sName, findViewById<TextInputEditText>(R.id.evMobileno).text.toString().trim(), findViewById<TextInputEditText>(R.id.evAmount).text.toString().trim(), 1)

                }
            }
            R.id.ivContact -> {
                permissionUtils.requestPermissions(
                    PermissionUtils.REQUEST_READ_CONTACT_STORAGE_READ_WRITE,
                    PermissionUtils.REQUEST_CODE_EXTERNAL_STORAGE
                )
            }
            R.id.tvBrowsePlan -> {
                // The prepaid flag is stored before the number check, so it is set even when the
                // empty-number alert stops the launch.
                pref.setIsPrePaid(true)
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evMobileno).text.toString().trim())) {
                    AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
                } else {
                    startActivity<BrowsePlanActivity>(
                        "ARG_MOBILE_NO" to findViewById<TextInputEditText>(R.id.evMobileno).text.toString().trim(),
                        "ARG_SERVICE_NAME" to sName,
                        "ARG_CIRCLE_NAME" to crName
                    )
                }

            }
            R.id.llShowTransOther -> {
                callShowTransactionAPI()
            }
            R.id.tvComplain -> {
                // The row's tag is its position in adapterShowTrans, so this branch depends on the
                // transaction dialog having created that adapter.
                alertComplainDialog(adapterShowTrans.getItem(v.tag as Int).id!!.toString())
            }
            R.id.tvSpecialOffer -> {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evMobileno).text.toString().trim())) {
                    AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
                } else {
                    callSpecialOffer()
                }
            }

            R.id.tvSelect -> {
                val position = v.tag as Int
                val data = adapterSpecialOffer.getItem(position)
                if (AppGlobal.isNotEmpty(data.rs)) {
                    // Only the part before the first dot is kept as the amount, e.g. an offer
                    // "199.00" fills "199" and an offer "49" fills "49".
                    val strS = data.rs!!.split(".")
                    if (strS.size != 0) {
                        findViewById<TextInputEditText>(R.id.evAmount).setText(strS[0])
                    }
                }

                // Guards the case where the offer dialog was never built, since dismissing an
                // uninitialised lateinit would throw.
                if (this::dialogOffer.isInitialized) {
                    dialogOffer.dismiss()
                }
            }

        }
    }



    /**
     * Keeps the service and circle fields in step with the spinners, so later requests and the
     * plan browser use the latest selection.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {

            R.id.spServiceName -> {
                val sData = adapterService.getItem(position) as ServiceData
                sName = sData.serviceName!!
                sId = sData.id!!
            }
            R.id.spCircle -> {
                crName = (adapterCircle.getItem(position) as CircleData).stateName!!
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to PermissionUtils, which reports back through onPermissionGranted
        // or onPermissionDenied.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionGranted(requestCode: Int) {
        // The contacts permission is requested under REQUEST_CODE_EXTERNAL_STORAGE, so that code
        // is the one that starts the contact picker here.
        if (requestCode == PermissionUtils.REQUEST_CODE_EXTERNAL_STORAGE) {
            val i = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(i, 1)
        }
    }

    override fun onPermissionDenied(requestCode: Int) {

    }

    /**
     * requestCode is not checked, so any successful result handled by this activity is treated as
     * a contact pick; a RESULT_OK without data throws on the !! below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            val contactUri: Uri = data?.getData()!!

            val cursor: Cursor = contentResolver.query(
                contactUri, null, null,
                null, null
            )!!

            // If the cursor returned is valid, get the phone number
            if (cursor.moveToFirst()) {
                // The name, id and has-phone flag come from the picked contact row; the id then
                // filters the phone and email tables.
                var name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                val hasPhoneNumber =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                        .equals("1", ignoreCase = true)
                var phoneNumber = ""
                var email = ""
                if (hasPhoneNumber) {
                    val phones: Cursor = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        "contact_id = ?",
                        arrayOf(id),
                        null
                    )!!
                    // Every phone row overwrites the previous one, so a contact with several
                    // numbers fills in the last one the cursor returns.
                    while (phones.moveToNext()) {
                        phoneNumber = phones.getString(
                            phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        )
                    }
                    phones.close()
                }
                val emails: Cursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    arrayOf(id),
                    null
                )!!
                // The email is collected only for the log line below and is not shown on screen.
                while (emails.moveToNext()) {
                    email =
                        emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                }
                emails.close()
                // Removes the country prefix and then all spaces, e.g. "+91 12345 67890" becomes
                // "1234567890"; a contact without a number clears the field.
                phoneNumber = phoneNumber.replace("+91", "")
                phoneNumber = phoneNumber.trim()
                findViewById<TextInputEditText>(R.id.evMobileno).setText(phoneNumber.replace(" ", "").trim())
                AppLogger.e("curs", "$name num$phoneNumber mail$email")

            }
            cursor.close()
        }
    }




    /**
     * Builds the recharge request from the current service fields and the two inputs; the circle
     * id, circle and gateway are always sent as "0", "All" and "All", and the amount goes as the
     * raw trimmed text.
     */
    fun callPrepaidRechargeTypeAPI(
    ) {
        val jsonParams = HashMap<String, Any>()
        jsonParams[getString(R.string.param_serviceId)] = sId
        jsonParams[getString(R.string.param_serviceTypeId)] = rId
        jsonParams[getString(R.string.param_serviceName)] = sName
        jsonParams[getString(R.string.param_serviceType)] = rType
        jsonParams[getString(R.string.param_mobileNo)] = findViewById<TextInputEditText>(R.id.evMobileno).text.toString().trim()
        jsonParams[getString(R.string.param_amount)] = findViewById<TextInputEditText>(R.id.evAmount).text.toString().trim()
        jsonParams[getString(R.string.param_circleId)] = "0"
        jsonParams[getString(R.string.param_circle)] = "All"
        jsonParams[getString(R.string.param_dmrGateway)] = "All"
        jsonParams[getString(R.string.param_source)] = "Android"

        mCompositeDisposable.add(
            callApi(
                requestInterface.rechargeProcess(jsonParams), true
            ).subscribe(
                { response -> onRechargeServiceResponseSuccess(response) },
                { throwable ->
                    onResponseFailure(throwable, true)
                }
            )
        )
    }

    private fun onRechargeServiceResponseSuccess(resp: BaseResponse<PrePaidRechargeData>) {
        if (onStatusFalse(resp, true)) return
        AppLogger.e("PrepaidData json++ =>", Gson().toJson(resp))

        // The outcome is chosen by exact message text: "Recharge in Progress" opens the pending
        // dialog, "Recharge Not Successfully Done" opens the error dialog, and any other text
        // opens the success dialog.
        if (resp.message == "Recharge in Progress") {
            AppGlobal.alertPendingDialog(this, resp.message)
        } else if (resp.message == "Recharge Not Successfully Done") {
            AppGlobal.alertErrorDialog(this, resp.message)
        } else {
            AppGlobal.alertSuccessRechargeDialog(this, resp.message!!)
        }
        // One second after the result dialog opens, the wallet balance is fetched again and both
        // inputs are cleared, whichever of the three outcomes was shown.
        val handler = Handler()
        handler.postDelayed(java.lang.Runnable {
            callGetUserDetailAPI()
            setClearText()
        }, 1000)

    }

    private fun setClearText() {
        findViewById<TextInputEditText>(R.id.evMobileno).setText("")
        findViewById<TextInputEditText>(R.id.evAmount).setText("")
    }

    private fun callGetUserDetailAPI() {
        mCompositeDisposable.add(
            callApi(
                requestInterface.userDetailById(pref.getUserData().userId!!), false
            ).subscribe(
                { response -> onUserResponseSuccess(response) },
                { throwable ->
                    onResponseFailure(throwable, false)
                }
            )
        )
    }

    /**
     * Stores the new balance, then writes it to MainActivity's main balance, the navigation header
     * (without the "Rs." prefix) and this screen's tvBal, all using the same two-decimal format.
     */
    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if (onStatusFalse(resp, false)) return

        AppLogger.e("User Data json++ =>", Gson().toJson(resp))
        pref.setWalletBal(resp.jsonResult?.walletBalance!!)
        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainBal).text =
            String.format("%1s", "Rs." + DecimalFormat("##.##").format(pref.getWalletBal().toDouble()))
        val header =
            MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0)
        header.findViewById<TextView>(R.id.tvBalance).text =
            String.format("%1s", DecimalFormat("##.##").format(pref.getWalletBal().toDouble()))

        findViewById<TextView>(R.id.tvBal).text =
            String.format("%1s", "Rs." + DecimalFormat("##.##").format(pref.getWalletBal().toDouble()))
    }

    /**
     * isRefresh decides whether the dialog is rebuilt: when false, a new dialog is created and
     * shown; when true, the existing dialog only has its contents updated and is not shown again.
     * The refresh handler sets it to true before reloading, and closing the dialog resets it to
     * false.
     */
    private fun alertShowTransDialog(arTransData: ArrayList<TransactionData>?) {
        try {
            // A fresh dialog is built only on a first open; on a refresh the dialog that is
            // already showing is reused, and its dismiss listener clears isRefresh.
            if (!isRefresh) {
                dialog = Dialog(this)
                dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
                dialog.setContentView(R.layout.dialog_show_transaction)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setOnDismissListener { isRefresh = false }
            }

            if (arTransData.isNullOrEmpty()) {
                dialog.findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
                dialog.findViewById<RecyclerView>(R.id.rvTransactions).visibility = View.GONE
            } else {
                dialog.findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
                dialog.findViewById<RecyclerView>(R.id.rvTransactions).visibility = View.VISIBLE

                // A new adapter is created on every load, so refreshed data replaces the old rows
                // rather than being added to them; an empty result only hides the list.
                adapterShowTrans =
                    ShowTransactionAdapter(R.layout.list_item_show_transaction, this)
                dialog.findViewById<RecyclerView>(R.id.rvTransactions).adapter = adapterShowTrans
                adapterShowTrans.addAll(arTransData!!)
            }
            // Listeners are attached again on each call, so they always point at the current
            // dialog.
            dialog.findViewById<LinearLayout>(R.id.llRefreshData).setOnClickListener {
                isRefresh = true
                callShowTransactionAPI()

            }
            dialog.findViewById<RoundedImageView>(R.id.ivClose).setOnClickListener {
                dialog.dismiss()
                isRefresh = false

            }
            if (!isRefresh) {
                isRefresh = false
                AppGlobal.setLayoutParams(dialog)
                dialog.show()
            }
        } catch (e: Exception) {

        }
    }

    private fun callShowTransactionAPI() {
        // The stored user's userId and roleId are both required; the !! throws before any request
        // is made if either is null.
        val pData = pref.getUserData()
        mCompositeDisposable.add(
            callApi(
                requestInterface.topTodayRechargeDetail(pData.userId!!, pData.roleId!!), true
            ).subscribe(
                { response -> onTranResponseSuccess(response) },
                { throwable ->
                    onResponseFailure(throwable, true)
                }
            )
        )
    }

    private fun onTranResponseSuccess(resp: BaseResponse<ArrayList<TransactionData>>) {
        if (onStatusFalse(resp, true)) return
        AppLogger.e("TransData json++ =>", Gson().toJson(resp))
        // The !! means a success status with a null jsonResult throws here instead of showing the
        // empty-list message.
        alertShowTransDialog(resp.jsonResult!!)


    }

    /**
     * The mobile number is checked first and then the amount; only the first empty field gets
     * focus and an alert. The content of the text, such as its length or whether it is numeric, is
     * not checked.
     */
    private fun isValid(): Boolean {

        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evMobileno).text.toString().trim())) {
            findViewById<TextInputEditText>(R.id.evMobileno).requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
            return false
        } else if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evAmount).text.toString().trim())) {
            findViewById<TextInputEditText>(R.id.evAmount).requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_amount))
            return false
        }

        return true
    }

    /**
     * dialogComplain is rebuilt while isRefresh is false or none was built yet; otherwise the
     * previously built dialog is reused. Any exception here ends silently in the catch.
     */
    private fun alertComplainDialog(rechargeId: String) {
        try {
            if (!isRefresh || !this::dialogComplain.isInitialized) {
                dialogComplain = Dialog(this)
                dialogComplain.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialogComplain.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialogComplain.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
                dialogComplain.setContentView(R.layout.dialog_complain_dealer)
                dialogComplain.setCanceledOnTouchOutside(true)
            }
            // Inside run, findViewById is the dialog's own, so the buttons and evRemark are looked
            // up in the complaint layout. The listeners are set again on each call, so they submit
            // the rechargeId passed this time.
            dialogComplain.run {
                findViewById<TextView>(R.id.tvCompSubmit).setOnClickListener {
                    callComplainAPI(rechargeId, findViewById<TextInputEditText>(R.id.evRemark).text.toString().trim())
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

    internal fun callComplainAPI(rechargeId: String, cMsg: String) {
        val jsonParams = HashMap<String, String>()
        jsonParams[getString(R.string.param_RechargeId)] = rechargeId
        jsonParams[getString(R.string.param_ComplainMessage)] = cMsg
        // A null userId is sent as the text "null", because toString is called on the nullable
        // value.
        jsonParams[getString(R.string.param_CreatedBy)] = pref.getUserData().userId.toString()

        mCompositeDisposable.add(
            callApi(
                requestInterface.rechargeTicket(
                    jsonParams
                ), true
            ).subscribe(
                { response -> onComplainResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, true) }
            )
        )
    }

    private fun onComplainResponseSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, true)) return
        AppLogger.e("CompalinDealerRespo:", Gson().toJson(resp))
        AppGlobal.alertSuccessDialog(this, resp.message!!)
    }

    /**
     * Lets code holding this instance, for example through newInstance, fill the amount field from
     * outside this class.
     */
    fun setAmount(amount: String) {
        findViewById<TextInputEditText>(R.id.evAmount).setText(amount)
    }

    private fun showSpecialOfferDialog(arData: ArrayList<BrowsePlanData>?) {
        // A new dialog and adapter are built on every call. The adapter is attached even when the
        // list is empty, so tvSelect clicks always find adapterSpecialOffer set up.
        dialogOffer = Dialog(this)
        dialogOffer.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialogOffer.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogOffer.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
        dialogOffer.setContentView(R.layout.dialog_special_offer)
        dialogOffer.setCanceledOnTouchOutside(true)


        adapterSpecialOffer = SpecialOfferAdapter(R.layout.list_item_specialoffer, this)
        dialogOffer.findViewById<RecyclerView>(R.id.rvSpecialOffer).adapter = adapterSpecialOffer
        if (arData.isNullOrEmpty()) {
            dialogOffer.findViewById<TextView>(R.id.tvOfferNotFound).visibility = View.VISIBLE
            dialogOffer.findViewById<RecyclerView>(R.id.rvSpecialOffer).visibility = View.GONE
        } else {
            dialogOffer.findViewById<TextView>(R.id.tvOfferNotFound).visibility = View.GONE
            dialogOffer.findViewById<RecyclerView>(R.id.rvSpecialOffer).visibility = View.VISIBLE
            adapterSpecialOffer.addAll(arData)

        }
        dialogOffer.run {
            findViewById<RoundedImageView>(R.id.ivOfferClose).setOnClickListener {
                dismiss()
            }
        }
        AppGlobal.setLayoutParams(dialogOffer)
        dialogOffer.show()
    }

    private fun callSpecialOffer() {
        val jsonParams = HashMap<String, String>()
        // The operator is sent as sName, and the circle as the literal string "null", not as a
        // missing value.
        jsonParams[getString(R.string.param_MobileNo)] = findViewById<TextInputEditText>(R.id.evMobileno).text.toString().trim()
        jsonParams[getString(R.string.param_ServiceName)] = sName
        jsonParams[getString(R.string.param_Circle)] = "null"
        mCompositeDisposable.add(
            callApi(
                requestInterface.mobileROFFERcheck(jsonParams), true
            ).subscribe(
                { response -> onSpecialOfferSuccess(response) },
                { throwable -> onResponseFailure(throwable, true) }
            )
        )
    }

    private fun onSpecialOfferSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, true)) return

        // jsonResult carries JSON as text. getJSONArray throws JSONException if "records" is
        // missing or is not an array, while optString gives "" for a record that lacks rs or desc.
        val jsonObject = JSONObject(resp.jsonResult!!)
        val jsonArray: JSONArray = jsonObject.getJSONArray("records")
        var arData: ArrayList<BrowsePlanData> = ArrayList()
        for (i in 0 until jsonArray.length()) {
            val data = BrowsePlanData()
            val obj = jsonArray.getJSONObject(i)
            data.rs = obj.optString("rs")
            data.desc = obj.optString("desc")
            arData.add(data)
        }
        // The dialog opens even when records is empty, and in that case it shows the not-found
        // message.
        showSpecialOfferDialog(arData)

    }


}
