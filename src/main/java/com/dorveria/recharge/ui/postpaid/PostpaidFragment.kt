/*
 * Requests the services of type 4 from the API once the view exists and lists them with a
 * PrepaidAdapter, or shows the not-found text for a null or empty result. A click on a row's
 * llRecharge view reads the row position from the view's tag, takes that ServiceData from the
 * adapter and opens PostPaidRechargeActivity with it as a JSON string. init must set the adapter
 * before the request, since the success handler adds items to it.
 */
package com.dorveria.recharge.ui.postpaid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.postpaid.PostPaidRechargeActivity
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.talrenix.ui.home.recharge.prepaid.PrepaidAdapter
import org.jetbrains.anko.startActivity

class PostpaidFragment : BaseFragment(), View.OnClickListener {

    private lateinit var prepaidAdapter: PrepaidAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_prepaid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        prepaidAdapter = PrepaidAdapter(R.layout.list_item_prepaid, this)
        requireView().findViewById<RecyclerView>(R.id.rvRecharge).adapter = prepaidAdapter
        callServiceAPI()

    }

    private fun callServiceAPI() {
        // Failures go to onResponseFailure, and the subscription is kept in mCompositeDisposable.
        mCompositeDisposable.add(callApi(requestInterface.serviceByType(4), true).subscribe({ this.onServiceResponseSuccess(it) }, { this.onResponseFailure(it, true) }))
    }

    private fun onServiceResponseSuccess(resp: BaseResponse<java.util.ArrayList<ServiceData>>) {
        // When onStatusFalse returns true, nothing from the response is shown.
        if (super.onStatusFalse(resp, true)) {
            return
        }


        val json = Gson().toJson(resp)
        AppLogger.e("ServiceData json++ =>", json)
        val jsonResult = resp.jsonResult
        if (jsonResult.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvRecharge).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvRecharge).visibility = View.VISIBLE
            prepaidAdapter.addAll(jsonResult)
        }
    }

    override fun onClick(v: View?) {
        // A null view has a null id and matches no branch, so nothing happens.
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.llRecharge -> {
                val position = v.tag as Int
                val data = prepaidAdapter.getItem(position)
                // The service is sent as JSON text under the ARG_SERVICE_NAME extra, so it arrives
                // as a String and not as a ServiceData.
                activity!!.startActivity<PostPaidRechargeActivity>("ARG_SERVICE_NAME" to Gson().toJson(data))
            }
        }
    }
}
