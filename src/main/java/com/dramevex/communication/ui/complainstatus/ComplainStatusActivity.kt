/*
 * Lets the user pick a from-date and a to-date, sends them with the stored user id as a
 * ticket-list request, and opens ComplainStatusListActivity with the records that come back. init
 * puts today's date in both labels and routes both calendar icons and the search label to onClick.
 * Picking a date rewrites the matching label. Search reads whatever text the two labels show at
 * that moment, so those labels are the only place the chosen range is kept. On success only the
 * result list is serialized to JSON and handed to the list screen as an intent extra.
 */
package com.dramevex.communication.ui.complainstatus

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ComplainStatusData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_complain_status.*

import org.jetbrains.anko.startActivity

class ComplainStatusActivity : BaseFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The last argument is false because the fragment attaches the returned view itself;
        // attaching it here as well would add it to the container twice.
        return inflater.inflate(R.layout.activity_complain_status, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must run here, after inflation, because the synthetic view references resolve
        // against the fragment's inflated view.
        init()
    }

    private fun init() {
        tvStartDate.text = AppGlobal.getCurrDate()
        tvEndDate.text = AppGlobal.getCurrDate()
        ivStartDate.setOnClickListener(this)
        ivEndDate.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivStartDate -> {
                setDatePickerDialog(tvStartDate)
            }
            adnantelecom.mobilerecharge.com.R.id.ivEndDate -> {
                setDatePickerDialog(tvEndDate)

            }
            adnantelecom.mobilerecharge.com.R.id.tvSearch -> {
                callComplainStatusAPI()
            }
        }
    }

    /**
     * The picker always opens on today, not on the date the label already shows.
     */
    private fun setDatePickerDialog(tvDate: TextView) {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(
            activity!!,
            DatePickerDialog.OnDateSetListener { _, selectedYear, monthOfYear, dayOfMonth ->
                tvDate.text = "%d-%02d-%02d".format(selectedYear, monthOfYear + 1, dayOfMonth)
            }, year, month, day
        ).show()
    }

    private fun callComplainStatusAPI() {
        val json = JsonObject().apply {
            // The dates are sent exactly as the labels display them, in yyyy-MM-dd form, with
            // surrounding whitespace trimmed.
            addProperty("fromDate", tvStartDate.text.toString().trim())
            addProperty("toDate", tvEndDate.text.toString().trim())
        }

        val map = HashMap<String, Any>()
        // Parameter names come from string resources, so the keys in the request map must match
        // those resources.
        map[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        map[getString(R.string.param_fromToDateRequestModel)] = json
        // The subscription is added to mCompositeDisposable so it can be disposed together with
        // the others held there.
        mCompositeDisposable.add(
            callApi(requestInterface.rechargeTicketListForDealer(map), true)
                .subscribe({ onResponseSuccess(it) }, { onResponseFailure(it, true) })
        )

    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<ComplainStatusData>>) {
        // When onStatusFalse returns true the method stops here, so the list screen opens only for
        // responses that pass it.
        if (super.onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("ComplainStatusData json++ =>", json)
        // Only jsonResult is forwarded, as a JSON string under "ARG_COMPLAIN_STATUS", the key the
        // list screen checks for and parses.
        activity!!.startActivity<ComplainStatusListActivity>(
            "ARG_COMPLAIN_STATUS" to Gson().toJson(
                resp.jsonResult
            )
        )
    }
}
