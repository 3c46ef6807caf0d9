/*
 * Runs a utility bill payment screen. It reads the chosen service from the launching intent, asks
 * the server which extra input fields that service needs, and shows, hides or pre-fills those
 * fields to match. From there the user can pick another service from a searchable dialog, verify a
 * bill number to fetch customer and bill details (service types 6 and 7), submit a payment, list
 * today's transactions and raise a complaint on one of them. Every network call goes through
 * callApi and is added to mCompositeDisposable, and each success handler returns early when
 * onStatusFalse rejects the response. The fields sId, sName, sCode, serviceTypeId and cityName
 * carry the current selection between these flows, and clicks from dialog rows reach onClick,
 * which reads the row position from the view tag.
 */
package com.dramevex.communication.ui.utilityrecharge

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ElectricityInfoData
import com.dramevex.communication.data.model.GasInfoData
import com.dramevex.communication.data.model.PrePaidRechargeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.ServiceParamData
import com.dramevex.communication.data.model.TransTypeData
import com.dramevex.communication.data.model.TransactionData
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.postpaid.ShowTransactionAdapter
import com.dramevex.communication.ui.prepaid.ServiceByImageSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.dorveria.recharge.ui.utilityrecharge.UtilityInfoAdapter

import kotlinx.android.synthetic.main.activity_electricity_bill.*

import java.text.DecimalFormat
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

/**
 * Acts as the click listener for its own views and for rows inside the dialogs it builds. It also
 * acts as the item-selected listener for the service and city spinners, so one onClick and one
 * onItemSelected dispatch on view or parent id for all of them.
 */
class UtilityBillActivity : BaseActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Holds the most recent instance, which init assigns. newInstance returns that reference.
     * Calling it before any instance has run init throws, because the property is lateinit.
     */
    companion object {
        private lateinit var utilityBillActivity: UtilityBillActivity
        fun newInstance(): UtilityBillActivity {
            return utilityBillActivity
        }
    }

    /**
     * Kept as a field so alertComplainDialog can reuse the same dialog while isRefresh is true;
     * the isInitialized check there guards the first use.
     */
    private lateinit var dialogComplain: Dialog
    private lateinit var adapterService: ServiceByImageSpinnerAdapter
    private lateinit var adapterShowTrans: ShowTransactionAdapter
    /**
     * Built anew by every showCustomerInfoDialog call. The tvSelect and tvSelectEle branches of
     * onClick read rows from it by position, so they depend on that dialog having been shown
     * first.
     */
    private lateinit var adapterCustInfo: UtilityInfoAdapter
    private lateinit var adapterCity: CitySpinnerAdapter
    private lateinit var dialog: Dialog
    private lateinit var dialogCustInfo: Dialog
    /**
     * Created in alertShowUtilityDialog before the service request starts, because
     * onServiceResponseSuccess and the search watcher both fill it.
     */
    private lateinit var adapterServiceList: ServiceListAdapter
    private lateinit var dialogUtility: Dialog
    /**
     * Unsorted service list from the last service-by-type response. The search filter works on
     * this list, so filtered results keep the server's order, while the first fill of the dialog
     * uses a copy sorted by name.
     */
    private lateinit var arService: ArrayList<ServiceData>

    /**
     * Service type from the ARG_UTILITY_TYPE extra, 0 when absent. A value of 6 or 7 shows the
     * verify button, and within verify, 6 means electricity lookup while any other value means gas
     * lookup.
     */
    var serviceTypeId: Int = 0
    /**
     * Set to true by the refresh button of the transactions dialog so the next transactions
     * response updates that open dialog instead of building and showing a new one. Dismissing the
     * dialog sets it back to false.
     */
    private var isRefresh: Boolean = false
    var sName = ""
    /**
     * Service id kept as text and parsed with toInt() before each parameter request, so a
     * non-numeric id throws NumberFormatException. The value "43" switches parameter 1 from a text
     * field to the city spinner.
     */
    var sId = "0"
    /**
     * Provider code sent with the electricity and gas lookups. selectedServiceCode sets it from
     * the service name, and callElectricityInfo may replace it based on cityName.
     */
    var sCode = ""
    var serviceType = ""
    /**
     * Name of the city picked in spCity. It stays empty until the spinner reports a selection and
     * is sent as parameter 1 when sId is "43".
     */
    var cityName = ""
    private lateinit var dialogGasInfo: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electricity_bill)
        init()
    }

    /**
     * Stores the static instance, loads the launching service and its parameters, wires click
     * listeners and shows the wallet balance. The service section runs only when all four extras
     * are present; otherwise sId stays "0", no parameter request is made and the verify button
     * keeps its layout visibility.
     */
    private fun init() {
        utilityBillActivity = this
        if (intent.hasExtra("ARG_UTILITY_TYPE") && intent.hasExtra("ARG_UTITITY_TITLE")
            && intent.hasExtra("ARG_UTILITY_PAYMENT") && intent.hasExtra("ARG_SERVICE_NAME")
        ) {
            // The ServiceData extra arrives as a JSON string. The !! on id and serviceName throw
            // if either field is missing from that JSON.
            val sData =
                Gson().fromJson(intent.getStringExtra("ARG_SERVICE_NAME"), ServiceData::class.java)
            sId = sData.id!!
            sName = sData.serviceName!!
            AppGlobal.loadImage(this, sData.applicationImages, ivService)
            tvRechargeName.text = sName

            // The parameter request is asynchronous, so its response arrives after the rest of
            // init has run. selectedServiceCode only sets sCode and does not wait on it.
            callServiceParamAPI(sId.toInt())
            selectedServiceCode(sName)

            tvTitleOther.text = intent.getStringExtra("ARG_UTITITY_TITLE")
            tvUtilityTitle.text = intent.getStringExtra("ARG_UTITITY_TITLE")
            serviceTypeId = intent.getIntExtra("ARG_UTILITY_TYPE", 0)
            serviceType = intent.getStringExtra("ARG_UTILITY_PAYMENT") ?: ""

            // Verify is offered only for types 6 and 7, the two types onClick can route to an
            // electricity or gas lookup.
            if (serviceTypeId == 6 || serviceTypeId == 7) {
                tvVerify.visibility = View.VISIBLE
            } else {
                tvVerify.visibility = View.GONE
            }
        }
        llShowTransOther.visibility = View.VISIBLE
        ivBack.setOnClickListener(this)
        tvProceedToRecharge.setOnClickListener(this)
        llShowTransOther.setOnClickListener(this)
        tvVerify.setOnClickListener(this)
        llService.setOnClickListener(this)

        tvBal.text = String.format(
            "Rs.%1s",
            DecimalFormat("##.##").format(pref.walletBal.toDouble())
        )
    }

    /**
     * Handles views on this screen and views inside the dialogs. For dialog rows, view.tag must
     * hold the row's Int position in the matching adapter, or the cast throws ClassCastException.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llService -> {
                alertShowUtilityDialog()
            }
            R.id.ivBack -> {
                onBackPressed()
            }
            // Only opens the confirmation dialog with the trimmed bill number and amount. No
            // payment request is sent from this branch, and no input is checked here.
            R.id.tvProceedToRecharge -> {
                val number = evBillNo.text.toString().trim()
                val amount = evAmount.text.toString().trim()
                AppGlobal.alertRechargeDialog(this, sName, number, amount, 4)
            }
            // Both lookups need a non-empty bill number first. Type 6 goes to the electricity
            // lookup, and every other type that reaches here, in practice 7, goes to the gas
            // lookup.
            R.id.tvVerify -> {
                if (serviceTypeId == 6) {
                    if (isValid()) {
                        callElectricityInfo()
                    }
                } else {
                    if (isValid()) {
                        callGasInfoAPI()
                    }
                }
            }
            R.id.llShowTransOther -> {
                callShowTransactionAPI()
            }
            // The tag is the row position in the transactions adapter. The row's id becomes the
            // recharge id of the complaint, and !! throws if the row has none.
            R.id.tvComplain -> {
                val pos = view.tag as Int
                val id = adapterShowTrans.getItem(pos).id!!
                alertComplainDialog(id.toString())
            }
            // Copies the row's bill amount into the amount field unchanged, decimals included,
            // then closes the customer info dialog when one was built.
            R.id.tvSelect -> {
                val pos = view.tag as Int
                val data = adapterCustInfo.getItem(pos)
                evAmount.setText(data.billAmount)
                if (this::dialogCustInfo.isInitialized) {
                    dialogCustInfo.dismiss()
                }
            }
            // Picking a service in the list dialog repeats what init does for the launching
            // service: it updates name, id and image, requests that service's parameters and
            // recomputes sCode.
            R.id.llServiceMain -> {
                dialogUtility.dismiss()
                val pos = view.tag as Int
                val data = adapterServiceList.getItem(pos)
                sName = data.serviceName!!
                sId = data.id!!
                tvService.text = sName
                AppGlobal.loadImage(this, data.applicationImages, ivServiceImg)
                callServiceParamAPI(sId.toInt())
                selectedServiceCode(sName)
            }
            // Keeps only the integer part of the bill amount. For "1520.75", split(".") gives
            // ["1520", "75"] and "1520" is written. An amount with no dot, such as "980", is
            // written unchanged.
            R.id.tvSelectEle -> {
                val pos = view.tag as Int
                val data = adapterCustInfo.getItem(pos)
                if (AppGlobal.isNotEmpty(data.billAmount)) {
                    val parts: List<String>? = data.billAmount?.split(".")
                    if (parts?.isEmpty() != true) {
                        evAmount.setText(parts?.get(0))
                    }
                }
                // It is specifically used for torrentPower
                if (sName.toLowerCase(Locale.getDefault()).contains("torrent")) {
                    evParam5.setText(data.customerName)
                } else {
                    evParam5.setText(data.customerName)
                }

                if (this::dialogCustInfo.isInitialized) {
                    dialogCustInfo.dismiss()
                }
            }
        }
    }

    /**
     * Checks only that the bill number is non-empty after trimming. The amount and the extra
     * parameters are not checked here.
     */
    private fun isValid(): Boolean {
        val mNo = evBillNo.text.toString().trim()
        if (TextUtils.isEmpty(mNo)) {
            evBillNo.requestFocus()
            AppGlobal.alertDialog(this, "Please enter Bill Number")
            return false
        }
        return true
    }

    /**
     * spServiceName gets its adapter and this listener in onServiceResponseSuccess, and spCity
     * gets them in setCityData. The casts assume those adapters return ServiceData and
     * TransTypeData items.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        when (parent?.id) {
            R.id.spServiceName -> {
                val data = adapterService.getItem(pos) as ServiceData
                sName = data.serviceName!!
                sId = data.id!!
                callServiceParamAPI(sId.toInt())
                selectedServiceCode(sName)
            }
            // The !! throws if the city entry has no name. Every entry built in setCityData has
            // one.
            R.id.spCity -> {
                val data = adapterCity.getItem(pos) as TransTypeData
                cityName = data.name!!
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Loads the services of the given type for the service list dialog. The response handler
     * writes into dialogUtility and adapterServiceList, so those must already exist, as they do
     * when alertShowUtilityDialog calls this.
     */
    private fun callServiceAPI(typeId: Int) {

        mCompositeDisposable.add(
            callApi(requestInterface.serviceByType(typeId), true)
                .subscribe(
                    { resp -> onServiceResponseSuccess(resp) },
                    { error -> onResponseFailure(error, true) })
        )
    }

    /**
     * An empty list shows the not-found text in the list dialog. Otherwise the list is sorted by
     * serviceName, which places a null name first, and the sorted copy fills both the list dialog
     * and the spinner adapter. The !! on jsonResult throws when a passing response carries no
     * result.
     */
    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {
        if (super.onStatusFalse(resp, true))
            return

        AppLogger.e("ServiceData json++ =>", Gson().toJson(resp))

        arService = resp.jsonResult!!
        if (arService.isEmpty()) {
            val serviceData = ServiceData()
            serviceData.id = "0"
            serviceData.serviceName = ("No Any Service")
            dialogUtility.findViewById<TextView>(R.id.tvUtilityNotFound).visibility = View.VISIBLE
            dialogUtility.findViewById<RecyclerView>(R.id.rvUtility).visibility = View.GONE
            adapterService = ServiceByImageSpinnerAdapter(arService, this)
        } else {
            dialogUtility.findViewById<TextView>(R.id.tvUtilityNotFound).visibility = View.GONE
            dialogUtility.findViewById<RecyclerView>(R.id.rvUtility).visibility = View.VISIBLE
            val sortedList = arService.sortedBy {
                it.serviceName
            }
            adapterService = ServiceByImageSpinnerAdapter(ArrayList(sortedList), this)
            adapterServiceList.addAll(sortedList)
        }
        spServiceName.adapter = adapterService
        spServiceName.onItemSelectedListener = this
    }

    /**
     * Asks the server which extra parameter fields the given service needs. The response rebuilds
     * the form through onServiceParamResponseSuccess.
     */
    private fun callServiceParamAPI(ids: Int) {

        mCompositeDisposable.add(
            callApi(requestInterface.serviceAdditionalParameter(ids), true)
                .subscribe(
                    { resp -> onServiceParamResponseSuccess(resp) },
                    { error -> onResponseFailure(error, true) })
        )
    }

    /**
     * Clearing has to come before setOtherParam, because setOtherParam writes fixed coordinate
     * values into some fields and setClearText would erase them. Clearing also empties the bill
     * number and amount on every service change.
     */
    private fun onServiceParamResponseSuccess(resp: BaseResponse<ServiceParamData>) {
        if (super.onStatusFalse(resp, true))
            return

        AppLogger.e("ServiceTypeParamData json++ =>", Gson().toJson(resp))

        val data = resp.jsonResult!!
        setClearText()
        setOtherParam(data)
    }


    /**
     * Starts from all ten parameter fields hidden, then shows each one whose flag is true, with
     * the label as hint. Each flag is read with !!, so a null flag throws. Fields labelled "Lat"
     * or "Long" get a fixed coordinate, are disabled and stay hidden, so their value is still sent
     * with the payment.
     */
    private fun setOtherParam(sData: ServiceParamData) {
        setVisibilityOtherParam()

        if (sData.otherParamer!!) {
            tiParam.visibility = View.VISIBLE
            tiParam.hint = sData.otherParamerLabel
        }
        if (sData.otherParamer1!!) {
            // For service id "43" the city spinner replaces the text field for parameter 1, and
            // callUtilityRechargeTypeAPI sends cityName in its place.
            if (sId == "43") {
                llCity.visibility = View.VISIBLE
                setCityData()
            } else {
                tiParam1.visibility = View.VISIBLE
                tiParam1.hint = sData.otherParamer1Lable
            }
        }
        if (sData.otherParamer2!!) {
            tiParam2.hint = sData.otherParamer2Label
            tiParam2.visibility = View.VISIBLE
            evParam2.isEnabled = true

            // The Lat/Long match is exact and case-sensitive. Any other label leaves the field
            // visible, enabled and empty for the user.
            if (sData.otherParamer2Label == "Lat") {
                evParam2.setText("23.1003804")
                evParam2.isEnabled = false
                tiParam2.visibility = View.GONE
            }
        }

        if (sData.otherParamer3!!) {
            tiParam3.visibility = View.VISIBLE
            tiParam3.hint = sData.otherParamer3Label
            evParam3.isEnabled = true
            if (sData.otherParamer3Label == "Long") {
                evParam3.setText("72.5500481")
                tiParam3.visibility = View.GONE
                evParam3.isEnabled = false
            } else if (sData.otherParamer3Label == "Lat") {
                evParam3.setText("23.1003804")
                tiParam3.visibility = View.GONE
                evParam3.isEnabled = false
            }
        }
        if (sData.otherParamer4!!) {
            tiParam4.visibility = View.VISIBLE
            tiParam4.hint = sData.otherParamer4Label
            evParam4.isEnabled = true
            if (sData.otherParamer4Label == "Long") {
                evParam4.setText("72.5500481")
               evParam4.isEnabled = false
                tiParam4.visibility = View.GONE
            } else if (sData.otherParamer4Label == "Lat") {
                evParam4.setText("23.1003804")
                evParam4.isEnabled = false
                tiParam4.visibility = View.GONE
            }
        }

        // Parameter 5 is also where the name chosen in the customer and gas info dialogs is
        // written.
        if (sData.otherParamer5!!) {
            tiParam5.visibility = View.VISIBLE
            tiParam5.hint = sData.otherParamer5Label
            evParam5.isEnabled = true
            if (sData.otherParamer5Label == "Long") {
                evParam5.setText("72.5500481")
                evParam5.isEnabled = false
                tiParam5.visibility = View.GONE
            }
        }
        if (sData.otherParamer6!!) {
            tiParam6.visibility = View.VISIBLE
            tiParam6.hint = sData.otherParamer6Label
        }
        if (sData.otherParamer7!!) {
            tiParam7.visibility = View.VISIBLE
            tiParam7.hint = sData.otherParamer7Label
        }
        if (sData.otherParamer8!!) {
            tiParam8.visibility = View.VISIBLE
            tiParam8.hint = sData.otherParamer8Label
        }
        if (sData.otherParamer9!!) {
            tiParam9.visibility = View.VISIBLE
            tiParam9.hint = sData.otherParamer9Label
        }
    }

    /**
     * Offers five fixed cities to the city spinner. cityName follows whatever the spinner reports
     * to onItemSelected, and callElectricityInfo maps that name to a provider code.
     */
    private fun setCityData() {
        val arCity = ArrayList<TransTypeData>()
        arCity.add(TransTypeData("1", "Ahmedabad"))
        arCity.add(TransTypeData("2", "Surat"))
        arCity.add(TransTypeData("3", "Agra"))
        arCity.add(TransTypeData("4", "Bhiwandi"))
        arCity.add(TransTypeData("5", "Dahej"))

        adapterCity = CitySpinnerAdapter(arCity, this)
        spCity.adapter = adapterCity
        spCity.onItemSelectedListener = this
    }

    /**
     * Resets the form before setOtherParam decides which fields to show, so fields from a
     * previously chosen service do not stay visible.
     */
    private fun setVisibilityOtherParam() {
        tiParam.visibility = View.GONE
        tiParam1.visibility = View.GONE
        tiParam2.visibility = View.GONE
        tiParam3.visibility = View.GONE
        tiParam4.visibility = View.GONE
        tiParam5.visibility = View.GONE
        tiParam6.visibility = View.GONE
        tiParam7.visibility = View.GONE
        tiParam8.visibility = View.GONE
        tiParam9.visibility = View.GONE
    }

    /**
     * The proceed button is disabled until a response or an error arrives. It is re-enabled before
     * the status check, so a false status also re-enables it.
     */
    fun callUtilityRechargeTypeAPI() {
        // Stops repeated taps from sending the payment twice while the request is in flight.
        tvProceedToRecharge.isEnabled = false
        // The keys come from string resources. Values mix String and Int, which is why the map
        // type is Any.
        val param = HashMap<String, Any>()
        param[getString(R.string.param_serviceId)] = sId
        param[getString(R.string.param_serviceTypeId)] = serviceTypeId
        param[getString(R.string.param_serviceName)] = sName
        param[getString(R.string.param_serviceType)] = serviceType
        param[getString(R.string.param_mobileNo)] = evBillNo.text.toString().trim()
        param[getString(R.string.param_amount)] = evAmount.text.toString().trim()
        param[getString(R.string.param_circleId)] = "0"
        param[getString(R.string.param_circle)] = "All"
        param[getString(R.string.param_dmrGateway)] = "All"
        param[getString(R.string.param_source)] = "Android"
        // Parameters 0 to 9 are sent. Hidden fields are sent as well, usually as empty text or a
        // fixed Lat/Long value.
        param[getString(R.string.param_OtherParameter)] = evParam.text.toString().trim()

        // For service "43" the city chosen in the spinner is sent, because the parameter 1 text
        // field stays hidden for that service.
        if (sId == "43") {
            param[getString(R.string.param_OtherParameter1)] = cityName
        } else {
            param[getString(R.string.param_OtherParameter1)] = evParam1.text.toString().trim()
        }
        param[getString(R.string.param_OtherParameter2)] = evParam2.text.toString().trim()
        param[getString(R.string.param_OtherParameter3)] = evParam3.text.toString().trim()
        param[getString(R.string.param_OtherParameter4)] = evParam4.text.toString().trim()
        param[getString(R.string.param_OtherParameter5)] = evParam5.text.toString().trim()
        param[getString(R.string.param_OtherParameter6)] = evParam6.text.toString().trim()
        param[getString(R.string.param_OtherParameter7)] = evParam7.text.toString().trim()
        param[getString(R.string.param_OtherParameter8)] = evParam8.text.toString().trim()
        param[getString(R.string.param_OtherParameter9)] = evParam9.text.toString().trim()

        mCompositeDisposable.add(
            callApi(requestInterface.rechargeProcess(param), true)
                .subscribe(
                    { resp -> onRechargeServiceResponseSuccess(resp) },
                    { error -> tvProceedToRecharge.isEnabled = true; onResponseFailure(error, true) })
        )
    }

    /**
     * The result dialog depends on an exact message match: "Recharge in Progress" shows the
     * pending dialog, "Recharge Not Successfully Done" shows the error dialog, and any other
     * message shows success. The !! throws if that other message is null.
     */
    private fun onRechargeServiceResponseSuccess(resp: BaseResponse<PrePaidRechargeData>) {
        tvProceedToRecharge.isEnabled = true
        if (super.onStatusFalse(resp, true))
            return

        AppLogger.e("UtilityPaymentData json++ =>", Gson().toJson(resp))
        if (resp.message == "Recharge in Progress")
            AppGlobal.alertPendingDialog(this, resp.message)
        else if (resp.message == "Recharge Not Successfully Done") {
            AppGlobal.alertErrorDialog(this, resp.message)
        } else {
            AppGlobal.alertSuccessDialog(this, resp.message!!)
        }

        // After one second the balance is refreshed from the server and the form is cleared.
        // Handler() posts to the current thread's looper, here the main thread that delivered the
        // response.
        Handler().postDelayed({
            callGetUserDetailAPI()
            setClearText()
        }, 1000)
    }

    /**
     * Empties the bill number, the amount and all ten parameters, and hides the city row. Field
     * visibility and the enabled state are left as they were, and setOtherParam restores the city
     * row when needed.
     */
    private fun setClearText() {
        evBillNo.setText("")
        evAmount.setText("")
        evParam.setText("")
        evParam1.setText("")
        evParam2.setText("")
        evParam3.setText("")
        evParam4.setText("")
        evParam5.setText("")
        evParam6.setText("")
        evParam7.setText("")
        evParam8.setText("")
        evParam9.setText("")
        llCity.visibility = View.GONE
    }

    /**
     * Refreshes the wallet balance after a payment. It passes false to callApi and to
     * onResponseFailure, unlike the other requests here, which pass true.
     */
    private fun callGetUserDetailAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.userDetailById(pref.userData.userId!!), false)
                .subscribe(
                    { resp -> onUserResponseSuccess(resp) },
                    { error -> onResponseFailure(error, false) })
        )
    }

    /**
     * Stores the new balance in pref, then writes it to the main screen's balance text, to the
     * navigation header (without the "Rs." prefix) and to this screen. MainActivity.mainInstance()
     * has to return a live activity whose layout holds those views.
     */
    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if (super.onStatusFalse(resp, false))
            return

        AppLogger.e("User Data json++ =>", Gson().toJson(resp))

        // The !! throws when the result or its walletBalance is null, and in that case none of the
        // three labels is updated.
        pref.walletBal = resp.jsonResult?.walletBalance!!

        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainBal).text =
            String.format(
                "Rs.%1s",
                DecimalFormat("##.##").format(pref.walletBal.toDouble())
            )
        val headerView =
            MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0)
        headerView.findViewById<TextView>(R.id.tvBalance).text =
            String.format("%1s", DecimalFormat("##.##").format(pref.walletBal.toDouble()))
        tvBal.text = String.format(
            "Rs.%1s",
            DecimalFormat("##.##").format(pref.walletBal.toDouble())
        )
    }

    /**
     * Builds the same request as a payment except that no amount is sent and parameter 1 always
     * comes from its text field, even for service "43". On success it only shows the server's
     * message.
     */
    private fun callBillFetchAPI() {
        val param = HashMap<String, Any>()
        param[getString(R.string.param_serviceId)] = sId
        param[getString(R.string.param_serviceTypeId)] = serviceTypeId
        param[getString(R.string.param_serviceName)] = sName
        param[getString(R.string.param_serviceType)] = serviceType
        param[getString(R.string.param_mobileNo)] = evBillNo.text.toString().trim()
        param[getString(R.string.param_circleId)] = "0"
        param[getString(R.string.param_circle)] = "All"
        param[getString(R.string.param_dmrGateway)] = "All"
        param[getString(R.string.param_source)] = "Android"
        param[getString(R.string.param_OtherParameter)] = evParam.text.toString().trim()
        param[getString(R.string.param_OtherParameter1)] = evParam1.text.toString().trim()
        param[getString(R.string.param_OtherParameter2)] = evParam2.text.toString().trim()
        param[getString(R.string.param_OtherParameter3)] = evParam3.text.toString().trim()
        param[getString(R.string.param_OtherParameter4)] = evParam4.text.toString().trim()
        param[getString(R.string.param_OtherParameter5)] = evParam5.text.toString().trim()
        param[getString(R.string.param_OtherParameter6)] = evParam6.text.toString().trim()
        param[getString(R.string.param_OtherParameter7)] = evParam7.text.toString().trim()
        param[getString(R.string.param_OtherParameter8)] = evParam8.text.toString().trim()
        param[getString(R.string.param_OtherParameter9)] = evParam9.text.toString().trim()

        mCompositeDisposable.add(
            callApi(requestInterface.fetchBill(param), true)
                .subscribe(
                    { resp -> onBillFetchResponseSuccess(resp) },
                    { error -> onResponseFailure(error, true) })
        )
    }

    private fun onBillFetchResponseSuccess(resp: BaseResponse<ArrayList<String>>) {

        if (super.onStatusFalse(resp, true))
            return

        AppLogger.e("BillFetchData json++ =>", Gson().toJson(resp))

        AppGlobal.alertSuccessDialog(this, resp.message!!)
    }

    /**
     * With isRefresh false it builds, fills and shows a new dialog. With isRefresh true, set by
     * the refresh button, it refills the existing dialog without showing it again. Every exception
     * inside is caught, so a failure here leaves no dialog and no message.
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
            // When the list is empty the previous adapter stays attached but hidden behind the
            // not-found text. A non-empty list gets a new adapter each time, and the complaint
            // branch in onClick reads from it.
            if (arTransData.isEmpty()) {
                dialog.findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
                dialog.findViewById<RecyclerView>(R.id.rvTransactions).visibility = View.GONE
            } else {
                dialog.findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
                dialog.findViewById<RecyclerView>(R.id.rvTransactions).visibility = View.VISIBLE
                adapterShowTrans =
                    ShowTransactionAdapter(R.layout.list_item_show_transaction, this)
                dialog.findViewById<RecyclerView>(R.id.rvTransactions).adapter = adapterShowTrans
                adapterShowTrans.addAll(arTransData)
            }
            // Refresh marks the next response as an update of this open dialog before it
            // re-requests the list.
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

    /**
     * Requests today's transactions for the stored user and role. The !! on userId and roleId
     * throws when either is missing from pref.userData.
     */
    private fun callShowTransactionAPI() {
        mCompositeDisposable.add(
            callApi(
                requestInterface.topTodayRechargeDetail(
                    UserId = pref.userData.userId!!,
                    RoleId = pref.userData.roleId!!
                ), true
            )
                .subscribe(
                    { resp -> onTranResponseSuccess(resp) },
                    { error -> onResponseFailure(error, true) })
        )
    }

    /**
     * Hands the list to alertShowTransDialog, which uses isRefresh to choose between a new dialog
     * and refreshing the open one.
     */
    private fun onTranResponseSuccess(resp: BaseResponse<ArrayList<TransactionData>>) {
        if (super.onStatusFalse(resp, true))
            return

        AppLogger.e("ServiceData json++ =>", Gson().toJson(resp))

        alertShowTransDialog(resp.jsonResult!!)
    }

    /**
     * A new complaint dialog is built when isRefresh is false or none exists. Otherwise the previous
     * instance is reused and its click handlers are replaced for this rechargeId.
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

            // The listener is set again on every call, so on a reused dialog the submit button
            // acts on the latest rechargeId. The remark is sent untrimmed, and only a fully empty
            // remark is refused.
            dialogComplain.findViewById<TextView>(R.id.tvCompSubmit).setOnClickListener {
                val cMsg = dialogComplain.findViewById<EditText>(R.id.evRemark).text.toString()
                if (TextUtils.isEmpty(cMsg)) {
                    dialogComplain.findViewById<EditText>(R.id.evRemark).requestFocus()
                    AppGlobal.alertDialog(this, "Please enter Complain Message")
                    return@setOnClickListener
                }
                callComplainAPI(rechargeId, cMsg)
            }

            dialogComplain.findViewById<TextView>(R.id.tvCompCancel).setOnClickListener {
                dialogComplain.dismiss()
            }

            AppGlobal.setLayoutParams(dialogComplain)
            dialogComplain.show()
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the complaint with the recharge id, message and creating user id. The user id comes
     * from toString(), so a null id is sent as the text "null".
     */
    fun callComplainAPI(rechargeId: String, cMsg: String) {
        val param = HashMap<String, String>()
        param[getString(R.string.param_RechargeId)] = rechargeId
        param[getString(R.string.param_ComplainMessage)] = cMsg
        param[getString(R.string.param_CreatedBy)] = pref.userData.userId.toString()

        mCompositeDisposable.add(
            callApi(requestInterface.rechargeTicket(param), true)
                .subscribe(
                    { resp -> onComplainResponseSuccess(resp) },
                    { error -> onResponseFailure(error, true) })
        )
    }

    /**
     * Shows the server's message as success. The complaint dialog is not dismissed here.
     */
    private fun onComplainResponseSuccess(resp: BaseResponse<String>) {
        if (super.onStatusFalse(resp, true))
            return

        AppLogger.e("CompalinDealerRespo:", Gson().toJson(resp))

        AppGlobal.alertSuccessDialog(this, resp.message!!)
    }

    /**
     * Builds a new dialog on each call and replaces adapterCustInfo, so the select branches in
     * onClick always read from the latest list.
     */
    private fun showCustomerInfoDialog(arData: ArrayList<ElectricityInfoData>) {
        dialogCustInfo = Dialog(this)
        dialogCustInfo.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialogCustInfo.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogCustInfo.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
        dialogCustInfo.setContentView(R.layout.dialog_special_offer)
        dialogCustInfo.setCanceledOnTouchOutside(true)

        adapterCustInfo = UtilityInfoAdapter(R.layout.list_item_utility_info, this)
        dialogCustInfo.findViewById<RecyclerView>(R.id.rvSpecialOffer).adapter =
            adapterCustInfo

        if (arData.isEmpty()) {
            dialogCustInfo.findViewById<TextView>(R.id.tvOfferNotFound).visibility = View.VISIBLE
            dialogCustInfo.findViewById<RecyclerView>(R.id.rvSpecialOffer).visibility = View.GONE
        } else if (AppGlobal.isEmpty(arData[0].customerName)) {
            dialogCustInfo.findViewById<TextView>(R.id.tvOfferNotFound).visibility = View.VISIBLE
            dialogCustInfo.findViewById<RecyclerView>(R.id.rvSpecialOffer).visibility = View.GONE
            dialogCustInfo.findViewById<TextView>(R.id.tvOfferNotFound).text =
                "No Customer Info Found"
        } else {
            dialogCustInfo.findViewById<TextView>(R.id.tvOfferNotFound).visibility = View.GONE
            dialogCustInfo.findViewById<RecyclerView>(R.id.rvSpecialOffer).visibility = View.VISIBLE
            adapterCustInfo.addAll(arData)
        }

        // Types 6 and 7 set the title. Any other type keeps the title from the layout.
        if (serviceTypeId == 6) {
            dialogCustInfo.findViewById<TextView>(R.id.tvTitle).text = "Electricity Info"
        } else if (serviceTypeId == 7) {
            dialogCustInfo.findViewById<TextView>(R.id.tvTitle).text = "GasBill Info"
        }

        dialogCustInfo.findViewById<RoundedImageView>(R.id.ivOfferClose).setOnClickListener {
            dialogCustInfo.dismiss()
        }

        AppGlobal.setLayoutParams(dialogCustInfo)
        dialogCustInfo.show()
    }

    /**
     * For one specific service name, the provider code comes from the selected city, and an
     * unknown or empty city gives an empty code. For every other service the code stays as
     * selectedServiceCode set it.
     */
    private fun callElectricityInfo() {

        if (sName == "TorrentPower") {
            sCode = when (cityName) {
                "Bhiwandi" -> {
                    "TORRENTBHIVA"
                }
                "Agra" -> {
                    "TORRENTAGRA"
                }
                "Dahej" -> {
                    "TORRENTDAHEJ"
                }
                "Surat" -> {
                    "TORRENTSURAT"
                }
                "Ahmedabad" -> {
                    "TORRENTAHME"
                }
                else -> {
                    ""
                }
            }
        }

        // Circle is sent as the literal text "null", not as a missing value.
        val param = HashMap<String, String>()
        param[getString(R.string.param_MobileNo)] = evBillNo.text.toString().trim()
        param[getString(R.string.param_ServiceName)] = sCode
        param[getString(R.string.param_Circle)] = "null"

        mCompositeDisposable.add(
            callApi(requestInterface.electricityInfo(param), true)
                .subscribe(
                    { resp -> onElectricityInfoSuccess(resp) },
                    { error -> onResponseFailure(error, true) })
        )
    }

    /**
     * The result is a JSON string parsed here. If records is an object, its msg is shown. If
     * records is an array, a first entry whose desc says no bill is due or no plan is available
     * shows that text; otherwise every entry becomes a row in the customer info dialog. When
     * records is missing, null or an empty array, nothing is shown.
     */
    private fun onElectricityInfoSuccess(resp: BaseResponse<String>) {
        if (super.onStatusFalse(resp, true))
            return

        AppLogger.e("ElectricityInfoData json++ =>", Gson().toJson(resp))

        val jsonObj = JSONObject(resp.jsonResult)
        if (!jsonObj.isNull("records")) {
            if (jsonObj.get("records") is JSONObject) {
                val jsnData = jsonObj.getJSONObject("records")
                // getString throws JSONException when the records object has no msg key, whereas
                // the entries below are read with optString and default to an empty string.
                val message = jsnData.getString("msg")
                AppGlobal.alertDialog(this, message)
            } else {
                val resultData = jsonObj.getJSONArray("records")
                if (resultData.length() != 0) {
                    if (resultData.getJSONObject(0).optString("desc") == "Payment received for the billing period - no bill due"
                        || resultData.getJSONObject(0)
                            .optString("desc") == "Plan Not Available"
                    ) {
                        val desc = resultData.getJSONObject(0).optString("desc")
                        AppGlobal.alertInfoDialog(this, desc)
                    } else {
                        val arCustInfo = ArrayList<ElectricityInfoData>()
                        for (i in 0 until resultData.length()) {
                            val jsnCustInfo = resultData.getJSONObject(i)
                            val custInfo = ElectricityInfoData()
                            custInfo.customerName = jsnCustInfo.optString("CustomerName")
                            custInfo.billAmount = jsnCustInfo.optString("Billamount")
                            custInfo.billDate = jsnCustInfo.optString("Billdate")
                            custInfo.dueDate = jsnCustInfo.optString("Duedate")
                            arCustInfo.add(custInfo)
                        }
                        showCustomerInfoDialog(arCustInfo)
                    }
                }
            }
        }
    }

    /**
     * Sends the bill number and the code from selectedServiceCode. No city override or circle
     * applies to gas lookups.
     */
    private fun callGasInfoAPI() {
        val param = HashMap<String, String>()
        param[getString(R.string.param_MobileNo)] = evBillNo.text.toString().trim()
        param[getString(R.string.param_ServiceName)] = sCode

        mCompositeDisposable.add(
            callApi(requestInterface.gasInfo(param), true)
                .subscribe(
                    { resp -> onGasInfoSuccess(resp) },
                    { error -> onResponseFailure(error, true) })
        )
    }

    /**
     * A status of "0" shows a not-found alert. getString throws when status is absent. Otherwise
     * only an object under records is used: a msg of "Plan Not Available" is shown as an alert,
     * and any other object fills and opens the gas bill dialog.
     */
    private fun onGasInfoSuccess(resp: BaseResponse<String>) {
        if (super.onStatusFalse(resp, true))
            return

        AppLogger.e("GasInfoData json++ =>", Gson().toJson(resp))

        val jsonObj = JSONObject(resp.jsonResult)
        if (jsonObj.getString("status") == "0") {
            AppGlobal.alertDialog(this, "Customer Info Not Found")
        } else {
            if (!jsonObj.isNull("records")) {
                if (jsonObj.get("records") is JSONObject) {
                    val jsnData = jsonObj.getJSONObject("records")
                    val gasData = GasInfoData()
                    if (jsnData.optString("msg") == "Plan Not Available") {
                        val message = jsnData.optString("msg")
                        AppGlobal.alertDialog(this, message)
                    } else {
                        gasData.customerName = jsnData.optString("CustomerName")
                        gasData.billAmount = jsnData.optString("BillAmount")
                        gasData.dueAmt = jsnData.optString("DueAmt")
                        gasData.dueDate = jsnData.optString("Duedate")
                        showGasBillInfoDialog(gasData)
                    }
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call with the four values from the lookup. Selecting the bill
     * copies the integer part of the amount into the amount field and the customer name into
     * parameter 5: for "845.50", "845" is written.
     */
    private fun showGasBillInfoDialog(gasData: GasInfoData) {
        dialogGasInfo = Dialog(this)
        dialogGasInfo.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialogGasInfo.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogGasInfo.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
        dialogGasInfo.setContentView(R.layout.dialog_gas_bill_info)
        dialogGasInfo.setCanceledOnTouchOutside(true)

        dialogGasInfo.findViewById<TextView>(R.id.tvBalance).text = gasData.billAmount
        dialogGasInfo.findViewById<TextView>(R.id.tvCustomerName).text = gasData.customerName
        dialogGasInfo.findViewById<TextView>(R.id.tvDueAmount).text = gasData.dueAmt
        dialogGasInfo.findViewById<TextView>(R.id.tvDueDate).text = gasData.dueDate

        dialogGasInfo.findViewById<RoundedImageView>(R.id.ivGasInfoClose).setOnClickListener {
            dialogGasInfo.dismiss()
        }

        dialogGasInfo.findViewById<TextView>(R.id.tvSelectGasBill).setOnClickListener {

            if (AppGlobal.isNotEmpty(gasData.billAmount)) {
                val parts: List<String>? = gasData.billAmount?.split(".")
                if (parts?.isEmpty() != true) {
                    evAmount.setText(parts?.get(0))
                }
            }
            evParam5.setText(gasData.customerName)
            dialogGasInfo.dismiss()
        }

        AppGlobal.setLayoutParams(dialogGasInfo)
        dialogGasInfo.show()
    }


    /**
     * Maps the exact, case-sensitive service name to the provider code used by the electricity and
     * gas lookups. Any name not listed gives an empty code. It must run whenever sName changes,
     * which init, the list dialog and the service spinner all do.
     */
    private fun selectedServiceCode(sName: String) {

        sCode = when (sName) {
            "MahanagarGas" -> {
                "MHGL"
            }
            "TPAjmerDistributionLtd" -> {
                "TPADL"
            }
            "AssamPowerDistributionCompanyLtd(NON-RAPDR)" -> {
                "NRAPDR"
            }
            "EasternPowerDistributionCompanyofAndhraPradeshLtd" -> {
                "APEPDCL"
            }
            "UniqueCentralPipedGas" -> {
                "UCPG"
            }
            "JodhpurVidyutVitranNigamLtd" -> {
                "JDVVNL"
            }
            "TataPower" -> {
                "TATA"
            }
            "GulbargaElectricitySupplyCompanyLtd" -> {
                "GESCOM"
            }
            "AdaniGas" -> {
                "ADGL"
            }
            "UttarHaryanaBijliVitranNigam" -> {
                "UHBVN"
            }
            "KotaElectricityDistributionLtd" -> {
                "KEDL"
            }
            "BSESYamuna" -> {
                "BSESY"
            }
            "SouthernPowerDistributionCompanyofAPLtd" -> {
                "APSPDCL"
            }
            "BangaloreElectricitySupplyCompanyLtd" -> {
                "BESCOM"
            }
            "BikanerElectricitySupplyLimited" -> {
                "KEDL"
            }
            "TamilNaduElectricityBoard" -> {
                "TNEB"
            }
            "VadodaraGas" -> {
                "VDGL"
            }
            "AjmerVidyutVitranNigamLtd" -> {
                "AVVNL"
            }
            "AssamPowerDistributionCompanyLtd(RAPDR)" -> {
                "TNEB"
            }
            "HaryanaCityGas" -> {
                "HCGL"
            }
            "SabarmatiGasUP" -> {
                "SBGL"
            }
            "ChhattisgarhStatePowerDistributionCompanyLtd" -> {
                "CSPDCL"
            }
            "DGVCL" -> {
                "DGVCL"
            }
            "MGVCL" -> {
                "MGVCL"
            }
            "MSEDC" -> {
                "MSEDCL"
            }
            "PGVCL" -> {
                "PGVCL"
            }
            "UGVCL" -> {
                "UGVCL"
            }
            "DNHPowerDistributionCompanyLimited" -> {
                "DNHPDCL"
            }
            "DamanandDiuElectricity" -> {
                "DNDE"
            }
            "TripuraNaturalGas" -> {
                "MHGL"
            }
            "UttarPradeshPowerCorporationLimited" -> {
                "UPPCL"
            }
            "DakshinHaryanaBijliVitranNigam" -> {
                "DHBVN"
            }
            "MadhyaPradeshPaschimKshetraVidyutVitaranCompanyLtd" -> {
                "MPPKVVCL"
            }
            "BharatpurElectricityServicesLtd" -> {
                "KEDL"
            }
            "BSESRajdhani" -> {
                "BSESR"
            }
            "JaipurVidyutVitranNigamLtd" -> {
                "JVVNL"
            }
            "PunjabStatePowerCorporationLimted" -> {
                "PSPCL"
            }
            "IndraprashthaGas" -> {
                "IPGL"
            }
            "GujaratGas" -> {
                "GJGL"
            }
            "SitiGasUP" -> {
                "SIGL"
            }
            "CalcuttaElectricSupplyCorporation" -> {
                "CESC"
            }
            "UttarPradeshPowerCorporationLimitedRURAL" -> {
                "UPPCLR"
            }
            else -> {
                ""
            }
        };
    }

    /**
     * Builds a new service list dialog on each call. The adapter is attached before the service
     * request starts, because the response handler fills it. Exceptions are caught without
     * feedback.
     */
    private fun alertShowUtilityDialog() {
        try {
            dialogUtility = Dialog(this)
            dialogUtility.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialogUtility.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogUtility.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialogUtility.setContentView(R.layout.dialog_utility_service)
            dialogUtility.setCanceledOnTouchOutside(true)

            adapterServiceList = ServiceListAdapter(R.layout.list_item_service_img, this)
            dialogUtility.findViewById<RecyclerView>(R.id.rvUtility).adapter = adapterServiceList
            // The list starts empty and fills once the service-by-type response arrives.
            callServiceAPI(serviceTypeId)


            dialogUtility.findViewById<EditText>(R.id.evSearch)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // An empty search restores the full list from arService, which is
                        // unsorted, while the first fill used the name-sorted copy.
                        if (s.toString().isEmpty()) {
                            // arService is set only by the first successful service response, so
                            // typing before it arrives changes nothing.
                            if (::arService.isInitialized) {
                                adapterServiceList.addAll(arService)
                            }
                        } else {
                            if (::arService.isInitialized) {
                                // Matches when the search text appears in the service name or
                                // alias, ignoring case (lowercase() uses the root locale). The !!
                                // throws NullPointerException for a service with a null name, or
                                // for a null alias when the name does not match.
                                val filteredList = arService.filter {
                                    it.serviceName!!.lowercase()
                                        .contains(s.toString().lowercase()) ||
                                            it.serviceAlias!!.lowercase()
                                                .contains(s.toString().lowercase())
                                }
                                if (filteredList.isNotEmpty()) {
                                    adapterServiceList.addAll(filteredList)
                                } else {
                                    adapterServiceList.addAll(filteredList)
                                }
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                })


            // The close button only dismisses the dialog. Service selection from a row happens in
            // the llServiceMain branch of onClick.
            dialogUtility.findViewById<RoundedImageView>(R.id.ivUtilityClose)
                .setOnClickListener {
                    dialogUtility.dismiss()
                }

            AppGlobal.setLayoutParams(dialogUtility)
            dialogUtility.show()
        } catch (e: Exception) {

        }
    }
}
