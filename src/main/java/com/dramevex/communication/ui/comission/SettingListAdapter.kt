package com.dramevex.communication.ui.comission

import android.view.View

import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_setting.view.*

/**
 * Row of the settings lists (commission settings, gateways, blocked services): the screen gives
 * each item's text, built with lines().
 */
class SettingListAdapter<T>(layout: Int, val text: (T) -> String) : BaseAdapter<T>(layout), BaseAdapter.OnBind<T> {

    companion object {
        fun lines(vararg values: Pair<String, String?>): String {
            return values.joinToString("\n") { it.first + ": " + (it.second ?: "-") }
        }
    }

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: T) {
        view.tvDetail.text = text(data)
    }
}
