/*
 * Shows a date-filtered list of child outstanding vouchers. init wires the click handlers, sets
 * both date fields to the current date and sends the first request. Each later submit rebuilds the
 * request from whatever text the two date fields hold. The reply is either passed to the shared
 * voucher adapter or swapped for a not-found message. onClick also routes the more/less header
 * toggles back into that adapter.
 */
package com.jalnodor.ui.home.outstanding.childoutstanding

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
import com.jalnodor.ui.home.outstanding.outstandingvoucher.OutstandingVoucherAdapter
import kotlinx.android.synthetic.main.activity_child_out_standing.*
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class ChildOutStandingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in init before the first request, so onResponseSuccess and onClick can use it
     * without a check.
     */
    private lateinit var adapterChildOutstanding: OutstandingVoucherAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_out_standing)
        init()

    }

    private fun init() {
        tvTitle.text = "Child OutStanding"
        ivBack.setOnClickListener(this)
        tvStartDate.text = AppGlobal.getCurrDate()
        tvEndDate.text = AppGlobal.getCurrDate()
        tvStartDate.setOnClickListener(this)
        tvEndDate.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        adapterChildOutstanding = OutstandingVoucherAdapter(R.layout.list_item_outstanding_voucher, this)
        rvOutStanding.adapter = adapterChildOutstanding
        // The first load runs with both dates equal to the current date, so only that single day
        // is requested.
        callChildOutStandingAPI()
    }

    /**
     * The two date texts are sent exactly as shown, trimmed, inside one JSON object under the
     * from/to key, next to the stored user id as a string.
     */
    private fun callChildOutStandingAPI() {
       val param=HashMap<String, Any>()
        val fromToDateReq=JsonObject()
        fromToDateReq.addProperty("FromDate",tvStartDate.text.toString().trim())
        fromToDateReq.addProperty("ToDate",tvEndDate.text.toString().trim())
        param[getString(R.string.param_fromToDateRequestModel)] = fromToDateReq
        param[getString(R.string.param_userId)] = pref.getUserData().userId.toString()
        // The disposable is added to mCompositeDisposable so the base activity can manage the
        // subscription; errors go to onResponseFailure.
        mCompositeDisposable.add(
            callApi(getRequestInterface().ChildOustandingVoucher(param), true).subscribe(
                { this.onResponseSuccess(it) },
                { this.onResponseFailure(it, true) }))
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<OutStandingData>>) {
        // When onStatusFalse returns true, the method returns before logging the reply or changing
        // any view.
        if (super.onStatusFalse(resp, true)) return

        var json = Gson().toJson(resp)
        AppLogger.e("ChildOutStanding Data json++ =>", json)

        val list = resp.jsonResult
        // A null or empty result hides the list container and shows the not-found text; otherwise
        // the reverse, and the items go to the adapter.
        if (list == null || list.isEmpty()) {
            llOutstanding.visibility = View.GONE
            tvNotFound.visibility = View.VISIBLE
        } else {
            llOutstanding.visibility = View.VISIBLE
            tvNotFound.visibility = View.GONE
            adapterChildOutstanding.addAll(list)
           }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> callChildOutStandingAPI()
            adnantelecom.mobilerecharge.com.R.id.tvStartDate -> setDatePickerDialog(tvStartDate)
            adnantelecom.mobilerecharge.com.R.id.tvEndDate -> setDatePickerDialog(tvEndDate)

            adnantelecom.mobilerecharge.com.R.id.llHeaderMoreLess -> {
                // The header view's tag must hold an Int position, or the cast throws.
                val pos = v?.tag as Int
                val item = adapterChildOutstanding.getItem(pos)
                // Flips the expanded flag on the item at that position and hands the item back to
                // the adapter at the same index.
                item.isMore = !item.isMore!!
                adapterChildOutstanding.update(pos, item)
            }


        }
    }

    private fun setDatePickerDialog(tvDate: TextView) {

        // The dialog always opens on today's date, not on the date already shown in the field.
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
                    // Calendar months start at 0, so one is added; fields are not zero-padded, so
                    // month index 2 and day 5 give "year-3-5".
                    tvDate.text = year.toString() + "-" + (month + 1) + "-" + dayOfMonth
                }
            }, year, month, day
        )
        datePicker.show()
    }
}
