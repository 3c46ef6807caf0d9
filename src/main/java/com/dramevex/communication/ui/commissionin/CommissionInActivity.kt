/*
 * Shows a list of commission records that arrives as a JSON extra, with totals for incoming and
 * outgoing commission above the list. On start it picks the title by role and parses the
 * "ARG_COMMISSION_IN" extra into CommissionInData items. It then either shows the not-found text
 * or sums both columns and fills the adapter. Nothing is fetched here, so the whole list must
 * already be in the extra.
 */
package com.dramevex.communication.ui.commissionin

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.CommissionInData
import com.dramevex.communication.ui.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_commission_in.*

class CommissionInActivity: BaseActivity(), View.OnClickListener {
    private lateinit var adapterCommissionIn: CommissionInAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commission_in)
        init()
    }

    private fun init() {

        // Role 4 gets the in-only title. A null role or any other role gets the in/out title.
        if (getPref().userData.roleId != null && getPref().userData.roleId == 4) {
            tvTitle!!.text = "CommissionInList"
        } else {
            tvTitle!!.text = "CommissionInOutList"
        }

        ivBack!!.setOnClickListener(this)

        // Without the extra, the adapter is never created and both the list and the not-found view
        // keep their layout visibility.
        if (intent.hasExtra("ARG_COMMISSION_IN")) {
            val comData = Gson().fromJson<ArrayList<CommissionInData>>(
                intent.getStringExtra("ARG_COMMISSION_IN"),
                object : TypeToken<ArrayList<CommissionInData>>() {}.type
            ) as ArrayList<CommissionInData>

            adapterCommissionIn = CommissionInAdapter(R.layout.list_item_commission_in, this)
            rvCommission!!.adapter = adapterCommissionIn

            if (comData.isEmpty()) {
                nsComList!!.visibility = View.GONE
                tvNotFound!!.visibility = View.VISIBLE
            } else {
                // A null value adds 0. For example, inCom values of 1.5, null and 2 give a total
                // of 3.5.
                var comInTot = 0.0
                for (comIn in comData) {
                    comInTot += comIn.inCom?.toDouble() ?: 0.0
                }

                var comOutTot = 0.0
                for (comOut in comData) {
                    comOutTot += comOut.comOut?.toDouble() ?: 0.0
                }

                // The "##.##" pattern keeps at most two decimals and drops trailing zeros, so 3.5
                // shows as "3.5" and 3.456 as "3.46".
                tvComInTot!!.text = DecimalFormat("##.##").format(comInTot)
                tvComOutTot!!.text = DecimalFormat("##.##").format(comOutTot)

                nsComList!!.visibility = View.VISIBLE
                tvNotFound!!.visibility = View.GONE
                adapterCommissionIn.addAll(comData)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
        }
    }
}
