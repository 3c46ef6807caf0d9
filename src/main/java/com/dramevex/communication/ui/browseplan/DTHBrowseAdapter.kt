/*
 * RecyclerView adapter for DTH plans. It turns each plan's rs into readable price lines and
 * attaches one shared listener to every row's select button.
 */
package com.dramevex.communication.ui.browseplan

import android.view.View

import com.dramevex.communication.data.model.DTHBrowsePlanData
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_dth_plan.view.*

import org.json.JSONObject

/**
 * rs is JSON text of duration to price, e.g. {"1 MONTHS":"299.00"}; each pair is shown on a line.
 */
class DTHBrowseAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<DTHBrowsePlanData>(layout), BaseAdapter.OnBind<DTHBrowsePlanData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: DTHBrowsePlanData) {
        view.tvRs.text = try {
            val prices = JSONObject(data.rs!!)
            // {"1 MONTHS":"299.00","3 MONTHS":"849.00"} shows as "1 MONTHS : Rs. 299.00" and "3
            // MONTHS : Rs. 849.00" on two lines.
            prices.keys().asSequence().joinToString("\n") { "$it : Rs. ${prices.getString(it)}" }
        } catch (e: Exception) {
            // A null rs, or text that is not a JSON object, is shown as rs unchanged.
            data.rs
        }

        // The listener reads the row position from this tag.
        view.tvSelect.tag = position
        view.tvSelect.setOnClickListener(click)
    }
}
