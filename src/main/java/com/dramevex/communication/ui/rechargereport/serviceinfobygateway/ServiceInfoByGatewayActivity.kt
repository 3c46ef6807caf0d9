/*
 * Shows a list of service-wise sales records that arrives as a JSON string in the
 * "ARG_SERVICE_WISE" intent extra. init parses that string with Gson, binds an adapter to the
 * RecyclerView, and shows either the list or a not-found message.
 */
package com.dramevex.communication.ui.rechargereport.serviceinfobygateway

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ServiceWiseSalesData
import com.dramevex.communication.ui.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_service_info_by_gateway.*

class ServiceInfoByGatewayActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapterService: ServiceInfoByGatewayAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_info_by_gateway)
        init()
    }

    private fun init() {
        tvTitle.text = "ServiceInfo By Gateway"
        ivBack.setOnClickListener(this)

        // Without this extra, adapterService is never assigned, and the list, header and not-found
        // views keep their layout defaults.
        if (intent.hasExtra("ARG_SERVICE_WISE")) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds
            // ServiceWiseSalesData objects rather than generic maps.
            val list = Gson().fromJson<Any>(intent.getStringExtra("ARG_SERVICE_WISE"), object : TypeToken<ArrayList<ServiceWiseSalesData>>() {}.type) as ArrayList<ServiceWiseSalesData>
            adapterService = ServiceInfoByGatewayAdapter(R.layout.list_item_service_info_by_gateway, this)
            rvService.adapter = adapterService

            // An empty array such as "[]" hides both the list and its header row, leaving only the
            // not-found text.
            if (list.isEmpty()) {
                rvService.visibility = View.GONE
                llTitle.visibility = View.GONE
                tvNotFound.visibility = View.VISIBLE
            } else {
                rvService.visibility = View.VISIBLE
                llTitle.visibility = View.VISIBLE
                tvNotFound.visibility = View.GONE
                adapterService.addAll(list)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
        }
    }

}
