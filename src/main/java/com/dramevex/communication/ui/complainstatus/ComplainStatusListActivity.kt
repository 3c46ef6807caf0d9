/*
 * Shows the records that the search screen passed as a JSON string in the "ARG_COMPLAIN_STATUS"
 * extra. init parses that string with Gson into a list, attaches a ComplainStatusAdapter, and
 * shows either the list or the not-found label. The back icon calls onBackPressed.
 */
package com.dramevex.communication.ui.complainstatus

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ComplainStatusData
import com.dramevex.communication.ui.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_complain_status_list.*

class ComplainStatusListActivity : BaseActivity(), View.OnClickListener {

    // The adapter is assigned only inside the extra check in init, so it stays uninitialized when
    // the extra is absent.
    private lateinit var adapterComplainStatus: ComplainStatusAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain_status_list)
        init()
    }

    private fun init() {
        tvTitle.text = "ComplainStatusList"
        ivBack.setOnClickListener(this)
        // If the extra is missing, nothing is parsed, no adapter is attached, and both views keep
        // their layout visibility.
        if (intent.hasExtra("ARG_COMPLAIN_STATUS")) {
            val json = intent.getStringExtra("ARG_COMPLAIN_STATUS")
            // The TypeToken keeps the generic element type, so Gson builds ComplainStatusData
            // items rather than generic maps.
            val type = object : TypeToken<ArrayList<ComplainStatusData>>() {}.type
            val list = Gson().fromJson<Any>(json, type) as ArrayList<ComplainStatusData>?
            adapterComplainStatus = ComplainStatusAdapter(
                layout = R.layout.list_item_complain_status,
                click = this
            )
            rvComplainStatus.adapter = adapterComplainStatus
            // isNullOrEmpty covers both cases: Gson returns null for a "null" JSON string, and a
            // parsed empty array gives an empty list. Either way the not-found label is shown.
            if (list.isNullOrEmpty()) {
                rvComplainStatus.visibility = View.GONE
                tvNotFound.visibility = View.VISIBLE
            } else {
                rvComplainStatus.visibility = View.VISIBLE
                tvNotFound.visibility = View.GONE
                adapterComplainStatus.addAll(list)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> {
                onBackPressed()
            }
        }
    }
}
