/*
 * Puts each DMRSlab record's text fields into a list row. It registers itself with BaseAdapter as
 * the binding callback and keeps the click listener its creator passes in.
 */
package com.jalnodor.ui.home.dmrslab

import android.view.View
import com.dramevex.communication.data.model.DMRSlab
import com.dramevex.communication.ui.base.BaseAdapter
import kotlinx.android.synthetic.main.list_item_dmr_slab.view.*

class DMRSlabAdapter(layout: Int, val click: View.OnClickListener) : BaseAdapter<DMRSlab>(layout),
    BaseAdapter.OnBind<DMRSlab> {

    init {
        // Passes this instance to setOnBinding, because the class itself implements OnBind.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: DMRSlab) {
        view.apply {
            tvMinAmount.text = data.minAmount
            tvMaxAmount.text = data.maxAmount
            tvCommission.text = data.commission
            tvSurcharge.text = data.surcharge
            tvCalculateType.text = data.calculateType
            tvRechargeType.text = data.rechargeType
            tvServiceName.text = data.serviceName
        }
    }

}
