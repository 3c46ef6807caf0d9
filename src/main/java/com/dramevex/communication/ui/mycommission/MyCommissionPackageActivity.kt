/*
 * Fragment that loads the logged-in user's slab commission list and shows it in a table, or a
 * not-found message when the list is empty. init creates the table adapter and then starts the
 * SlabMyCommission request for the stored user id, with the subscription kept in
 * mCompositeDisposable. A response goes to onResponseSuccess and an error goes to
 * onResponseFailure. The label row added here sets no rechargeType, unlike the one in
 * MyCommissionActivity.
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
import kotlinx.android.synthetic.main.activity_my_commission_package.*

class MyCommissionPackageActivity : BaseFragment(), View.OnClickListener {
    // Created in init before the request starts, so it already exists when the response arrives.
    private lateinit var adapterMyCommission: MyCommissionMatrixAdapter<MyCommissionData>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_my_commission_package, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    private fun init() {
        // activity!! throws if the fragment is not attached to an activity.
        adapterMyCommission = MyCommissionMatrixAdapter(activity!!)

        callSlabMyCommissionAPI()
    }

    override fun onClick(v: View?) {
        // The when has no branches, so every click is ignored.
        when (v?.id) {
        }
    }

    private fun callSlabMyCommissionAPI() {
        // The stored user must have a userId; otherwise !! throws before the request.
        val userid = pref.userData.userId!!
        mCompositeDisposable.add(callApi(requestInterface.SlabMyCommission(userid),true)
                .subscribe(Consumer { response ->
                    onResponseSuccess(response)
                },
                        Consumer { e ->
                            this.onResponseFailure(e,true)
                        })
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<MyCommissionData>>) {
        // When onStatusFalse returns true, nothing below runs and the views stay as they were.
        if (super.onStatusFalse(resp,true)) return
        val json = Gson().toJson(resp)
        // The response is turned back into JSON only for this log line.
        AppLogger.e("CommissionData json++ =>", json)
        val jsonResult = resp.jsonResult
        // An empty or missing list hides the table and shows the not-found text.
        if (jsonResult == null || jsonResult.isEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            tbCommission.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            tbCommission.visibility = View.VISIBLE

            // Header row shown at the top of the table
            val commissionData1 = MyCommissionData()
            commissionData1.serviceName = "ServiceName"
            commissionData1.commission = "Commission"
            commissionData1.surcharge = "Surcharge"
            // The label row goes in front of the results in the same list. With 2 results the
            // table shows 3 rows, and rechargeType in the first row stays at the MyCommissionData
            // default.
            jsonResult.add(0, commissionData1)
            adapterMyCommission.setData(jsonResult)
            tbCommission.isRowSelectable = true
            // The table gets the adapter only after setData has filled it.
            tbCommission.setAdapter(adapterMyCommission)
        }
    }
}
