/*
 * Loads DTH plans from dthplanscheck for the customer id and operator passed as extras and shows
 * one tab per plan category. Unlike the mobile screen, it sends no circle. Each key of the
 * answer's "records" object becomes a DTHBrowsePlanFragment page, which receives that key's plan
 * array as text.
 */
package com.dramevex.communication.ui.browseplan

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppLogger

import kotlinx.android.synthetic.main.activity_browse_plan.*

import org.json.JSONObject

/**
 * DTH plans for the customer id and operator in the extras, one tab of DTHBrowsePlanFragment per
 * plan category. DTHBrowsePlanFragment closes it through browseInstance() once a plan is picked.
 */
class DTHBrowsePlanActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Set in init to the newest instance. browseInstance throws if it is called before any
         * instance has been created.
         */
        private lateinit var dthBrowsePlanActivity: DTHBrowsePlanActivity
        fun browseInstance(): DTHBrowsePlanActivity {
            return dthBrowsePlanActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_plan)
        init()
    }

    private fun init() {
        dthBrowsePlanActivity = this
        tvTitle.text = "DTH Plan"
        ivBack.setOnClickListener(this)
        callDTHBrowsePlan()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
        }
    }

    private fun callDTHBrowsePlan() {
        val params = HashMap<String, String>()
        params[getString(R.string.param_MobileNo)] = intent.getStringExtra("ARG_MOBILE_NO") ?: ""
        // Missing extras are sent as empty strings.
        params[getString(R.string.param_ServiceName)] = intent.getStringExtra("ARG_SERVICE_NAME") ?: ""
        mCompositeDisposable.add(
            callApi(requestInterface.dthplanscheck(params), true)
                .subscribe({ onDTHBrowsePlanSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onDTHBrowsePlanSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("DTHBrowsePlanData json++ =>", resp.jsonResult!!)
        // records maps each plan category to its array of plans.
        val records = JSONObject(resp.jsonResult!!).optJSONObject("records")
        // A missing or non-object "records" gives null from optJSONObject, so it is treated like
        // an empty one. Text that is not JSON makes the JSONObject constructor throw, and that
        // error reaches onResponseFailure.
        if (records == null || records.length() == 0) {
            tvNotFound.visibility = View.VISIBLE
            vpPlan.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            vpPlan.visibility = View.VISIBLE
            vpPlan.adapter = BrowsePlanPagerAdapter(supportFragmentManager, records) { DTHBrowsePlanFragment.newInstance(it) }
            // Tab titles are the keys of "records", taken from the pager adapter's getPageTitle.
            tabPlan.setupWithViewPager(vpPlan)
        }
    }
}
