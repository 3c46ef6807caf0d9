/*
 * Fragment that loads the logged-in user's commission list and shows it in a table, or a not-found
 * message when the list is empty. onViewCreated calls init, which creates the table adapter and
 * then starts the myCommission request for the stored user id. The subscription goes into
 * mCompositeDisposable. A response goes to onResponseSuccess and an error goes to
 * onResponseFailure. The adapter has to exist before the request starts, because onResponseSuccess
 * uses it.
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
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_my_commission.*

class MyCommissionActivity : BaseFragment(), View.OnClickListener {
    // Assigned in init before the request starts, and filled in onResponseSuccess.
    private lateinit var adapterMyCommission: MyCommissionMatrixAdapter<MyCommissionData>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_my_commission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    private fun init() {
        // activity!! throws if the fragment has no host activity.
        adapterMyCommission = MyCommissionMatrixAdapter(activity!!)

        callMyCommissionAPI()
    }

    private fun callMyCommissionAPI() {

        // Needs a stored user with a non-null userId; otherwise !! throws before any request is
        // made.
        val userid = pref.userData.userId!!
        // The subscription is added to mCompositeDisposable alongside the fragment's other
        // subscriptions.
        mCompositeDisposable.add(callApi(requestInterface.myCommission(userid),true)
                .subscribe(Consumer { response ->
                    onResponseSuccess(response)
                },
                        Consumer { e ->
                            this.onResponseFailure(e,true)
                        })
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<MyCommissionData>>) {
        // When onStatusFalse returns true, the method stops and the table and message keep their
        // current state.
        if (super.onStatusFalse(resp,true)) return
        // The whole response is serialized again only so it can be logged.
        val json = Gson().toJson(resp)
        AppLogger.e("CommissionData json++ =>", json)
        val jsonResult = resp.jsonResult
        // A null or empty list shows the not-found text and hides the table.
        if (jsonResult == null || jsonResult.isEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            tbCommission.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            tbCommission.visibility = View.VISIBLE

            // Header row shown at the top of the table
            val commissionData1 = MyCommissionData()
            commissionData1.serviceName = "ServiceName"
            commissionData1.rechargeType = "RechargeType"
            commissionData1.commission = "Commission"
            commissionData1.surcharge = "Surcharge"
            // The label row is inserted at index 0 of the response's own list. With 3 results, the
            // adapter gets 4 rows, and the first one holds the column titles.
            jsonResult.add(0, commissionData1)
            adapterMyCommission.setData(jsonResult)
            tbCommission.isRowSelectable = true
            // The adapter is handed to the table only after its data has been set.
            tbCommission.setAdapter(adapterMyCommission)
        }
    }

    // Present to satisfy View.OnClickListener; no click is handled.
    override fun onClick(v: View?) {
    }

}
