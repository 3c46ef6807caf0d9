/*
 * A fragment where the user picks a service and a date range, then fetches the service-wise
 * recharge totals and opens ServiceInfoByGatewayActivity to show them. init sets both dates to
 * AppGlobal.currDate and loads the services into the spinner. A spinner selection stores the
 * service id in sId, and the search button sends sId with the two dates. The result list is turned
 * back into JSON and passed on as the "ARG_SERVICE_WISE" extra, which the other activity parses.
 */
package com.dramevex.communication.ui.rechargereport.serviceinfobygateway

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.ServiceWiseSalesData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.gateway.ServiceSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_service_info_by_gateway.*

import org.jetbrains.anko.startActivity

class ServiceInfoByGatewayReportActivity : BaseFragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * These hold the current spinner selection. sId starts as "0", so a search before any
     * selection sends "0" as the service id.
     */
    var sName = ""
    var sId = "0"
    private lateinit var adapterService: ServiceSpinnerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_info_by_gateway, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        tvStartDate.text = AppGlobal.currDate
        tvEndDate.text = AppGlobal.currDate
        ivStartDate.setOnClickListener(this)
        ivEndDate.setOnClickListener(this)
        tvSearch.setOnClickListener(this)

        callServiceAPI()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivStartDate -> setDatePickerDialog(tvStartDate)
            R.id.ivEndDate -> setDatePickerDialog(tvEndDate)
            R.id.tvSearch -> callServiceWiseRechargeTotalAPI()
        }
    }

    /**
     * Only selections from spServiceName change the stored values. The !! calls throw if the
     * chosen ServiceData has a null name or id.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spServiceName -> {
                val data = adapterService.getItem(position) as ServiceData
                sName = data.serviceName!!
                sId = data.id!!
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    // CALL API
    private fun callServiceAPI() {
        mCompositeDisposable.add(callApi(requestInterface.service(), true).subscribe(
                {
                    onServiceResponseSuccess(it)
                }
        ) {
            onResponseFailure(it, true)
        })
    }

    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {
        // If the base class's onStatusFalse check returns true, processing stops here and the
        // spinner is never populated.
        if (super.onStatusFalse(resp, true)) return

        AppLogger.e("ServiceData json++ =>", Gson().toJson(resp))

        adapterService = ServiceSpinnerAdapter(resp.jsonResult!!, activity!!)
        spServiceName.adapter = adapterService
        // The listener is attached only after adapterService has been assigned, so onItemSelected
        // never reads the lateinit field before it exists.
        spServiceName.onItemSelectedListener = this
    }

    /**
     * The picker always opens on today's date, whatever the TextView already shows. It writes the
     * choice back as year-month-day without zero padding. monthOfYear is zero-based, so day 5 with
     * month index 2 becomes the year followed by "-3-5".
     */
    private fun setDatePickerDialog(tvDate: TextView) {
        val calendar = Calendar.getInstance()
        val mYear = calendar.get(Calendar.YEAR)
        val mMonth = calendar.get(Calendar.MONTH)
        val mDay = calendar.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            tvDate.text = "$year-${monthOfYear + 1}-$dayOfMonth"
        }, mYear, mMonth, mDay)
        dpd.show()
    }

    // CALL SERVICE-WISE RECHARGE TOTAL API
    private fun callServiceWiseRechargeTotalAPI() {
        // The dates are sent exactly as they are displayed, and they are nested as an object under
        // the fromToDateRequestModel parameter.
        val json = JsonObject()
        json.addProperty("fromDate", tvStartDate.text.toString().trim())
        json.addProperty("toDate", tvEndDate.text.toString().trim())

        val hashMap = hashMapOf<String, Any>()
        // The request keys come from string resources, so renaming a parameter means editing those
        // resources.
        hashMap[getString(R.string.param_ServiceId)] = sId
        hashMap[getString(R.string.param_fromToDateRequestModel)] = json

        mCompositeDisposable.add(callApi(requestInterface.servicewiseRechargeTotal(hashMap), true).subscribe(
                {
                    onResponseSuccess(it)
                }
        ) {
            onResponseFailure(it, true)
        })
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<ServiceWiseSalesData>>) {
        if (super.onStatusFalse(resp, true)) return

        AppLogger.e("ServiceInfoByGatewayTotal json++ =>", Gson().toJson(resp))

        // The result list is serialized to a String so it can travel as an intent extra. Anko's
        // startActivity builds the Intent from the name-value pair.
        activity!!.startActivity<ServiceInfoByGatewayActivity>(
                "ARG_SERVICE_WISE" to Gson().toJson(resp.jsonResult)
        )
    }
}
