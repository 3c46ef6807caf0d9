/*
 * Shows a service-wise sales breakdown that arrives as a JSON string in the ARG_SERVICE_WISE
 * intent extra. init parses that string into a list and binds it to a ServiceWiseSalesAdapter.
 * When the list has rows, it fills four summary totals and shows the list; when the list is empty,
 * it hides both and shows the not-found text. The back icon is the only click handled.
 */
package com.dramevex.communication.ui.rechargereport.servicewisesales

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ServiceWiseSalesData
import com.dramevex.communication.ui.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ServiceWiseSalesActivity : BaseActivity() ,View.OnClickListener{
    /**
     * Assigned only inside init when the ARG_SERVICE_WISE extra exists; without that extra the
     * field stays uninitialized and the RecyclerView gets no adapter.
     */
    private lateinit var adapterService: ServiceWiseSalesAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_wise_sales)

        init()

    }

    private fun init() {
        findViewById<TextView>(R.id.tvTitle).text ="ServiceWiseSales"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)

        if (intent.hasExtra("ARG_SERVICE_WISE")){
            // The TypeToken keeps the generic element type, so Gson builds ServiceWiseSalesData
            // objects rather than untyped maps.
            val jsonResult = Gson().fromJson<ArrayList<ServiceWiseSalesData>>(intent.getStringExtra("ARG_SERVICE_WISE"), object : TypeToken<ArrayList<ServiceWiseSalesData>>() {}.type) as ArrayList<ServiceWiseSalesData>

            adapterService = ServiceWiseSalesAdapter(R.layout.list_item_service_info_by_gateway, this)
            findViewById<RecyclerView>(R.id.rvService).adapter = adapterService
            if (jsonResult.isEmpty()){
                findViewById<LinearLayout>(R.id.llTitle).visibility =View.GONE
                findViewById<NestedScrollView>(R.id.nsList).visibility =View.GONE
                findViewById<TextView>(R.id.tvNotFound).visibility =View.VISIBLE
            }else{
               // Each sum treats a null field as 0.0, so rows with 3, null and 4 give 7.0. The
               // TextViews then show Double.toString output such as "7.0", not "7".
               val success = jsonResult.sumByDouble { tot -> tot.success?.toDouble() ?: 0.0 }
                val fail = jsonResult.sumByDouble { tot -> tot.fail?.toDouble() ?: 0.0 }
                val pending = jsonResult.sumByDouble { tot -> tot.pending?.toDouble() ?: 0.0 }
                val all = jsonResult.sumByDouble { tot -> tot.total?.toDouble() ?: 0.0 }

                findViewById<TextView>(R.id.tvSuccessTot).text =success.toString()
                findViewById<TextView>(R.id.tvFailTot).text =fail.toString()
                findViewById<TextView>(R.id.tvPendinTot).text =pending.toString()
                findViewById<TextView>(R.id.tvAllTot).text =all.toString()
                findViewById<LinearLayout>(R.id.llTitle).visibility =View.VISIBLE
                findViewById<NestedScrollView>(R.id.nsList).visibility =View.VISIBLE
                findViewById<TextView>(R.id.tvNotFound).visibility =View.GONE

                // Items go to the adapter only in the non-empty case, after the totals and
                // visibility are set.
                adapterService.addAll(jsonResult)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack -> onBackPressed()
        }

    }
}
