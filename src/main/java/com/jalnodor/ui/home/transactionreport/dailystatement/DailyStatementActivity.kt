/*
 * Shows a day-by-day statement of balances and payments for a chosen date range. When the screen
 * is created, both date fields are set to the current date and a report request is sent at once.
 * The submit button repeats the request with whatever dates the pickers have written. Responses
 * arrive in onDailyReportResponseSuccess, which either shows a not-found message or adds the
 * returned rows to DailyStatementAdapter. Clicks on a row's expand control come back through this
 * activity's onClick, which reads the row position from the view's tag and flips that item's
 * isMore flag.
 */
package com.jalnodor.ui.home.transactionreport.dailystatement

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DailyReportData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Calendar

class DailyStatementActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in init; both the response handler and the llMore click branch read it.
     */
    private lateinit var adapterDailyStatement: DailyStatementAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_statement)

        init()
    }

    private fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)

        findViewById<TextView>(R.id.tvStartDate).text = AppGlobal.getCurrDate()
        findViewById<TextView>(R.id.tvEndDate).text = AppGlobal.getCurrDate()
        findViewById<TextView>(R.id.tvStartDate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEndDate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)

        // Only the title depends on this extra; the request below is sent either way.
        if (intent.hasExtra("ARG_DAILY_REPORT_DATA")) findViewById<TextView>(R.id.tvTitle).text = getString(R.string.daily_report)
        // The first request uses the current date for both ends of the range.
        callDailyReportAPI()

        adapterDailyStatement = DailyStatementAdapter(R.layout.list_item_daily_statement_report, this)
        findViewById<RecyclerView>(R.id.rvStatement).adapter = adapterDailyStatement
    }

    // Click ids are resolved against the app module's R class
    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.tvStartDate -> setDatePickerDialog(findViewById(R.id.tvStartDate))
            adnantelecom.mobilerecharge.com.R.id.tvEndDate -> setDatePickerDialog(findViewById(R.id.tvEndDate))
            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> callDailyReportAPI()
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
            adnantelecom.mobilerecharge.com.R.id.llMore -> {
                // The tag is the adapter position written in DailyStatementAdapter.onBind, so it
                // must be an Int or this cast throws.
                val pos = v!!.tag as Int
                val item = adapterDailyStatement.getItem(pos)
                // isMore must be non-null here; after it is flipped, update rebinds the row, which
                // shows or hides its detail section.
                item.isMore = !item.isMore!!
                adapterDailyStatement.update(pos, item)
            }
        }
    }

    /**
     * The picker always opens on today's date, not on the date already shown in the field.
     */
    private fun setDatePickerDialog(tvDate: TextView) {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        // DatePickerDialog months are zero-based, so month index 2 is written as 3, and no value
        // is zero-padded, giving text such as year-3-5.
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year1, monthOfYear, dayOfMonth -> tvDate.text = "$year1-${monthOfYear + 1}-$dayOfMonth" }, year, month, day)
        datePickerDialog.show()
    }

    private fun callDailyReportAPI() {
        val fromToDate = JsonObject()
        // The request dates are read from the field text, so they take whichever format last wrote
        // that text: the current-date format from init or the picker's format.
        fromToDate.addProperty("fromDate", findViewById<TextView>(R.id.tvStartDate).text.toString().trim())
        fromToDate.addProperty("toDate", findViewById<TextView>(R.id.tvEndDate).text.toString().trim())

        val map = HashMap<String, Any>()
        map[getString(R.string.param_fromToDate)] = fromToDate
        // Throws if the stored user has no id.
        map[getString(R.string.param_userId)] = pref.userData.userId!!

        // The subscription is held in mCompositeDisposable, and failures are passed to
        // onResponseFailure.
        mCompositeDisposable.add(
            callApi(getRequestInterface().dailyReport(map),true)
                .subscribe(
                    Consumer {
                        onDailyReportResponseSuccess(it)
                    },
                    Consumer {
                        onResponseFailure(it,true)
                    })
        )
    }

    private fun onDailyReportResponseSuccess(resp: BaseResponse<ArrayList<DailyReportData>>) {
        // onStatusFalse handles a failed status itself; returning here keeps the rows of such a
        // response from being shown.
        if (super.onStatusFalse(resp,true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("DailyReport Data json++ =>", json)

        val data = resp.jsonResult
        // A null result and an empty result both show the not-found text and hide the list
        // container.
        if (data == null || data.isEmpty()) {
            findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llStatement).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llStatement).visibility = View.VISIBLE
            // The rows are handed to the adapter in the order the response gives them.
            adapterDailyStatement.addAll(data)
        }

    }
}
