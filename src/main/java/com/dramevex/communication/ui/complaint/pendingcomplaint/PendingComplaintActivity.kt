/*
 * Loads the pending recharge complaint list from the server and shows it in a RecyclerView, or a
 * not-found text when there is nothing to show. init attaches the adapter to the RecyclerView
 * before callPendingComplaintAPI starts the request, so a result can be added as soon as it
 * arrives. The subscription is added to mCompositeDisposable. The success handler first lets
 * onStatusFalse decide whether to stop, logs the response as JSON, then toggles the list and
 * empty-state views.
 */
package com.dramevex.communication.ui.complaint.pendingcomplaint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.PendingComplaintData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import io.reactivex.functions.Consumer

class PendingComplaintActivity : BaseFragment(), View.OnClickListener {

    /**
     * Created in init before the API call; onResponseSuccess fills it with the received
     * complaints.
     */
    private lateinit var adapterPendingComplaint: PendingComplaintAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_pending_complaint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init(){

        // The fragment passes itself to the adapter as the row click listener.
        adapterPendingComplaint = PendingComplaintAdapter(R.layout.list_item_complaint,this)
        requireView().findViewById<RecyclerView>(R.id.rvPending).adapter = adapterPendingComplaint
        callPendingComplaintAPI()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            else -> {
            }
        }
    }


    private fun callPendingComplaintAPI(){
        // Results go to onResponseSuccess and errors to onResponseFailure; this fragment adds no
        // other error handling.
        mCompositeDisposable.add(callApi(requestInterface.rechargeTicketPendingList(),true)
            .subscribe(Consumer{response-> onResponseSuccess(response)},
                Consumer { throwable -> onResponseFailure(throwable,true)}))
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<PendingComplaintData>>){

        // Inside apply, this is the Boolean from onStatusFalse; when it is true, the return leaves
        // onResponseSuccess itself (inline lambda), so the views are left untouched.
        super.onStatusFalse(resp,true)
            .apply {
                if (this){
                    return
                }
            }

        // The whole response is serialized with Gson and logged through AppLogger.e; inside apply,
        // this is the JSON string.
        Gson().toJson(resp).apply {
            AppLogger.e("PendingRechargeTicket List json++ =>",this)
        }

        // Show the "not found" text instead of the list when there is nothing to display
        resp.jsonResult.apply {
            // A null list and an empty list are handled the same way; only a non-empty list
            // reaches the adapter.
            if (this == null || isEmpty()){
                requireView().findViewById<RecyclerView>(R.id.rvPending).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            }else{
                requireView().findViewById<RecyclerView>(R.id.rvPending).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
                adapterPendingComplaint.addAll(this)
            }
        }

    }


}
