/*
 * Shows a list of ProofTypeData in a spinner, one row per entry with its proofType text. The row
 * count and items come straight from the arType list.
 */
package com.dramevex.communication.ui.moneytransfer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ProofTypeData

class ProofTypeSpinnerAdapter(val arType: ArrayList<ProofTypeData>, context: Context) : BaseAdapter(){
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getItem(position: Int): Any {
        return arType[position]
    }
    /**
     * Every row reports id 0, so callers must tell entries apart by position, not by id.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }
    override fun getCount(): Int {
        return arType.size
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated every time; convertView is not reused
        val view = inflater.inflate(R.layout.list_item_member_type, null,false);
        // The cast throws if the row layout has no tvName TextView.
        val tvName = view.findViewById(R.id.tvName) as TextView
        tvName.text = arType[position].proofType
        return view
    }

}
