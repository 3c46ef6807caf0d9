/*
 * Fragment where the user picks a payment gateway and a date range, then fetches recharge totals
 * for that gateway and opens a result screen with them. When the view is created, it requests the
 * gateway list, fills the spinner from the response and wires the click handlers. Selecting a
 * spinner item stores that gateway's name and id in fields. Submit builds a request from the two
 * date labels and the stored name. On success it passes the result list as JSON to
 * RechargeInfoByGatewayActivity. Both requests are added to mCompositeDisposable and send errors
 * to onResponseFailure.
 */
package com.dramevex.communication.ui.rechargeinfogateway

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.GatewaySettingsData
import com.dramevex.communication.data.model.ServiceWiseSalesData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.gateway.GatewayNameSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_recharge_info_by_gateway.*
import org.jetbrains.anko.internals.AnkoInternals
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class RechargeInfoByGatewayReportActivity : BaseFragment(),
    View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Assigned only when the gateway list arrives. The selection listener is attached after this
     * assignment, so onItemSelected never reads it uninitialized.
     */
    private lateinit var adapterSpGateway : GatewayNameSpinnerAdapter
    /**
     * Filled from the selected spinner item. This is the only gateway value included in the submit
     * request.
     */
    var gName = ""
    var gId = "0"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_recharge_info_by_gateway, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /******* Init method *******/
    private fun init() {
        // The gateway request runs asynchronously, so the date labels below are set before the
        // spinner is populated.
        callAllGatewayAPI()
        // Both labels default to the current date, so submit can be pressed without opening a
        // picker.
        tvStartDate.text = AppGlobal.getCurrDate()
        tvEndDate.text = AppGlobal.getCurrDate()
        ivStartDate.setOnClickListener(this)
        ivEndDate.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
    }

    /******* OnClick method *******/
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivStartDate -> setDatePickerDialog(tvStartDate)
            R.id.ivEndDate -> setDatePickerDialog(tvEndDate)
            R.id.tvSubmit -> callTotalRechargeDetailBYGatewayAPI()
        }
    }

    /******* Spinner select method *******/
    override fun onItemSelected(adapter: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
        when (adapter?.id) {
            R.id.spGatewayName -> {
                // The cast relies on the adapter holding GatewaySettingsData items. The !! on name
                // and id throws if either is null.
                val data = adapterSpGateway.getItem(pos) as GatewaySettingsData
                this.gName = data.gateWayName!!
                this.gId = data.id!!
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    /******* Show DatePicker Dialog *******/
    private fun setDatePickerDialog(tvDate: TextView){
        // The dialog always opens on today's date, not on the date currently shown in the label.
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        // DatePickerDialog months are zero-based, hence the +1. Day 5 with month index 2 is shown
        // as "<year>-3-5", without zero padding.
        DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, selYear, monthOfYear, dayOfMonth ->
            tvDate.text = "$selYear-${monthOfYear + 1}-$dayOfMonth"
        }, year, month, day).show()
    }

    /************** GateWay Logic ****************/
    private fun callAllGatewayAPI() {
        mCompositeDisposable.add(
            callApi(
                requestInterface.getAllGatewayName(),
                true).subscribe(
                { response -> onAllGatewayResponseSuccess(response) },
                { e -> onResponseFailure(e, true) })
        )
    }

    /** GateWay Logic response method **/
    private fun onAllGatewayResponseSuccess(resp: BaseResponse<ArrayList<GatewaySettingsData>>){
        // If onStatusFalse reports a failed status, the spinner is left without an adapter.
        if(onStatusFalse(resp, true)) return
        AppLogger.e("GatewayLogic Data json++ =>", Gson().toJson(resp))
        adapterSpGateway = GatewayNameSpinnerAdapter(resp.jsonResult!!, activity!!)
        spGatewayName.adapter = adapterSpGateway
        // The listener is attached after the adapter is set. Spinner then reports the initial
        // selection (position 0), so gName and gId take the first gateway without user action.
        spGatewayName.onItemSelectedListener = this
    }

    /************** Submit ****************/
    private fun callTotalRechargeDetailBYGatewayAPI() {
        // Dates are sent exactly as displayed in the labels, trimmed.
        val jsonReq = JsonObject()
        jsonReq.addProperty("FromDate", tvStartDate.text.toString().trim())
        jsonReq.addProperty("ToDate", tvEndDate.text.toString().trim())
        val reqMap = HashMap<String, Any>()
        // Request keys come from string resources. The date pair is nested as a JSON object, while
        // the gateway name is a plain string.
        reqMap[getString(R.string.param_fromToDateRequestModel)] = jsonReq
        reqMap[getString(R.string.param_GatewaySetting)] = gName
        mCompositeDisposable.add(
            callApi(
                requestInterface.totalRechargeDetailBYGateway(reqMap),
                true
            ).subscribe(
                { response -> onServiceWiseSalesResponseSuccess(response) },
                { e -> onResponseFailure(e, true) })
        )
    }

    /** Submit response method **/
    private fun onServiceWiseSalesResponseSuccess(resp: BaseResponse<ArrayList<ServiceWiseSalesData>>) {
        if(onStatusFalse(resp, true)) return
        AppLogger.e("ServiceWiseSalesData json++ =>", Gson().toJson(resp))
        // The result list travels as a JSON string extra under "ARG_RECHARGE_INFO_GATEWAY", so the
        // receiving activity must parse it back.
        AnkoInternals.internalStartActivity(activity!!, RechargeInfoByGatewayActivity::class.java,
            arrayOf("ARG_RECHARGE_INFO_GATEWAY" to Gson().toJson(resp.jsonResult))
        )
    }
}
