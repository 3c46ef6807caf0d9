/*
 * Shows the pending recharges for the stored user in a fragment. Once the view exists,
 * onViewCreated calls init, which requests the admin pending-recharge list with the stored user id
 * and role id and keeps the subscription in mCompositeDisposable. A successful reply is first
 * checked by onStatusFalse. Then either the not-found text or the RecyclerView is shown, the list
 * filled through a fresh PendingRechargeAdapter. Errors go to onResponseFailure.
 */
package com.dramevex.communication.ui.pendingrecharge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.PendingRechargeData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

class PendingRechargeReportActivity : BaseFragment(), View.OnClickListener {
    /**
     * Assigned only when a non-empty result arrives; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pendingRechargeAdapter: PendingRechargeAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.activity_pending_recharge_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request starts only after the view exists, because the response handler looks up
        // views through requireView.
        init()
    }

    private fun init() {
        callAllPendingRechargeForAdmin()
    }


    override fun onClick(v: View?) {

        when (v?.id) {
        }
    }


    private fun callAllPendingRechargeForAdmin() {

        // Both ids are force-unwrapped, so a null userId or roleId throws NullPointerException
        // before any request is made.
        mCompositeDisposable.add(
            callApi(requestInterface.allPendingRechargeForAdmin(pref.userData.userId!!,pref.userData.roleId!!), true)
                .subscribe({
                    onResponseSuccess(it)
                }, {
                    onResponseFailure(it, true)
                })
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<PendingRechargeData>>) {
        // When onStatusFalse returns true, the method stops and leaves both views as the layout
        // set them.
        if (onStatusFalse(resp, true)) {
            return
        }

        // The whole response is serialised only so it can be logged through AppLogger.e.
        val json = Gson().toJson(resp)
        AppLogger.e("PendingRechargeData json++ =>", json)
        // A null list and an empty list both count as no data.
        if (resp.jsonResult.isNullOrEmpty()) {

            requireView().findViewById<TextView>(R.id.tvNotFound).visibility=View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvPendingRecharge).visibility=View.GONE
        }
        else {
            // A new adapter is built for every successful response, so a repeated call replaces
            // the rows instead of appending to the old ones.
            pendingRechargeAdapter = PendingRechargeAdapter(R.layout.list_item_pending_recharge, this)
            requireView().findViewById<RecyclerView>(R.id.rvPendingRecharge).adapter=pendingRechargeAdapter
            pendingRechargeAdapter.addAll(resp.jsonResult)

            requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE

            requireView().findViewById<RecyclerView>(R.id.rvPendingRecharge).visibility = View.VISIBLE
        }

    }
}
