/*
 * Binds each ServiceWiseSalesData row to the same service-info layout as the sales adapters, but
 * labels the row with its gateWayLogic value. Each null count shows as "0"; the adapter is its own
 * OnBind callback.
 */
package com.dramevex.communication.ui.rechargereport.serviceinfobygateway

import android.view.View

import com.dramevex.communication.data.model.ServiceWiseSalesData
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_service_info_by_gateway.view.*

class ServiceInfoByGatewayAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<ServiceWiseSalesData>(layout), BaseAdapter.OnBind<ServiceWiseSalesData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: ServiceWiseSalesData) {
        // The name column holds gateWayLogic, not serviceName; the four count columns bind the
        // same way the other sales adapters bind them.
        view.tvName.text = data.gateWayLogic
        view.tvSuccess.text = data.success?.toString() ?: "0"
        view.tvFail.text = data.fail?.toString() ?: "0"
        view.tvPending.text = data.pending?.toString() ?: "0"
        view.tvTotal.text = data.total?.toString() ?: "0"
    }
}
