/*
 * Binds each ReportData row to a report tile with its image and title, and passes taps on the tile
 * to the listener given at construction.
 */
package com.dramevex.communication.ui.report

import android.view.View

import com.dramevex.communication.data.model.ReportData
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_report.view.*

class ReportAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<ReportData>(layout), BaseAdapter.OnBind<ReportData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: ReportData) {
        view.ivReport.setImageResource(data.image)
        view.tvTitle.text = data.title

        // The position in the tag lets the shared click listener tell which tile was tapped.
        view.llMain.tag = position
        view.llMain.setOnClickListener(click)
    }
}
