/*
 * Fills each login-history row with the record's user name, source, IP address and login date. It
 * registers itself with its base adapter as the bind callback when constructed, and shows "-" in
 * place of a missing login date.
 */
package com.dramevex.communication.ui.loginhistory

import android.view.View
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.LoginHistoryData
import com.dramevex.communication.ui.base.BaseAdapter
import com.dramevex.communication.utils.AppGlobal

class LoginHistoryAdapter(layout: Int, val click: View.OnClickListener) :
    BaseAdapter<LoginHistoryData>(layout), BaseAdapter.OnBind<LoginHistoryData> {

    init {
        // Passes this object to the base adapter's setOnBinding, which is how onBind below is
        // handed to it as the bind callback.
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: LoginHistoryData) {
        view.findViewById<TextView>(R.id.tvUserName).text = data.userName
        view.findViewById<TextView>(R.id.tvSource).text = data.source
        view.findViewById<TextView>(R.id.tvIpAddress).text = data.ipAddress
        // Only a non-empty date is formatted with getDateFromLocal; otherwise the date cell shows
        // "-".
        view.findViewById<TextView>(R.id.tvLoginDate).text =
            if (AppGlobal.isNotEmpty(data.loginDate)) {
                AppGlobal.getDateFromLocal(data.loginDate!!)
            } else "-"

    }
}
