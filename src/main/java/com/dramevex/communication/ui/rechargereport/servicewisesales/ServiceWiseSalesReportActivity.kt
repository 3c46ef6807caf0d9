/*
 * Lets the user pick a date range, request service-wise sales totals and open
 * ServiceWiseSalesActivity with the result. When the view is created, both dates default to
 * AppGlobal.currDate and a user-type request fills the spinner. The search click sends the
 * displayed dates together with the stored user and role ids. Both calls are added to
 * mCompositeDisposable and send failures to onResponseFailure. The response list is passed on as
 * JSON under ARG_SERVICE_WISE, which is the key the receiving activity reads.
 */
package com.dramevex.communication.ui.rechargereport.servicewisesales

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ServiceWiseSalesData
import com.dramevex.communication.data.model.TypeUser
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.comission.UserTypeSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.functions.Consumer

import java.util.Calendar
import java.util.HashMap

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Despite its name this is a fragment, and it needs a host activity, since the date dialog, the
 * spinner adapter and the navigation all use activity!!.
 */
class ServiceWiseSalesReportActivity : BaseFragment(), AdapterView.OnItemSelectedListener,
    View.OnClickListener {
    private lateinit var adapterUserType: UserTypeSpinnerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_service_wise_sales, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    private fun init() {
        requireView().findViewById<TextView>(R.id.tvStartDate).text =AppGlobal.currDate
        requireView().findViewById<TextView>(R.id.tvEndDate).text =AppGlobal.currDate

        requireView().findViewById<ImageView>(R.id.ivStartDate).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivEndDate).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)

        // Called on every onViewCreated, so recreating the view requests the user types again.
        callUserTypeAPI()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivStartDate -> setDatePickerDialog(requireView().findViewById(R.id.tvStartDate))
            R.id.ivEndDate -> setDatePickerDialog(requireView().findViewById(R.id.tvEndDate))
            // Each search issues a new request and, on success, starts a new
            // ServiceWiseSalesActivity.
            R.id.tvSearch -> callServiceWiseSalesAPI()
        }

    }

    private fun setDatePickerDialog(tvDate: TextView) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // The dialog opens on today, not on the date already shown. DatePickerDialog months are
        // zero-based, so month index 0 is written as "01". The text becomes yyyy-MM-dd, e.g. day 5
        // of month index 2 gives "…-03-05".
        val dpd = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, selectedYear, selectedMonth, selectedDay ->
            tvDate.text = String.format("%04d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay)
        }, year, month, day)
        dpd.show()
    }

    /**
     * The spinner selection is not read here or in the sales request; TypeId comes from
     * pref.userData.roleId instead.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
    //user type api
    private fun callUserTypeAPI() {

        mCompositeDisposable.add(
            callApi(requestInterface.userType(), true)
                .subscribe(Consumer {
                    this.onResponseSuccess(it)
                }, Consumer {
                    this.onResponseFailure(it, true)
                })
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<TypeUser>>) {
        // When onStatusFalse reports true, the response is not used and the spinner stays without
        // an adapter.
        if (super.onStatusFalse(resp, true)) {
            return
        }

        var jsonResult = resp.jsonResult

        val json = Gson().toJson(resp)
        AppLogger.e("UserTypeData json++ =>", json)

        // Removes only the first entry whose userType is exactly "User"; for example, Admin, User,
        // Retailer becomes Admin, Retailer. The break is required because the loop range is fixed
        // at the starting size, so continuing after removeAt would index past the shrunk list.
        for (i in 0 until jsonResult!!.size) {
            if(jsonResult[i].userType =="User"){
                jsonResult.removeAt(i)
                break
            }
        }
        // jsonResult is non-null here only because of the !! above, which throws if the response
        // carries no list.
        adapterUserType = UserTypeSpinnerAdapter(jsonResult, activity!!)
        requireView().findViewById<Spinner>(R.id.spUserType).adapter = adapterUserType
        requireView().findViewById<Spinner>(R.id.spUserType).onItemSelectedListener = this

    }


    private fun callServiceWiseSalesAPI() {

        val fromToDateRequestModel = JsonObject()
        // The request sends the dates exactly as displayed, either AppGlobal.currDate from init or
        // a yyyy-MM-dd value chosen in the picker.
        fromToDateRequestModel.addProperty("fromDate",requireView().findViewById<TextView>(R.id.tvStartDate).text.toString().trim())
        fromToDateRequestModel.addProperty("toDate",requireView().findViewById<TextView>(R.id.tvEndDate).text.toString().trim())

        val map = HashMap<String, Any>()
        // Both ids are sent as strings, and the date model is nested as a JsonObject under its own
        // key.
        map[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        map[getString(R.string.param_TypeId)] = pref.userData.roleId.toString()
        map[getString(R.string.param_fromToDateRequestModel)] = fromToDateRequestModel



        mCompositeDisposable.add(
            callApi(requestInterface.allRechargeTotal(map), true)
                .subscribe(Consumer {
                    this.onServiceWiseSalesResponseSuccess(it)
                }, Consumer {
                    this.onResponseFailure(it, true)
                })
        )
    }

    private fun onServiceWiseSalesResponseSuccess(resp: BaseResponse<ArrayList<ServiceWiseSalesData>>) {
        // A status-false response stops here, so no screen is opened.
        if (super.onStatusFalse(resp, true)) {
            return
        }

         val json = Gson().toJson(resp)
        AppLogger.e("ServiceWiseSalesData json++ =>", json)

        // Only jsonResult is serialized, not the whole response. ServiceWiseSalesActivity
        // deserializes this string back into an ArrayList of ServiceWiseSalesData, so the key and
        // element type must match on both sides.
        AnkoInternals.internalStartActivity(
            activity!!, ServiceWiseSalesActivity::class.java,
            arrayOf("ARG_SERVICE_WISE" to Gson().toJson(resp.jsonResult))
        )

    }



}
