/*
 * Shows a credit report for a date range and fills a RecyclerView with the rows the server
 * returns. Both date fields start at the current date, and the report is requested at start and
 * again on each submit, using whatever text the fields hold at that moment. Tapping a date field
 * opens a picker that rewrites that field. The same click handler expands or collapses a row by
 * flipping its isMore flag and asking the adapter to rebind it.
 */
package com.jalnodor.ui.home.transactionreport.creditreport

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.CreditReportData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class CreditReportActivity : BaseActivity(), View.OnClickListener {
    /**
     * Row adapter; this activity is also its click listener, so row taps come back to onClick.
     */
    private lateinit var adapterCredit: CreditReportAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_report)
        init()
    }

    private fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvStartDate).text = AppGlobal.currDate
        findViewById<TextView>(R.id.tvEndDate).text = AppGlobal.currDate
        findViewById<TextView>(R.id.tvStartDate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEndDate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
        // The title is replaced only when the starting intent carries this extra; otherwise the
        // layout's own title stays.
        if (intent.hasExtra("ARG_CREDIT_REPORT_DATA")) findViewById<TextView>(R.id.tvTitle).text = getString(R.string.credit_report)
        callCreditReportAPI()
        adapterCredit = CreditReportAdapter(R.layout.list_item_credit_report, this)
        findViewById<RecyclerView>(R.id.rvStatement).adapter = adapterCredit
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.llMore -> {
                // The row position comes from the tag that CreditReportAdapter puts on llMore
                // while binding.
                val pos = v.tag as Int
                val item = adapterCredit.getItem(pos)
                // Flipping the flag and then calling update makes the adapter rebind that row,
                // which shows or hides its details.
                item.isMore = !item.isMore!!
                adapterCredit.update(pos, item)
            }
            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> callCreditReportAPI()
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
            adnantelecom.mobilerecharge.com.R.id.tvStartDate -> setDatePickerDialog(findViewById(R.id.tvStartDate))
            adnantelecom.mobilerecharge.com.R.id.tvEndDate -> setDatePickerDialog(findViewById(R.id.tvEndDate))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setDatePickerDialog(tvDate:TextView) {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        // The picker opens on today's date, and monthOfYear is zero-based. Choosing month index 2,
        // day 5 writes "<year>-3-5", with no zero padding.
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            tvDate.text = "$year-${monthOfYear + 1}-$dayOfMonth"
        }, year, month, day)
        datePickerDialog.show()
    }

    private fun callCreditReportAPI() {
        val jobj = JsonObject()
        // Both date strings are trimmed and sent together in one JSON object under the fromToDate
        // parameter key, next to the user id.
        jobj.addProperty("fromDate", findViewById<TextView>(R.id.tvStartDate).text.toString().trim())
        jobj.addProperty("toDate", findViewById<TextView>(R.id.tvEndDate).text.toString().trim())
        val params: HashMap<String, Any> = HashMap()
        params[getString(R.string.param_fromToDate)] = jobj
        params[getString(R.string.param_userId)] = pref.userData.userId!!
        // The subscription is held in mCompositeDisposable. Success goes to
        // onCreditReportResponseSuccess and errors go to onResponseFailure.
        mCompositeDisposable.add(callApi(requestInterface.credit(params), true)
                .subscribe({ creditReportResponse -> onCreditReportResponseSuccess(creditReportResponse) },
                        { throwable -> onResponseFailure(throwable, true) })
        )
    }

    private fun onCreditReportResponseSuccess(resp: BaseResponse<ArrayList<CreditReportData>>) {
        // When onStatusFalse returns true, the response is dropped and the views stay as they
        // were.
        if (super.onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("CreditReport Data json++ =>", json)
        val list = resp.jsonResult
        // A null result is handled the same way as an empty list.
        if (list == null || list.isEmpty()) {
            findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llStatement).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llStatement).visibility = View.VISIBLE
            adapterCredit.addAll(list)
        }
    }
}
