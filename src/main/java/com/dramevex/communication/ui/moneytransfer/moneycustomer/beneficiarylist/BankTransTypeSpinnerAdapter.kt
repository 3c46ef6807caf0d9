/*
 * Spinner adapter that lists TransTypeData entries by their name field in the member-type row
 * layout, with count and items read straight from arType, which the caller owns.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.TransTypeData

class BankTransTypeSpinnerAdapter(val arType: ArrayList<TransTypeData>, context: Context) : BaseAdapter() {

    private var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
        // Inflates a fresh row each time without using p1, and reads arType by p0, which must be
        // below getCount.
        val view = inflater.inflate(R.layout.list_item_member_type, null, false)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        tvName.text = arType[p0].name
        return view
    }


    override fun getItem(p0: Int): Any {
        return arType[p0]
    }

    override fun getItemId(p0: Int): Long {

        // All entries share item id 0, so only the position identifies a selection.
        return 0
    }

    override fun getCount(): Int {
        return arType.size
    }
}
