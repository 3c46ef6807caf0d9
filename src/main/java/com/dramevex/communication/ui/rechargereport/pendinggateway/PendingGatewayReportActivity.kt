/*
 * Loads pending counts grouped by gateway from the API once its view exists, and shows them in a
 * list or as a not-found message. onViewCreated calls init, which creates the adapter, attaches it
 * to the RecyclerView and then starts the request. The request's subscription is kept in
 * mCompositeDisposable. A success goes to onResponseSuccess, which stops early on a failing
 * status, logs the response as JSON, switches which view is visible and hands the rows to the
 * adapter. Errors go to onResponseFailure.
 */
package com.dramevex.communication.ui.rechargereport.pendinggateway

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.PendingByGateway
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import io.reactivex.functions.Consumer

class PendingGatewayReportActivity : BaseFragment(), View.OnClickListener {
    private lateinit var adapterPending: PendingGatewayAdapter

        override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pending_total, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }


    /**
     * The adapter is created and attached before the request starts because onResponseSuccess uses
     * the lateinit adapterPending; reading it uninitialised would throw.
     */
    private fun init() {
        adapterPending = PendingGatewayAdapter(R.layout.list_item_pending_gateway,this)
        requireView().findViewById<RecyclerView>(R.id.rvPending).adapter = adapterPending
        callPendingByGatewayAPI()
    }

    override fun onClick(v: View?) {
        v?.id
    }

    private fun callPendingByGatewayAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.pendingCountByGatewayName(), true).subscribe(
                Consumer<BaseResponse<ArrayList<PendingByGateway>>> { resp ->
                    onResponseSuccess(resp)
                },
                Consumer { error ->
                    onResponseFailure(error, true)
                })
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<PendingByGateway>>) {
        // When onStatusFalse returns true, nothing below runs, so neither the list nor the
        // not-found text changes visibility.
        if (super.onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("Pending Gateway json++ =>", json)
        // A null list and an empty list are handled alike: the RecyclerView is hidden and the
        // not-found text is shown.
        if(resp.jsonResult == null || resp.jsonResult!!.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvPending).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
        }else {
            requireView().findViewById<RecyclerView>(R.id.rvPending).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE

            adapterPending.addAll(resp.jsonResult!!)
        }
    }
}
