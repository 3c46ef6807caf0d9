/*
 * Spinner adapter over a list of TypeUser rows that shows each row's userType in
 * list_item_member_type.
 */
package com.dramevex.communication.ui.balancetransfer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.TypeUser

class TypeUserSpinnerAdapter(val arType: ArrayList<TypeUser>, context: Context) : BaseAdapter() {

    private var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
        // A new row is inflated on every call. getDropDownView is not overridden, so BaseAdapter
        // shows this same view in the drop-down.
        val view = inflater.inflate(R.layout.list_item_member_type, null, false)
        view.findViewById<TextView>(R.id.tvName).text = arType[p0].userType
        return view
    }

    override fun getItem(p0: Int): Any {
        return arType[p0]
    }

    override fun getItemId(p0: Int): Long {
        // Every row reports id 0, so callers go by position, as BalanceTransferFragment does with
        // arTypeUser[pos].
        return 0
    }

    override fun getCount(): Int {
        return arType.size
    }
}
