/*
 * Lists the signed-in user's own outstanding vouchers between two chosen dates. init sets up the
 * adapter, sets both date fields to the current date and runs the first request. Submit re-sends
 * the request using the current field texts. The reply fills the list or shows a not-found
 * message. onClick also handles the date pickers, the back action and the per-item more/less
 * toggle.
 */
package com.jalnodor.ui.home.outstanding.outstandingvoucher

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.OutStandingData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_out_standing_voucher.*
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class OutStandingVoucherActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in init before the first request, which onResponseSuccess and onClick depend on.
     */
    private lateinit var adapterVoucher: OutstandingVoucherAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_out_standing_voucher)
        init()
    }

    private fun init() {
        tvTitle.text = "My OutStanding Voucher List"
        ivBack.setOnClickListener(this)
        adapterVoucher =
            OutstandingVoucherAdapter(R.layout.list_item_outstanding_voucher, this)
        rvOutStanding.adapter = adapterVoucher
        tvStartDate.text = AppGlobal.getCurrDate()
        tvEndDate.text = AppGlobal.getCurrDate()

        tvStartDate.setOnClickListener(this)
        tvEndDate.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        // Runs after the date fields are filled, since the request reads their text; the first
        // load covers only the current day.
        callOutStandingVoucherListAPI()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
            adnantelecom.mobilerecharge.com.R.id.tvSubmit ->    callOutStandingVoucherListAPI()
            adnantelecom.mobilerecharge.com.R.id.tvStartDate -> setDatePickerDialog(tvStartDate)
            adnantelecom.mobilerecharge.com.R.id.tvEndDate -> setDatePickerDialog(tvEndDate)

            adnantelecom.mobilerecharge.com.R.id.llHeaderMoreLess -> {
                // The clicked header's tag must be an Int position, else the cast fails.
                val pos = v?.tag as Int
                val item = adapterVoucher.getItem(pos)
                // Toggles the item's expanded state and writes it back through the adapter at the
                // same position.
                item.isMore = !item.isMore!!
                adapterVoucher.update(pos, item)
            }
        }
    }

    private fun setDatePickerDialog(tvDate: TextView) {

        // The picker opens on today's date, whatever the field currently shows.
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        // Create a new `DatePickerDialog` instance and show it
        val datePicker = DatePickerDialog(
            this, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int
                ) {
                    // The month is shifted from 0-based to 1-based with no padding, so index 0 and
                    // day 9 give "year-1-9".
                    tvDate.text = year.toString() + "-" + (month + 1) + "-" + dayOfMonth
                }
            }, year, month, day
        )
        datePicker.show()
    }
    /**
     * Builds a from/to JSON object from the trimmed field texts plus the user id, then calls the
     * own-voucher endpoint.
     */
    private fun callOutStandingVoucherListAPI() {
        val param=HashMap<String, Any>()
        val fromToDateReq=JsonObject()
        fromToDateReq.addProperty("FromDate",tvStartDate.text.toString().trim())
        fromToDateReq.addProperty("ToDate",tvEndDate.text.toString().trim())
        param[getString(R.string.param_fromToDateRequestModel)] = fromToDateReq
        param[getString(R.string.param_userId)] = pref.getUserData().userId.toString()
        // Adding the subscription to mCompositeDisposable lets the base activity manage it;
        // success and failure go to the two handlers.
        mCompositeDisposable.add(
            callApi(getRequestInterface().myOustandingVoucher(param), true)
                .subscribe(
                    { this.onResponseSuccess(it) },
                    { this.onResponseFailure(it, true) }))
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<OutStandingData>>) {
        // A true result from onStatusFalse ends handling before any logging or list update.
        if (super.onStatusFalse(resp, true)) return


        var json = Gson().toJson(resp)
        AppLogger.e("ChildOutStanding Data json++ =>", json)
        val list = resp.jsonResult
        // With no items, the container is hidden and the not-found text is shown; otherwise the
        // items are passed to adapterVoucher.addAll.
        if (list == null || list.isEmpty()) {
            llOutstanding.visibility = View.GONE
            tvNotFound.visibility = View.VISIBLE
        } else {
            llOutstanding.visibility = View.VISIBLE
            tvNotFound.visibility = View.GONE
            adapterVoucher.addAll(list)
        }
    }

}
