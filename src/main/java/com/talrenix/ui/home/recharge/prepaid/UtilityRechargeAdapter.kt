/*
 * Binds each ServiceData to a row with a RoundedImageView: the image is loaded only when
 * applicationImages is not empty, the name is set, and llRecharge gets the position as its tag
 * along with the shared click listener.
 */
package com.talrenix.ui.home.recharge.prepaid

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal
import com.makeramen.roundedimageview.RoundedImageView

class UtilityRechargeAdapter(layout: Int, val click: View.OnClickListener) :
        BaseAdapter<ServiceData>(layout), BaseAdapter.OnBind<ServiceData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: ServiceData) {
        if (AppGlobal.isNotEmpty(data.applicationImages))
            AppGlobal.loadImage(
                    view.context,
                    data.applicationImages,
                    view.findViewById<RoundedImageView>(R.id.ivService)
            )

        view.findViewById<TextView>(R.id.tvName).text = data.serviceName

        // The tag lets the single listener map a tap back to the item at this position.
        view.findViewById<LinearLayout>(R.id.llRecharge).tag = position
        view.findViewById<LinearLayout>(R.id.llRecharge)
                .setOnClickListener(click)
    }

}
