/*
 * Fetches the support info when the view is created, stores it in pref and shows its customer care
 * number. The Call button builds a tel: URI from the number shown and opens the dialer with it.
 */
package com.dramevex.communication.ui.support

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.SupportData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_support.*

/**
 * Shows the support details from the server; Call opens the dialer with the customer care number.
 */
class SupportFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvCall.setOnClickListener(this)
        callSupportAPI()
    }

    private fun callSupportAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.supportInfo, true)
                .subscribe({ onResponseSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<SupportData>) {
        // A false status stops here, leaving pref and the shown number as they were.
        if (super.onStatusFalse(resp, true)) return
        AppLogger.e("Support json++ =>", Gson().toJson(resp))
        // The reply is stored in pref first, and the shown number is then read back from pref.
        pref.supportData = resp.jsonResult!!
        tvCustomerCareNo.text = pref.supportData.customerCareNo
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCall -> {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. Before the load returns, the number used is whatever tvCustomerCareNo
                // holds at that moment.
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tvCustomerCareNo.text.toString(), null))
                startActivity(callIntent)
            }
        }
    }
}
