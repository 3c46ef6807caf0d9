/*
 * Lists country names in the member-type row layout. The name cell holds its position as a tag and
 * uses the shared click listener, so one listener can tell the rows apart.
 */
package com.dramevex.communication.ui.createuser

import android.view.View

import com.dramevex.communication.data.model.CountryData
import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_member_type.view.*

class CounryAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<CountryData>(layout), BaseAdapter.OnBind<CountryData> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: CountryData) {
        view.tvName.text = data.Name

        // The tag is reset on each bind, so a reused view never reports an older position.
        view.tvName.tag = position
        view.tvName.setOnClickListener(click)
    }
}
