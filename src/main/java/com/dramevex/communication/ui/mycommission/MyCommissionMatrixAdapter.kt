/*
 * Holds the caller's list and builds each table row in code as a horizontal LinearLayout of four
 * equal-width TextViews: service, recharge type, commission and surcharge. setData swaps in a list
 * and notifies the table to redraw.
 */
package com.dramevex.communication.ui.mycommission

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dramevex.communication.data.model.MyCommissionData

/**
 * Rows of the commission table (CommissionTableView): service, recharge type, commission and
 * surcharge cells. The callers put their header row at position 0, which is shown in bold.
 */
class MyCommissionMatrixAdapter<T : MyCommissionData>(private val context: FragmentActivity) : BaseAdapter() {

    private var arData: ArrayList<T> = ArrayList()

    fun setData(data: ArrayList<T>) {
        // Keeps the list passed in, not a copy; notifyDataSetChanged makes the table rebuild its
        // rows.
        arData = data
        notifyDataSetChanged()
    }

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
        val data = arData[p0]
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        // A null cell shows as empty text.
        for (cell in arrayOf(data.serviceName, data.rechargeType, data.commission, data.surcharge)) {
            val tvCell = TextView(context)
            tvCell.text = cell ?: ""
            tvCell.setPadding(8, 8, 8, 8)
            // Only position 0, the callers' header row, is made bold.
            if (p0 == 0) tvCell.setTypeface(null, Typeface.BOLD)
            // Width 0 with weight 1 splits the row equally, so each of the four cells gets a
            // quarter.
            row.addView(tvCell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return row
    }

    override fun getItem(p0: Int): Any {
        return arData[p0]
    }

    override fun getItemId(p0: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return arData.size
    }
}
