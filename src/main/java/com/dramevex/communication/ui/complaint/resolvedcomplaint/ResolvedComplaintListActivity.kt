/*
 * Shows the resolved complaints for a date range received from the search fragment. onCreate sets
 * the layout and calls init. init sets the title, the back button and the adapter, then calls the
 * API only when both date extras are present. The request goes through callApi, and its disposable
 * is kept in mCompositeDisposable. Success and failure go to onResponseSuccess and
 * onResponseFailure. A successful list either fills the adapter or swaps the RecyclerView for the
 * not-found text.
 */
package com.dramevex.communication.ui.complaint.resolvedcomplaint

import android.os.Bundle
import android.view.View
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.PendingComplaintData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_resolved_complaint_list.*

class ResolvedComplaintListActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapterResolved: ResolvedComplaintAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resolved_complaint_list)
        init()
    }

    private fun init() {
        tvTitle.text = "Resolved Complaint"
        ivBack.setOnClickListener(this)
        // This activity is passed as the adapter's click listener, but its onClick handles only
        // ivBack.
        adapterResolved = ResolvedComplaintAdapter(R.layout.list_item_complaint, this)
        rvResolved.adapter = adapterResolved
        // Without both extras no request is made, and neither the list nor the not-found text
        // changes visibility.
        if (intent.hasExtra("ARG_START_DATE") && intent.hasExtra("ARG_END_DATE")) {
            // !! throws if an extra exists but does not hold a non-null String.
            val sDate = intent.getStringExtra("ARG_START_DATE")!!
            val eDate = intent.getStringExtra("ARG_END_DATE")!!
            callResolvedComplaintAPI(sDate, eDate)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
        }
    }

    // The dates are sent as the search screen wrote them, yyyy-MM-dd, under parameter names
    // taken from string resources.
    private fun callResolvedComplaintAPI(sDate: String, eDate: String) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_startDate)] = sDate
        map[getString(R.string.param_endDate)] = eDate

        mCompositeDisposable.add(
            callApi(
                getRequestInterface().rechargeTicketList(map),
                true
            )
                .subscribe(
                    Consumer {
                        onResponseSuccess(it)
                    },
                    Consumer {
                        onResponseFailure(it, true)
                    }
                )
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<PendingComplaintData>>) {
        // onStatusFalse from BaseActivity judges the response status. When it returns true, this
        // method stops before touching the list.
        if (super.onStatusFalse(resp, true)) return

        val gson = Gson()
        // The whole response is turned back into JSON only to be logged.
        val jsonString = gson.toJson(resp)
        AppLogger.e("RechargeTicket List Json++ =>", jsonString)

        // !! throws if a response that passed the status check carries no list.
        val list = resp.jsonResult!!
        if (list.isEmpty()) {
            rvResolved.visibility = View.GONE
            tvNotFound.visibility = View.VISIBLE
        } else {
            rvResolved.visibility = View.VISIBLE
            tvNotFound.visibility = View.GONE
            // addAll adds to what the adapter already holds. That starts empty here, because init
            // makes one request per onCreate.
            adapterResolved.addAll(list)
        }
    }
}
