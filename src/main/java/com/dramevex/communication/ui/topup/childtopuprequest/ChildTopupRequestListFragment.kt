/*
 * Lists a child's top-up requests between two dates. When the view is created, init builds the
 * adapter with this fragment as its click listener, sets both date fields to the current date and
 * wires up the clicks. Tapping a date field opens a picker that rewrites that field. Tapping the
 * request button sends both dates and the stored user id through callApi; the reply either fills
 * the adapter or shows the not-found message. Taps on a row's more/less icon come back to onClick,
 * which flips that item's expanded state.
 */
package com.dramevex.communication.ui.topup.childtopuprequest

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.TopupRequestData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.fragment_child_topup_request_list.*

import java.util.Calendar

class ChildTopupRequestListFragment : BaseFragment(), View.OnClickListener {

    private lateinit var adapterChild: ChildTopupRequestAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_child_topup_request_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // This fragment is passed as the listener, so the more/less icon clicks from rows arrive
        // in onClick below.
        adapterChild = ChildTopupRequestAdapter(R.layout.list_item_child_request, this)
        requireView().findViewById<RecyclerView>(R.id.rvTopupRequest).adapter = adapterChild
        // Both fields start on the current date, so a request can be sent without picking any
        // date.
        tvStartDate.text = AppGlobal.getCurrDate()
        tvEndDate.text = AppGlobal.getCurrDate()
        tvStartDate.setOnClickListener(this)
        tvEndDate.setOnClickListener(this)
        tvChildTopupRequest.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Dispatches on view id. Row icon clicks and the fragment's own button clicks share
            // this one handler.
            adnantelecom.mobilerecharge.com.R.id.tvStartDate -> {
                setDatePickerDialog(requireView().findViewById(R.id.tvStartDate))
            }
            adnantelecom.mobilerecharge.com.R.id.tvEndDate -> {
                setDatePickerDialog(requireView().findViewById(R.id.tvEndDate))
            }
            adnantelecom.mobilerecharge.com.R.id.tvChildTopupRequest -> {
                callChildTopupRequestListAPI()
            }
            adnantelecom.mobilerecharge.com.R.id.ivMoreLess -> {
                // The adapter's onBind put the row position in the tag, so the cast expects an
                // Int.
                val pos = v.tag as Int
                val data = adapterChild.getItem(pos)
                data.isMore = !data.isMore!!
                // Flipping isMore and handing the item back to the adapter rebinds the row, which
                // expands or collapses its details.
                adapterChild.update(pos, data)
            }
        }
    }

    private fun setDatePickerDialog(tvDate: TextView) {
        // Get Current Date
        val c = Calendar.getInstance()
        // The picker always opens on today's date, whatever date the field already shows.
        val mYear = c.get(Calendar.YEAR)
        val mMonth = c.get(Calendar.MONTH)
        val mDay = c.get(Calendar.DAY_OF_MONTH)
        val dpd = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            tvDate.text = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth)
        }, mYear, mMonth, mDay)
        dpd.show()
    }

    /**
     * get top-up request list
     */
    private fun callChildTopupRequestListAPI() {
        // Both dates go inside a nested JSON object stored under the param_fromToDate key, and the
        // user id is sent as a string under param_UserId.
        val jsonObject = JsonObject()
        jsonObject.addProperty("FromDate", tvStartDate.text.toString().trim())
        jsonObject.addProperty("ToDate", tvEndDate.text.toString().trim())

        val map = HashMap<String, Any>()
        map.put(getString(R.string.param_fromToDate), jsonObject)
        map.put(
            getString(R.string.param_UserId),
            pref.userData.userId.toString()
        )

        // The subscription is added to mCompositeDisposable. Success goes to the handler below,
        // and errors go to onResponseFailure.
        mCompositeDisposable.add(
            callApi(requestInterface.ChildTopupRequest(map), true)
                .subscribe(
                    { onTopupRequestListResponseSuccess(it) },
                    { onResponseFailure(it, true) }
                )
        )
    }

    private fun onTopupRequestListResponseSuccess(resp: BaseResponse<ArrayList<TopupRequestData>>) {
        // If onStatusFalse reports a false status, processing stops here.
        if (super.onStatusFalse(resp, true)) {
            return
        }
        // The whole response is serialised to JSON only so it can be logged.
        val json = Gson().toJson(resp)
        AppLogger.e("TopuprequestList json++ =>", json)
        val data = resp.jsonResult
        // A null or empty result shows the not-found text and hides the list container.
        if (data == null || data.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            llTopUp.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            llTopUp.visibility = View.VISIBLE
            // A non-empty result is passed to adapterChild.addAll and the list container is shown.
            adapterChild.addAll(data)
        }
    }


}
