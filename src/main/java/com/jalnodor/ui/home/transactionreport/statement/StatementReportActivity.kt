/*
 * Shows a user's statement for a date range, using the start and end dates picked on screen and a
 * list adapter that the activity also serves as click listener for. init fills both dates with
 * AppGlobal.currDate and sends the first request at once; Submit sends it again with whatever
 * dates are shown. Row clicks come back here through view tags that hold the row position: the
 * expand arrow flips the item's isMore flag, and the credit/debit buttons request detail by the
 * item id. Every call goes through mCompositeDisposable, and failures go to onResponseFailure.
 */
package com.jalnodor.ui.home.transactionreport.statement

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DebitReportData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_statement_report.*

import java.util.Calendar

class StatementReportActivity : BaseActivity(), View.OnClickListener {
    /**
     * Written on each expand toggle with the toggled row's position; -1 means no row has been
     * toggled yet.
     */
    private var lastPos = -1
    private lateinit var adapterStatement: StatementReportAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statement_report)
        init()
    }

    private fun init() {
        ivBack.setOnClickListener(this)
        tvStartDate.text = AppGlobal.currDate
        tvEndDate.text = AppGlobal.currDate
        tvStartDate.setOnClickListener(this)
        tvEndDate.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        // The title changes only when the launching intent carries this extra; its value is never
        // read.
        if (intent.hasExtra("ARG_STATEMENT_REPORT_DATA"))
            tvTitle.text=getString(R.string.statement_report)

        callStatementReportAPI()

        adapterStatement = StatementReportAdapter(R.layout.list_item_statement_report, this)
        rvStatement.adapter = adapterStatement

    }

    /**
     * The llMore, tvCreditShow and tvDebitShow views are inside rows, and StatementReportAdapter
     * sets their tag to the row position and this activity as their listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.tvStartDate -> {
                setDatePickerDialog(tvStartDate)
            }
            R.id.tvEndDate -> {
                setDatePickerDialog(tvEndDate)
            }
            R.id.tvSubmit -> {
                callStatementReportAPI()

            }
            R.id.llMore -> {
                val position = v.tag as Int
                val item = adapterStatement.getItem(position)
                // Inverting the flag and passing the item back to update makes the adapter rebind
                // that row, so onBind shows or hides its details; a null isMore throws here.
                item.isMore = !item.isMore!!
                adapterStatement.update(position, item)


                lastPos = position

            }
            R.id.tvCreditShow, R.id.tvDebitShow -> {
                val position = v.tag as Int
                val id = adapterStatement.getItem(position).id
                callCreditDebitShowReportAPI(id!!)

            }
        }
    }



    /**
     * The picker opens on today's date, not on the date already in tvDate, and writes the result
     * without zero padding: monthOfYear 0 and day 5 give "year-1-5", because monthOfYear is
     * zero-based.
     */
    private fun setDatePickerDialog(tvDate: TextView) {
        val c = Calendar.getInstance()
        var mYear = c[Calendar.YEAR] // current year
        val mMonth = c[Calendar.MONTH] // current month
        val mDay = c[Calendar.DAY_OF_MONTH] // current day
        val datePickerDialog = DatePickerDialog(
            this,
            { view, year, monthOfYear, dayOfMonth -> tvDate.text = year.toString() + "-" + (monthOfYear + 1) + "-" + (dayOfMonth) },
            mYear,
            mMonth,
            mDay
        )
        datePickerDialog.show()
    }

    private fun callCreditDebitShowReportAPI(id: Int) {
        mCompositeDisposable.add(
            callApi(requestInterface.RechargeDetailbyRechargeId(id), true)
                .subscribe({
                    onShowReportResponseSuccess(it)
                }, {
                    onResponseFailure(it, true)
                })
        )
    }

    /**
     * The detail response is only logged; nothing on screen changes.
     */
    private fun onShowReportResponseSuccess(resp: BaseResponse<DebitReportData>) {
        if (super.onStatusFalse(resp, true)) {
            return
        }

        //Print Response
        val mJson = Gson().toJson(resp)
        AppLogger.e("StatementShowReport Data json++ =>", mJson)
    }


    /**
     * Reads the dates straight from the two TextViews, so a new range takes effect only after
     * Submit calls this again.
     */
    private fun callStatementReportAPI() {
        val fromToDate = JsonObject()

        // This trim strips every character at or below the space character, so control characters
        // are removed as well as blanks.
        fromToDate.addProperty("fromDate", tvStartDate.text.toString().trim { it <= ' ' })
        fromToDate.addProperty("toDate", tvEndDate.text.toString().trim { it <= ' ' })
        val mMap = HashMap<String, Any>()
        mMap[getString(R.string.param_fromToDate)] = fromToDate
        // Throws if the stored user has no userId, before any request is sent.
        mMap[getString(R.string.param_userId)] = pref.userData.userId!!

        mCompositeDisposable.add(
            callApi(requestInterface.statement(mMap), true)
                .subscribe({
                    onStatementReportResponseSuccess(it)
                }, {
                    onResponseFailure(it, true)
                })
        )
    }

    private fun onStatementReportResponseSuccess(resp: BaseResponse<ArrayList<DebitReportData>>) {
        if (super.onStatusFalse(resp, true)) {
            return
        }

        //Print Response
        val mJson = Gson().toJson(resp)
        AppLogger.e("StatementReport Data json++ =>", mJson)

        // A null or empty list hides the list container but leaves the adapter's earlier items in
        // place.
        val items = resp.jsonResult
        if (items.isNullOrEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            llStatement.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            llStatement.visibility = View.VISIBLE
            adapterStatement.addAll(items)
        }

    }
}
