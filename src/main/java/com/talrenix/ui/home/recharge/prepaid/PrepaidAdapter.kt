/*
 * Binds each ServiceData to one list row: the service image is loaded when present and cleared
 * otherwise, the name is set, and the row's llRecharge container gets the item's position as its
 * tag plus the shared click listener. The listener owner reads that tag back to find which item
 * was tapped.
 */
package com.talrenix.ui.home.recharge.prepaid

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dramevex.communication.R
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

class PrepaidAdapter(layout: Int, val click: View.OnClickListener) :
        BaseAdapter<ServiceData>(layout), BaseAdapter.OnBind<ServiceData> {

    init {
        // Registers this adapter as its own binder, so onBind below fills every row.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: ServiceData) {
        if (AppGlobal.isNotEmpty(data.applicationImages))
            AppGlobal.loadImage(
                    view.context,
                    data.applicationImages,
                    view.findViewById(R.id.ivService)
            )
        // A recycled row drops the image of the service it showed before.
        else Glide.with(view.context).clear(view.findViewById<ImageView>(R.id.ivService))

        view.findViewById<TextView>(R.id.tvName).text = data.serviceName

        // The position is set again on every bind, so a recycled row always carries the position
        // of the item it now shows, and the shared listener can look that item up.
        view.findViewById<LinearLayout>(R.id.llRecharge).tag = position
        view.findViewById<LinearLayout>(R.id.llRecharge)
                .setOnClickListener(click)
    }

}
