/*
 * Loads the signed-in user's commission plan from the API once the view exists and renders it as a
 * table, or shows a not-found label when the list is null or empty. onViewCreated calls init,
 * which builds the adapter and then starts the request. The subscription goes into the base
 * class's composite disposable, with success routed to onResponseSuccess and errors to
 * onResponseFailure. The adapter has to be built before the request is made, because the success
 * path hands it the list.
 */
package com.dramevex.communication.ui.mycommission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.MyCommissionData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_my_commission.view.*

class MyCommissionPlanFragment : BaseFragment(), View.OnClickListener {
    // Assigned in init before the request starts, so it is already set when the response arrives
    // in onResponseSuccess.
    private lateinit var adapterMyCommission: MyCommissionMatrixAdapter<MyCommissionData>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_my_commission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        adapterMyCommission = MyCommissionMatrixAdapter(activity!!)

        callMyCommissionAPI()
    }


    private fun callMyCommissionAPI() {
        mCompositeDisposable.add(
            callApi(
                requestInterface.GetmyCommissionPlan(pref.getUserData().userId!!),
                true
            ).subscribe({ response -> onResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, true) }))
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<MyCommissionData>>) {
        // A true result from the base status check ends handling here, leaving both the table and
        // the not-found label as the layout set them.
        if (super.onStatusFalse(resp, true)) {
            return
        }

        // The whole response is serialized only to be logged; nothing below reads this string.
        val json = Gson().toJson(resp)
        AppLogger.e("CommissionData json++ =>", json)

        val Commission = resp.jsonResult

        if (Commission.isNullOrEmpty()) {
            requireView().tvNotFound.visibility = View.VISIBLE
            requireView().tbCommission.visibility = View.GONE

        } else {
            requireView().tvNotFound.visibility = View.GONE
            requireView().tbCommission.visibility = View.VISIBLE

            // header row shown at the top of the table
            val data = MyCommissionData()
            data.serviceName = "ServiceName"
            data.rechargeType = "RechargeType"
            data.commission = "Commission"
            data.surcharge = "Surcharge"

            // Inserting at index 0 puts the header above the server rows, so three rows from the
            // server become four in the table; this changes the response's own list rather than a
            // copy.
            Commission!!.add(0, data)

            adapterMyCommission.setData(Commission!!)
            requireView().tbCommission.setRowSelectable(true)
            requireView().tbCommission.setAdapter(adapterMyCommission)
        }
    }

    override fun onClick(v: View?) {

    }
}
