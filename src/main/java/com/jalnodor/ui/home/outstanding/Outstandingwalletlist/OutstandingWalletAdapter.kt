/*
 * Binds one outstanding wallet entry per row: user name, user type and the two amounts, with each
 * amount formatted by the "##.##" pattern.
 */
package com.jalnodor.ui.home.outstanding.Outstandingwalletlist

import android.view.View
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.OutStandingWalletData
import com.dramevex.communication.ui.base.BaseAdapter

import java.text.DecimalFormat

class OutstandingWalletAdapter(layout: Int, val click: View.OnClickListener): BaseAdapter<OutStandingWalletData>(layout),BaseAdapter.OnBind<OutStandingWalletData>
{
    init {
        setOnBinding(this)
    }

    override fun onBind(view: View, position: Int, data: OutStandingWalletData) {
      view.findViewById<TextView>(R.id.tvUserName).text = data.userName
      view.findViewById<TextView>(R.id.tvUsertype).text = data.usertype
      // "##.##" keeps at most two decimals and drops trailing zeros, so 1234.567 becomes "1234.57"
      // and 5.0 becomes "5".
      view.findViewById<TextView>(R.id.tvWalletAmount).text = DecimalFormat("##.##").format(data.walletAmount)
      view.findViewById<TextView>(R.id.tvOutStandingAmount).text = DecimalFormat("##.##").format(data.oustandingAmount)

    }
}
