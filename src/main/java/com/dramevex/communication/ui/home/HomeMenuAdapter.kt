/*
 * Fills each home tile with its image resource and name. The whole tile holds its position as a
 * tag and the shared click listener, so one listener serves every tile.
 */
package com.dramevex.communication.ui.home

import android.view.View

import com.dramevex.communication.data.model.HomeMenu
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_home.view.*

class HomeMenuAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<HomeMenu>(layout), BaseAdapter.OnBind<HomeMenu> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: HomeMenu) {
        view.ivMenu.setImageResource(data.image)
        view.tvName.text = data.name

        // The tag is set on every bind so it always matches the tile's current position.
        view.llMainHomeMenu.tag = position
        view.llMainHomeMenu.setOnClickListener(click)
    }
}
