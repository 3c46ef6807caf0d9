/*
 * A fragment that takes a date range, sends it with the user's id and role to the commission
 * in/out endpoint, and opens CommissionInActivity with the result. Both dates start as
 * AppGlobal.currDate. The calendar icons open pickers that write text back into the date views,
 * and search sends that text as it stands. On a reply whose status passes, the returned list is
 * turned back into JSON and passed as the "ARG_COMMISSION_IN" extra. Errors go to the base class's
 * onResponseFailure.
 */
package com.dramevex.communication.ui.commissionin

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.CommissionInData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.functions.Consumer

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_commission_in_report.view.*

import org.jetbrains.anko.startActivity

class CommissionInReportActivity: BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_commission_in_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        requireView().tvStartDate!!.text = AppGlobal.currDate
        requireView().tvEndDate!!.text = AppGlobal.currDate

        requireView().ivStartDate!!.setOnClickListener(this)
        requireView().ivEndDate!!.setOnClickListener(this)
        requireView().tvSearch!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivStartDate -> setDatePickerDialog(requireView().tvStartDate!!)
            adnantelecom.mobilerecharge.com.R.id.ivEndDate -> setDatePickerDialog(requireView().tvEndDate!!)
            adnantelecom.mobilerecharge.com.R.id.tvSearch -> callCommissionInOutAPI()
        }
    }

    /**
     * The picker always opens on today's date, whatever date is already shown.
     */
    private fun setDatePickerDialog(tvDate: TextView) {
        val c: Calendar = Calendar.getInstance()
        val mYear = c.get(Calendar.YEAR)
        val mMonth = c.get(Calendar.MONTH)
        val mDay = c.get(Calendar.DAY_OF_MONTH)
        // The picker's month is zero-based, hence the +1: picker month 2 is written as 3. Day and
        // month are not zero-padded.
        val datePickerDialog = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            tvDate.text = "$year-${monthOfYear + 1}-$dayOfMonth"
        }, mYear, mMonth, mDay)
        datePickerDialog.show()
    }

    private fun callCommissionInOutAPI() {
        // The dates go out as the displayed text after trimming, so their format is whatever the
        // picker or AppGlobal.currDate wrote.
        val dateReq =  JsonObject()
        dateReq.addProperty("fromDate",requireView().tvStartDate!!.text.toString().trim())
        dateReq.addProperty("toDate",requireView().tvEndDate!!.text.toString().trim())

        val req = HashMap<String, Any>()
        req[getString(R.string.param_UserId)] = getPref().userData.userId.toString()
        // This needs a non-null roleId. A null role throws here, before any request is sent.
        req[getString(R.string.param_TypeId)] = getPref().userData.roleId!!
        req[getString(R.string.param_fromToDateRequestModel)] = dateReq

        // Adding the subscription to mCompositeDisposable ties its lifetime to the base class's
        // disposable set.
        mCompositeDisposable.add(
                callApi(requestInterface.allRechargeComInOut(req), true).subscribe(
                    Consumer {
                        onCommissionInOutResponseSuccess(it)
                    },
                    Consumer {
                        onResponseFailure(it, true)
                    })
        )
    }

    private fun onCommissionInOutResponseSuccess(resp: BaseResponse<ArrayList<CommissionInData>>) {
        // When onStatusFalse returns true, the base class has already handled the failed status,
        // so no screen is opened.
        if (super.onStatusFalse(resp, true))
            return

        val commissionInOutJson: String = Gson().toJson(resp)
        AppLogger.e("ServiceWiseSalesData json++ =>", commissionInOutJson)

        // Only jsonResult is passed on, serialised to a string because the extra holds text.
        // CommissionInActivity parses it back as ArrayList<CommissionInData>.
        activity!!.startActivity<CommissionInActivity>(Pair("ARG_COMMISSION_IN", Gson().toJson(resp.jsonResult)))
    }

}
