/*
 * Runs a postpaid recharge screen. It reads the chosen service from the launching intent and
 * checks the typed mobile number and amount. It then sends recharge, bill-fetch, special-offer,
 * transaction-history and complaint requests through callApi, and keeps every subscription in
 * mCompositeDisposable. Each success handler first lets onStatusFalse stop on a failed status,
 * then fills a dialog built on demand; list rows in those dialogs send taps back into onClick by
 * view id, with the row position carried in the view tag. Picking a bill or offer writes its
 * amount into evAmount, and picking a contact fills evMobileno. After a recharge the wallet
 * balance is fetched again and written both here and into MainActivity's views, so MainActivity
 * must already exist.
 */
package com.dramevex.communication.ui.postpaid

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.BillFetchData
import com.dramevex.communication.data.model.BrowsePlanData
import com.dramevex.communication.data.model.CircleData
import com.dramevex.communication.data.model.PrePaidRechargeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.TransactionData
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.browseplan.BrowsePlanActivity
import com.dramevex.communication.ui.browseplan.SpecialOfferAdapter
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.prepaid.ServiceByImageSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal.Companion.alertDialog
import com.dramevex.communication.utils.AppGlobal.Companion.alertErrorDialog
import com.dramevex.communication.utils.AppGlobal.Companion.alertPendingDialog
import com.dramevex.communication.utils.AppGlobal.Companion.alertRechargeDialog
import com.dramevex.communication.utils.AppGlobal.Companion.alertSuccessDialog
import com.dramevex.communication.utils.AppGlobal.Companion.alertSuccessRechargeDialog
import com.dramevex.communication.utils.AppGlobal.Companion.isNotEmpty
import com.dramevex.communication.utils.AppGlobal.Companion.loadImage
import com.dramevex.communication.utils.AppGlobal.Companion.setLayoutParams
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.utils.PermissionUtils
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.dorveria.recharge.ui.postpaid.PostpaidBillFetchAdapter

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.dialog_complain_dealer.*
import kotlinx.android.synthetic.main.dialog_postpaid_bill_fetch.*
import kotlinx.android.synthetic.main.dialog_show_transaction.*
import kotlinx.android.synthetic.main.dialog_special_offer.*
import kotlinx.android.synthetic.main.fragment_postpaid_recharge.*

import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * Acts as its own click, spinner-selection and permission listener, so each handler below branches
 * on the view id or the request code.
 */
class PostPaidRechargeActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener, PermissionUtils.OnPermissionResponse {

    /**
     * Transaction-history dialog; it is built only when isRefresh is false, so a refresh updates
     * the dialog already on screen.
     */
    private lateinit var dialog: Dialog
    /**
     * True while a refresh started from the open transaction dialog is waiting for its response;
     * reset when that dialog is dismissed by any route.
     */
    private var isRefresh: Boolean = false
    /**
     * Service name and id sent with a recharge; set from the intent in init and again when the
     * spServiceName selection changes, and sId stays "0" if neither happens.
     */
    var sName = ""
    var sId = "0"
    /**
     * Bill-fetch service code derived from sName by setServiceCode; an empty value makes
     * isValidBillFetch refuse the fetch.
     */
    private var sCode = ""
    private lateinit var dialogComplain: Dialog
    private lateinit var dialogOffer: Dialog
    private lateinit var dialogBillFetch: Dialog
    private lateinit var adapterShowTrans: ShowTransactionAdapter
    private lateinit var adapterSpecialOffer: SpecialOfferAdapter
    /**
     * Bills parsed from the latest bill-fetch response; cleared at the start of each response and
     * handed to a fresh adapter in showBillFetchDialog.
     */
    private val arData = ArrayList<BillFetchData>()
    private lateinit var adapterBillFetch: PostpaidBillFetchAdapter
    private lateinit var adapterService: ServiceByImageSpinnerAdapter
    private lateinit var adapterCircle: CircleRechargeSpinnerAdapter
    /**
     * Circle name taken from spCircle; sent to the browse-plan and special-offer flows and stays
     * empty until a circle is selected.
     */
    var crName = ""

    companion object {
        /**
         * Holds the most recently initialised instance; because it is lateinit, newInstance throws
         * UninitializedPropertyAccessException if no instance has reached init yet.
         */
        private lateinit var postPaidRechargeActivity: PostPaidRechargeActivity
        fun newInstance(): PostPaidRechargeActivity {
            return postPaidRechargeActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_postpaid_recharge)
        init()
    }

    private fun init() {
        // Stored first, so newInstance returns this screen as soon as onCreate has reached init.
        postPaidRechargeActivity = this@PostPaidRechargeActivity

        if (intent.hasExtra("ARG_SERVICE_NAME")) {
            // The extra carries a ServiceData as JSON; Id and ServiceName are asserted non-null,
            // so a payload missing either one throws here.
            val serviceData = Gson().fromJson(intent.getStringExtra("ARG_SERVICE_NAME"), ServiceData::class.java)
            sId = serviceData.Id!!
            sName = serviceData.ServiceName!!
            // Must follow the sName assignment, since the bill-fetch code is derived from that
            // name.
            setServiceCode(sName)
            loadImage(this, serviceData.ApplicationImages, findViewById<ImageView>(R.id.ivService))
            tvRechargeName.text = sName
            tvTitleOther.text = "PostPaid"
        }

        // Must exist before ivContact can be tapped, because onClick and
        // onRequestPermissionsResult both go through it.
        permissionUtils = PermissionUtils(this)

        llShowTransOther.visibility = View.VISIBLE
        // The stored balance is parsed as a double and shown with at most two decimals, e.g.
        // 10.456 shows as 10.46 and 1234.5 as 1234.5; a non-numeric stored value throws
        // NumberFormatException.
        tvBal.text = String.format("Rs.%1s", DecimalFormat("##.##").format(pref.walletBal.toDouble()))

        llShowTransOther.setOnClickListener(this)
        tvProceedToRecharge.setOnClickListener(this)
        ivContact.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvBillFetch.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tap on a bill row. Only the text before the first dot of billamount is kept, e.g.
            // "450.75" fills the amount with "450".
            R.id.tvBillSelect -> {
                if (this::dialogBillFetch.isInitialized) {
                    val pos = v.tag as Int
                    val bill = adapterBillFetch.getItem(pos)
                    if (isNotEmpty(bill.billamount)) {
                        val items = bill.billamount?.split(".")
                        if (items?.size != 0) {
                            evAmount.setText(items?.get(0))
                        }
                    }
                    // The dialog is dismissed only when it has been built, and the tag cast above
                    // also runs only in that case.
                    dialogBillFetch.dismiss()
                }


            }
            R.id.tvBillFetch -> {
                // Bill fetch goes ahead only when a mobile number is entered and the service name
                // mapped to a code.
                if (isValidBillFetch()) {
                    callBillFetchAPI()

                }
            }
            R.id.ivBack -> onBackPressed()
            R.id.tvProceedToRecharge -> {
                if (isValid()) {
                    // isValid checks only for empty fields, so any non-empty amount text reaches
                    // this confirmation dialog.
                    alertRechargeDialog(this@PostPaidRechargeActivity,
                            sName, evMobileno.text.toString().trim(),
                            evAmount.text.toString().trim(), 2)
                }
            }
            R.id.llShowTransOther -> {
                callShowTransactionAPI()
            }
            R.id.ivContact -> {
                // The contact picker opens only from onPermissionGranted, after this request
                // succeeds.
                permissionUtils.requestPermissions(PermissionUtils.REQUEST_READ_CONTACT_STORAGE_READ_WRITE,
                        PermissionUtils.REQUEST_CODE_EXTERNAL_STORAGE)
            }
            R.id.tvComplain -> {
                // The row position comes from the view tag, and the transaction Id is asserted
                // non-null before it is turned into text.
                val pos = v.tag as Int
                val transaction = adapterShowTrans.getItem(pos)
                alertComplainDialog(transaction.Id!!.toString())
            }
            R.id.tvBrowsePlan -> {
                // Marks the browse-plan flow as postpaid in preferences before BrowsePlanActivity
                // is launched.
                pref.isPrePaid = false
                val mobileno = evMobileno.text.toString()
                if (TextUtils.isEmpty(mobileno.trim())) {
                    alertDialog(this@PostPaidRechargeActivity, getString(R.string.please_enter_mobile_no))
                } else {
                    // crName is passed as it stands, so it is empty if no circle was ever
                    // selected.
                    startActivity<BrowsePlanActivity>("ARG_MOBILE_NO" to mobileno.trim(), "ARG_SERVICE_NAME" to sName, "ARG_CIRCLE_NAME" to crName)
                }


            }
            R.id.tvSpecialOffer -> {
                val mobileno = evMobileno.text.toString()
                if (TextUtils.isEmpty(mobileno.trim())) {
                    alertDialog(this@PostPaidRechargeActivity, getString(R.string.please_enter_mobile_no))
                } else {
                    // The dialog opens at once and is filled later, when the offer request
                    // answers.
                    showSpecialOfferDialog()
                }
            }
            R.id.tvSelect -> {
                val pos = v.tag as Int
                val offer = adapterSpecialOffer.getItem(pos)
                // The offer price goes into evAmount unchanged, unlike a bill amount, which is cut
                // at the dot.
                evAmount.setText(offer.Rs)
                if (this::dialogOffer.isInitialized) {
                    dialogOffer.dismiss()
                }
            }
        }
    }

    //Permission
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets PermissionUtils call back onPermissionGranted or
        // onPermissionDenied.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionGranted(requestCode: Int) {
        if (requestCode == PermissionUtils.REQUEST_CODE_EXTERNAL_STORAGE) {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            // onActivityResult does not check this request code, so any RESULT_OK result is read
            // as a contact pick.
            startActivityForResult(intent, 1)
        }
    }

    /**
     * A denied permission does nothing, so tapping the contact icon then has no visible effect.
     */
    override fun onPermissionDenied(requestCode: Int) {}

    //GetContact
    public override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // A cancelled pick is ignored. With RESULT_OK, both the intent data and the cursor are
        // asserted non-null.
        if (resultCode == Activity.RESULT_OK) {
            val contactData = data?.data
            val c = contentResolver.query(contactData!!, null, null, null, null)!!
            // Only the first row of the picked contact is read; with no row nothing is filled, but
            // the cursor is still closed below.
            if (c.moveToFirst()) {

                val name = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME))
                val contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID))
                val hasPhoneNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))

                var phoneNo = ""
                var email = ""
                // Phones are queried only when the contact's HAS_PHONE_NUMBER column reads "1".
                if (hasPhoneNumber.equals("1", ignoreCase = true)) {
                    val phones = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null)!!

                    // Every number is visited and each one overwrites phoneNo, so the last row
                    // returned wins; a contact with a mobile and a work number ends with whichever
                    // comes last.
                    while (phones.moveToNext()) {
                        phoneNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                    }
                    phones.close()
                }

                // Emails are gathered only for the log line below, and as with phones the last row
                // wins.
                val emails = contentResolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null)!!

                while (emails.moveToNext()) {
                    email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                }
                emails.close()
                // A contact without a number leaves phoneNo empty, which clears the field.
                evMobileno.setText(phoneNo)
                AppLogger.e("curs", "$name num$phoneNo mail$email")

            }
            c.close()
        }

    }

    /**
     * Changing the service spinner updates sName and sId but not sCode, which keeps the value set
     * in init.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, l: Long) {
        when (adapterView?.id) {
            R.id.spServiceName -> {
                val serviceData = adapterService.getItem(pos) as ServiceData
                sName = serviceData.ServiceName!!
                sId = serviceData.Id!!
            }

            R.id.spCircle -> {
                val circle = adapterCircle.getItem(pos) as CircleData
                crName = circle.StateName!!
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {}

    /**
     * Sends the trimmed number and amount with service type id 4. Circle id "0", circle "All" and
     * gateway "All" are always sent, whatever spCircle holds, and the amount goes as text.
     */
    fun callPostPaidRechargeTypeAPI() {
        val hsParam = HashMap<String, Any>()
        hsParam[getString(R.string.param_serviceId)] = sId
        hsParam[getString(R.string.param_serviceTypeId)] = 4
        hsParam[getString(R.string.param_serviceName)] = sName
        hsParam[getString(R.string.param_serviceType)] = "Postpaid"
        hsParam[getString(R.string.param_mobileNo)] = evMobileno.text.toString().trim()
        hsParam[getString(R.string.param_amount)] = evAmount.text.toString().trim()
        hsParam[getString(R.string.param_circleId)] = "0"
        hsParam[getString(R.string.param_circle)] = "All"
        hsParam[getString(R.string.param_dmrGateway)] = "All"
        hsParam[getString(R.string.param_source)] = "Android"

        mCompositeDisposable.add(
                callApi(requestInterface.rechargeProcess(hsParam), true)
                        .subscribe({ onRechargeServiceResponseSuccess(it) },
                                { onResponseFailure(it, true) })
        )
    }

    /**
     * Picks a dialog by exact Message text. The two known strings get the pending and error
     * dialogs; any other text gets the success dialog, and a null Message there throws.
     */
    private fun onRechargeServiceResponseSuccess(resp: BaseResponse<PrePaidRechargeData>) {
        if (super.onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("PostPaidData json++ =>", json)

        if (resp.Message == "Recharge in Progress") {
            alertPendingDialog(this@PostPaidRechargeActivity, resp.Message)
        } else if (resp.Message == "Recharge Not Successfully Done") {
            alertErrorDialog(this@PostPaidRechargeActivity, resp.Message)
        } else {
            alertSuccessRechargeDialog(this@PostPaidRechargeActivity, resp.Message!!)
        }

        // After one second the balance is fetched again and both inputs are cleared, whichever
        // outcome dialog was shown.
        Handler().postDelayed({ callGetUserDetailAPI(); setClearText() }, 1000)
    }

    private fun setClearText() {
        evMobileno.setText("")
        evAmount.setText("")
    }

    /**
     * Passes false to callApi and onResponseFailure where the other requests here pass true.
     */
    private fun callGetUserDetailAPI() {
        mCompositeDisposable.add(
                callApi(requestInterface.userDetailById(pref.userData.userId!!), false)
                        .subscribe({ onUserResponseSuccess(it) },
                                { onResponseFailure(it, false) })
        )
    }

    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if (super.onStatusFalse(resp, false)) return
        val json = Gson().toJson(resp)
        AppLogger.e("User Data json++ =>", json)
        // walletBalance is asserted non-null, so a response without it throws before any view is
        // updated.
        pref.walletBal = resp.JsonResult?.walletBalance!!
        // Writes into MainActivity's views through its static instance, so MainActivity must have
        // been created and must still hold tvMainBal and nvMenu.
        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainBal).text = String.format("Rs.%1s", DecimalFormat("##.##").format(pref.walletBal.toDouble()))
        val parent = MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0)

        parent.findViewById<TextView>(R.id.tvBalance).text = String.format("%1s", DecimalFormat("##.##").format(pref.walletBal.toDouble()))
        tvBal.text = String.format("Rs.%1s", DecimalFormat("##.##").format(pref.walletBal.toDouble()))
    }

    private fun alertShowTransDialog(arTransData: ArrayList<TransactionData>) {
        try {
            // A first open builds a new dialog; during a refresh the response lands here again and
            // reuses the open one.
            if (!isRefresh) {
                dialog = Dialog(this@PostPaidRechargeActivity)
                dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
                dialog.setContentView(R.layout.dialog_show_transaction)
                dialog.setCanceledOnTouchOutside(true)
                // Resets the flag whichever way the dialog closes, so the next open builds a fresh
                // dialog.
                dialog.setOnDismissListener { isRefresh = false }
            }

            if (arTransData.isEmpty()) {
                dialog.tvNotFound.visibility = View.VISIBLE
                dialog.rvTransactions.visibility = View.GONE
            } else {
                dialog.tvNotFound.visibility = View.GONE
                dialog.rvTransactions.visibility = View.VISIBLE
                // A new adapter is made on every call, so a refresh replaces the rows instead of
                // adding to the old list.
                adapterShowTrans = ShowTransactionAdapter(R.layout.list_item_show_transaction, this@PostPaidRechargeActivity)
                dialog.rvTransactions.adapter = adapterShowTrans
                adapterShowTrans.addAll(arTransData)
            }

            // The listeners are set again on each call, which replaces the previous ones on the
            // same views.
            dialog.llRefreshData.setOnClickListener {
                isRefresh = true
                callShowTransactionAPI()
            }

            dialog.ivClose.setOnClickListener {
                dialog.dismiss()
                isRefresh = false
            }

            // Only a first open shows the dialog; a refresh just updates the one already visible.
            if (!isRefresh) {
                isRefresh = false
                setLayoutParams(dialog)
                dialog.show()
            }

        } catch (e: Exception) {
        }
    }

    /**
     * userId and roleId are asserted non-null before the request is built.
     */
    private fun callShowTransactionAPI() {
        val user = pref.userData
        mCompositeDisposable.add(
                callApi(requestInterface.topTodayRechargeDetail(user.userId!!, user.roleId!!), true)
                        .subscribe({ onTranResponseSuccess(it) },
                                { onResponseFailure(it, true) })
        )
    }

    private fun onTranResponseSuccess(resp: BaseResponse<ArrayList<TransactionData>>) {
        if (super.onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("ServiceData json++ =>", json)
        // JsonResult is asserted non-null; an empty list shows the not-found text in the dialog.
        alertShowTransDialog(resp.JsonResult!!)
    }

    /**
     * Checks only that both fields are non-empty after trimming, focusing the first empty one; the
     * number's length and the amount's value are not checked.
     */
    private fun isValid(): Boolean {
        if (TextUtils.isEmpty(evMobileno.text.toString().trim())) {
            evMobileno.requestFocus()
            alertDialog(this@PostPaidRechargeActivity, getString(R.string.please_enter_mobile_no))
            return false
        }

        if (TextUtils.isEmpty(evAmount.text.toString().trim())) {
            evAmount.requestFocus()
            alertDialog(this@PostPaidRechargeActivity, getString(R.string.please_enter_amount))
            return false
        }

        return true
    }

    private fun alertComplainDialog(rechargeId: String) {
        try {
            // Uses the same isRefresh flag as the transaction dialog, so while a transaction
            // refresh is active the existing complaint dialog, if any, is reused.
            if (!isRefresh || !this::dialogComplain.isInitialized) {
                dialogComplain = Dialog(this@PostPaidRechargeActivity)
                dialogComplain.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialogComplain.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialogComplain.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
                dialogComplain.setContentView(R.layout.dialog_complain_dealer)
                dialogComplain.setCanceledOnTouchOutside(true)
            }

            // The complaint is sent and the dialog closed at once, without waiting for the reply;
            // an empty remark is sent as an empty string.
            dialogComplain.tvCompSubmit.setOnClickListener {
                callComplainAPI(rechargeId, dialogComplain.evRemark.text.toString().trim())
                dialogComplain.dismiss()
            }

            dialogComplain.tvCompCancel.setOnClickListener { dialogComplain.dismiss() }

            setLayoutParams(dialogComplain)
            dialogComplain.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Public, so a complaint can be sent from outside this class. toString on a null userId sends
     * the text "null".
     */
    fun callComplainAPI(rechargeId: String, cMsg: String) {
        val hsParam = HashMap<String, String>()
        hsParam[getString(R.string.param_RechargeId)] = rechargeId
        hsParam[getString(R.string.param_ComplainMessage)] = cMsg
        hsParam[getString(R.string.param_CreatedBy)] = pref.userData.userId.toString()

        mCompositeDisposable.add(
                callApi(requestInterface.rechargeTicket(hsParam), true)
                        .subscribe({ onComplainResponseSuccess(it) },
                                { onResponseFailure(it, true) })
        )
    }

    private fun onComplainResponseSuccess(resp: BaseResponse<String>) {
        if (super.onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("CompalinDealerRespose:", json)
        alertSuccessDialog(this@PostPaidRechargeActivity, resp.Message!!)
    }

    /**
     * Public entry point for filling the amount from outside this class.
     */
    fun setAmount(amount: String) {
        evAmount.setText(amount)
    }

    /**
     * A new dialog and adapter are built on each open, and the offer request is sent before the
     * dialog is shown.
     */
    private fun showSpecialOfferDialog() {
        dialogOffer = Dialog(this)
        dialogOffer.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialogOffer.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogOffer.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
        dialogOffer.setContentView(R.layout.dialog_special_offer)
        dialogOffer.setCanceledOnTouchOutside(true)

        adapterSpecialOffer = SpecialOfferAdapter(R.layout.list_item_specialoffer, this@PostPaidRechargeActivity)
        dialogOffer.rvSpecialOffer.adapter = adapterSpecialOffer

        callSpecialOffer()

        dialogOffer.ivOfferClose.setOnClickListener { dialogOffer.dismiss() }

        setLayoutParams(dialogOffer)
        dialogOffer.show()

    }

    private fun callSpecialOffer() {
        val hsParam = HashMap<String, String>()
        // Sends the trimmed number with sName and crName, so an unselected circle is sent as empty
        // text.
        hsParam[getString(R.string.param_MobileNo)] = evMobileno.text.toString().trim()
        hsParam[getString(R.string.param_ServiceName)] = sName
        hsParam[getString(R.string.param_Circle)] = crName

        mCompositeDisposable.add(
                callApi(requestInterface.mobileROFFERcheck(hsParam), true)
                        .subscribe({ onSpecialOfferSuccess(it) },
                                { onResponseFailure(it, true) })
        )
    }

    private fun onSpecialOfferSuccess(resp: BaseResponse<String>) {
        if (super.onStatusFalse(resp, true)) return

        // JsonResult must be a JSON string whose "records" is an array; a missing key or non-array
        // throws JSONException. Missing "rs" or "desc" fields become empty strings through
        // optString.
        val jsonArray = JSONObject(resp.JsonResult).getJSONArray("records")
        val items = ArrayList<BrowsePlanData>()
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.getJSONObject(i)
            val browsePlanData = BrowsePlanData()
            browsePlanData.Rs = item.optString("rs")
            browsePlanData.desc = item.optString("desc")
            items.add(browsePlanData)
        }

        // The reply fills whichever dialog dialogOffer points to when it arrives, showing the
        // not-found text when no offer was parsed.
        if (items.isEmpty()) {
            dialogOffer.tvOfferNotFound.visibility = View.VISIBLE
            dialogOffer.rvSpecialOffer.visibility = View.GONE
        } else {
            dialogOffer.tvOfferNotFound.visibility = View.GONE
            dialogOffer.rvSpecialOffer.visibility = View.VISIBLE
            adapterSpecialOffer.addAll(items)

        }

    }

    private fun isValidBillFetch(): Boolean {
        if (TextUtils.isEmpty(evMobileno.text.toString().trim())) {
            evMobileno.requestFocus()
            alertDialog(this@PostPaidRechargeActivity, getString(R.string.please_enter_mobile_no))
            return false
        }

        // sCode is empty for any service name setServiceCode does not map, which blocks bill
        // fetch for that service.
        if (TextUtils.isEmpty(sCode)) {
            alertDialog(this@PostPaidRechargeActivity, getString(R.string.please_select_service))
            return false
        }

        return true
    }

    fun callBillFetchAPI() {
        val hsParam = HashMap<String, String>()
        // Sends sCode rather than sName, and the circle id as the literal text "null".
        hsParam[getString(R.string.param_ServiceName)] = sCode
        hsParam[getString(R.string.param_MobileNo)] = evMobileno.text.toString().trim()
        hsParam[getString(R.string.param_circleId)] = "null"

        mCompositeDisposable.add(
                callApi(requestInterface.postpaidCheck(hsParam), true)
                        .subscribe({ onBillFetchResponseSuccess(it) },
                                { onResponseFailure(it, true) })
        )
    }

    private fun onBillFetchResponseSuccess(resp: BaseResponse<String>) {
        // Re-enabled before the status check, so even a failed status leaves the button usable.
        tvBillFetch.isEnabled = true
        if (super.onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("BillFetch json++ =>", json)
        val jsObj = JSONObject(resp.JsonResult)
        // "records" may be an object holding a message, or an array holding either bills or a
        // message in its first entry.
        val recordObj = jsObj.optJSONObject("records")

        // Cleared before refilling, so bills from an earlier fetch are not listed twice.
        if (arData.size > 0) arData.clear()

        if (recordObj != null) {
            alertDialog(this@PostPaidRechargeActivity, recordObj.getString("desc"))
        } else {
            val jsArr = jsObj.getJSONArray("records")
            // An empty array ends here with no alert and no dialog.
            if (jsArr.length() > 0) {
                val obj = jsArr.getJSONObject(0)
                // A non-empty desc on the first entry is treated as a message, and no bills are
                // listed even if later entries hold some.
                if (obj.optString("desc") != "") {
                    alertDialog(this@PostPaidRechargeActivity, obj.getString("desc"))
                } else {
                    for (i in 0 until jsArr.length()) {
                        val item = jsArr.getJSONObject(i)
                        val billFetchData = BillFetchData()
                        // Keys are read with capital first letters; a missing key gives an empty
                        // string.
                        billFetchData.billamount = item.optString("Billamount")
                        billFetchData.netamount = item.optString("Netamount")
                        billFetchData.billdate = item.optString("Billdate")
                        billFetchData.duedate = item.optString("Duedate")
                        arData.add(billFetchData)
                    }
                    showBillFetchDialog()
                }
            }
        }
    }

    private fun showBillFetchDialog() {
        // A new dialog and adapter are built each time, so a second fetch never adds to the rows
        // of the first.
        dialogBillFetch = Dialog(this)
        dialogBillFetch.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialogBillFetch.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogBillFetch.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
        dialogBillFetch.setContentView(R.layout.dialog_postpaid_bill_fetch)
        dialogBillFetch.setCanceledOnTouchOutside(true)

        adapterBillFetch = PostpaidBillFetchAdapter(R.layout.list_item_billfetch, this)
        dialogBillFetch.rvBillFecth.adapter = adapterBillFetch
        adapterBillFetch.addAll(arData)

        dialogBillFetch.ivBillFetchClose.setOnClickListener { dialogBillFetch.dismiss() }

        setLayoutParams(dialogBillFetch)
        dialogBillFetch.show()

    }

    private fun setServiceCode(name: String) { //Maps the service name to the bill-fetch service code
        // Matches the trimmed name exactly and case-sensitively against five names; any other
        // spelling or casing gives an empty sCode.
        when (name.trim()) {
            "JIOPostPaid" -> sCode = "Jio"
            "VodafonePostPaid" -> sCode = "Vodafone"
            "IdeaPostPaid" -> sCode = "Idea"
            "BSNLPostPaid" -> sCode = "BSNLPost"
            "AirtelPostPaid" -> sCode = "Airtel"
            else -> sCode = ""
        }

    }


}
