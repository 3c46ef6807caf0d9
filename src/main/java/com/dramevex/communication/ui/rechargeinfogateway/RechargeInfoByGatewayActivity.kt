/*
 * Shows per-service recharge counts that the caller passes in as JSON. init sets the title and
 * back button, then runs only if the ARG_RECHARGE_INFO_GATEWAY extra is present. It parses that
 * extra into a ServiceWiseSalesData list and attaches an adapter. Then it either shows the
 * not-found text or fills four totals and gives the list to the adapter. Without the extra, the
 * list views keep their layout defaults. The back icon is the only click this screen handles.
 */
package com.dramevex.communication.ui.rechargeinfogateway

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ServiceWiseSalesData
import com.dramevex.communication.ui.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class RechargeInfoByGatewayActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only inside the branch where the extra is present.
     */
    private lateinit var adapterRecharge: RechargeInfoGatewayAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_info_by_gateway)
        init()
    }

    private fun init() {
        findViewById<TextView>(R.id.tvTitle).text = "Recharge Info By Gateway"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)

        if (intent.hasExtra("ARG_RECHARGE_INFO_GATEWAY")){
            // The TypeToken keeps the element type, so Gson builds ServiceWiseSalesData objects
            // instead of generic maps.
            val rechargeInfo = Gson().fromJson<ArrayList<ServiceWiseSalesData>>(intent.getStringExtra("ARG_RECHARGE_INFO_GATEWAY"), object : TypeToken<ArrayList<ServiceWiseSalesData>>() {}.type) as ArrayList<ServiceWiseSalesData>
            adapterRecharge = RechargeInfoGatewayAdapter(R.layout.list_item_service_info_by_gateway,this)
            // The adapter is attached before the empty check, so even an empty result leaves an
            // adapter on the RecyclerView.
            findViewById<RecyclerView>(R.id.rvRechargeInfo).adapter = adapterRecharge
            if (rechargeInfo.isEmpty()){
                findViewById<LinearLayout>(R.id.llServiceList).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
                findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            }
            else{
                // Each total turns a null field into 0.0 and sums the rest as doubles. For
                // example, success values 3, null and 4 give 7.0, which is shown as "7.0" because
                // Double.toString keeps the decimal part.
                val success = rechargeInfo.map { it.success?.toDouble()?:0.0 }.sum()
                val fail = rechargeInfo.map { it.fail?.toDouble()?:0.0 }.sum()
                val pending = rechargeInfo.map { it.pending?.toDouble()?:0.0 }.sum()
                val all = rechargeInfo.map { it.total?.toDouble()?:0.0 }.sum()
                findViewById<TextView>(R.id.tvSuccessTot).text = success.toString()
                findViewById<TextView>(R.id.tvFailTot).text = fail.toString()
                findViewById<TextView>(R.id.tvPendinTot).text = pending.toString()
                findViewById<TextView>(R.id.tvAllTot).text = all.toString()

                findViewById<LinearLayout>(R.id.llServiceList).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
                adapterRecharge.addAll(rechargeInfo)
            }
        }


    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Leaves this screen the same way the system back action does.
            R.id.ivBack -> onBackPressed()
        }
    }
}
