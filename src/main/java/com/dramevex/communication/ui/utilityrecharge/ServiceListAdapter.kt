/*
 * Binds each ServiceData row to a tile showing its service name, and sends tile taps to the
 * listener given at construction.
 */
package com.dramevex.communication.ui.utilityrecharge

import android.view.View

import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_service_img.view.*

class ServiceListAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<ServiceData>(layout), BaseAdapter.OnBind<ServiceData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: ServiceData) {
        view.tvServiceName.text = data.serviceName

        // The tag holds the row position, so the shared listener can look up the tapped service.
        view.llServiceMain.tag = position
        view.llServiceMain.setOnClickListener(click)
    }
}
