/*
 * Binds each PendingByGateway row into a list item, writing its gateway name and pending count
 * into two text views. The gateway section is shown only when the stored user's role id is exactly
 * 1. The adapter registers itself as its own binding callback in init, so BaseAdapter calls onBind
 * for each row.
 */
package com.dramevex.communication.ui.rechargereport.pendinggateway

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.PendingByGateway
import com.dramevex.communication.ui.base.BaseAdapter

class PendingGatewayAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<PendingByGateway>(layout),
    BaseAdapter.OnBind<PendingByGateway> {

    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: PendingByGateway) {

        // A null role id also hides the section, and so does any other role; for example, a role
        // id of 2 hides it and only 1 shows it.
        if(pref.getUserData().roleId == null || pref.getUserData().roleId != 1){
            view.findViewById<LinearLayout>(R.id.llGateway).visibility = View.GONE
        }else{
            view.findViewById<LinearLayout>(R.id.llGateway).visibility = View.VISIBLE
        }

        view.findViewById<TextView>(R.id.tvGatewayName).text = data.gateWayLogic
        view.findViewById<TextView>(R.id.tvPendingCount).text = data.pendingCount
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
