/*
 * Shows a list of debit transactions filtered by a start and end date. init puts
 * AppGlobal.currDate in both date fields, sets up the click handlers and sends the first request;
 * every later submit sends the request again with whatever the two date TextViews show.
 * callDebitReportAPI puts those texts and the user id into the request, and the success handler
 * either shows the empty-state message or passes the rows to DebitReportAdapter. Clicks on a row
 * come back to onClick, which expands or collapses that row.
 */
package com.jalnodor.ui.home.transactionreport.debit

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DebitReportData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class DebitReportActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in init only after callDebitReportAPI has been called; both the success handler and
     * the llMore branch of onClick use it.
     */
    private lateinit var adapterDebit: DebitReportAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debit_report)
        init()
    }

    private fun init() {

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)

        // Both fields start with the same value, so the first request's start and end dates are
        // equal.
        findViewById<TextView>(R.id.tvStartDate).text =
            AppGlobal.currDate
        findViewById<TextView>(R.id.tvEndDate).text =
            AppGlobal.currDate

        findViewById<TextView>(R.id.tvStartDate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEndDate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
        // The title changes only when the launching intent has this extra, and the extra's value
        // is never read.
        if (intent.hasExtra("ARG_DEBIT_REPORT_DATA")) {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.debit_report)
        }

        callDebitReportAPI()

        adapterDebit = DebitReportAdapter(R.layout.list_item_debit_report, this)
        findViewById<RecyclerView>(R.id.rvStatement).adapter = adapterDebit
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.tvStartDate -> {
                setDatePickerDialog(findViewById<TextView>(R.id.tvStartDate))
            }
            adnantelecom.mobilerecharge.com.R.id.tvEndDate -> {
                setDatePickerDialog(findViewById<TextView>(R.id.tvEndDate))
            }
            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> callDebitReportAPI()
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
            adnantelecom.mobilerecharge.com.R.id.llMore -> {
                // The position comes from the tag that DebitReportAdapter.onBind sets on llMore,
                // and isMore must not be null or the !! throws.
                val pos = v.tag as Int
                val item = adapterDebit.getItem(pos)
                item.isMore = !item.isMore!!
                adapterDebit.update(pos, item)
            }
        }
    }

    /**
     * settingUp datepickerDialog
     * @param tvDate:To set date to textview
     */


    private fun setDatePickerDialog(tvDate: TextView) {
        // The picker always opens on today's date, not on the date already shown in tvDate.
        var c = Calendar.getInstance()
        var year = c[Calendar.YEAR]
        var month = c[Calendar.MONTH]
        var day = c[Calendar.DAY_OF_MONTH]
        // monthOfYear counts from zero, hence the +1, and nothing is zero-padded, so monthOfYear 2
        // with dayOfMonth 5 gives year-3-5.
        val dpd = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                tvDate.text = "$year-${monthOfYear + 1}-$dayOfMonth"
            },
            year,
            month,
            day
        )
        dpd.show()
    }

    /**
     * callDebit report api
     */
    private fun callDebitReportAPI() {
        val fromToDate = JsonObject()
        // The dates are sent exactly as displayed, in either AppGlobal.currDate's format or the
        // picker's unpadded year-month-day form.
        fromToDate.addProperty("fromDate", findViewById<TextView>(R.id.tvStartDate).text.toString().trim())
        fromToDate.addProperty("toDate", findViewById<TextView>(R.id.tvEndDate).text.toString().trim())

        var params = HashMap<String, Any>()
        params[getString(R.string.param_fromToDate)] = fromToDate
        // This throws if the stored user data has no userId.
        params[getString(R.string.param_userId)] = pref.userData.userId!!
        mCompositeDisposable.add(
            callApi(requestInterface.debit(params), true)
                .subscribe({
                    onDebitReportResponseSuccess(it)

                }, {
                    onResponseFailure(it, true)
                })
        )
    }

    /**
     * success response of debit report
     * @param resp :json response in BaseResponse<ArrayList<DebitReportData>>
     *
     */
    private fun onDebitReportResponseSuccess(resp: BaseResponse<ArrayList<DebitReportData>>) {
        // When onStatusFalse returns true for this response, this handler changes nothing on
        // screen.
        if (super.onStatusFalse(resp, true))return
        val json = Gson().toJson(resp)
        AppLogger.e("DebitReport Data json++ =>", json)
        val list = resp.jsonResult
        // A null or empty jsonResult shows tvNotFound and hides llStatement; otherwise the reverse
        // happens and the rows go to addAll.
        if (list.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llStatement).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llStatement).visibility = View.VISIBLE
            adapterDebit.addAll(list)
        }
    }
}
