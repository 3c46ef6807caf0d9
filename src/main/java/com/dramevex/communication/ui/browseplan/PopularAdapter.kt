/*
 * RecyclerView adapter for mobile plans that shows each plan's price and description, with one
 * shared listener on every row's select button.
 */
package com.dramevex.communication.ui.browseplan

import android.view.View

import com.dramevex.communication.data.model.BrowsePlanData
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_popular.view.*

class PopularAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<BrowsePlanData>(layout), BaseAdapter.OnBind<BrowsePlanData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: BrowsePlanData) {
        view.tvRs.text = data.rs
        view.tvDesc.text = data.desc

        // The tag gives that listener the row position.
        view.tvSelect.tag = position
        view.tvSelect.setOnClickListener(click)
    }
}
