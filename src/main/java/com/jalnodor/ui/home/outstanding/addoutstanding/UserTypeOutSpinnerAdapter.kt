/*
 * Spinner adapter over a list of UserTypeData that shows each entry's userName in a
 * list_item_member_type row; BaseAdapter's default drop-down view reuses getView.
 */
package com.jalnodor.ui.home.outstanding.addoutstanding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.UserTypeData

class UserTypeOutSpinnerAdapter(val arType: ArrayList<UserTypeData>, context: Context) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Inflates a new row on each call and fills it from position p0.
     */
    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
        val view = inflater.inflate(R.layout.list_item_member_type, null, false)
        view.findViewById<TextView>(R.id.tvName).text = arType[p0].userName
        return view
    }
    override fun getItem(p0: Int): Any {
        return arType[p0]
    }
    override fun getItemId(p0: Int): Long {
        // Every row reports id 0, so callers identify the selected user through getItem instead.
        return 0
    }
    override fun getCount(): Int {
        return arType.size
    }
}
