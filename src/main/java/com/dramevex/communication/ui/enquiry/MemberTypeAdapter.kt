/*
 * Lists plain strings as member types. Each row's name holds its position as a tag and uses the
 * caller's click listener, so that listener can tell which entry was tapped.
 */
package com.dramevex.communication.ui.enquiry

import android.view.View

import com.dramevex.communication.ui.base.BaseAdapter

import kotlinx.android.synthetic.main.list_item_member_type.view.*

class MemberTypeAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<String>(layout), BaseAdapter.OnBind<String> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: String) {
        view.tvName.text = data

        view.tvName.tag = position
        view.tvName.setOnClickListener(click)
    }
}
