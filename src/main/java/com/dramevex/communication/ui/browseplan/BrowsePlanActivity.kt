/*
 * Loads mobile plans from mobileSimpalcheck for the number, operator and circle passed as extras,
 * and shows them as tabs. The jsonResult in the answer is JSON text. Its "records" object is split
 * by BrowsePlanPagerAdapter into one page per key, and each page is built by
 * PopularFragment.newInstance with that key's plan array.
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
 * Mobile plans for the number, operator and circle in the extras, one tab of PopularFragment per
 * plan category. PopularFragment closes it through browseInstance() once a plan is picked.
 */
class BrowsePlanActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Holds the most recent instance, set in init. Calling browseInstance before any instance
         * exists throws, as reading any unset lateinit does.
         */
        private lateinit var browsePlanActivity: BrowsePlanActivity
        fun browseInstance(): BrowsePlanActivity {
            return browsePlanActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_plan)
        init()
    }

    private fun init() {
        browsePlanActivity = this
        tvTitle.text = "Browse Plan"
        ivBack.setOnClickListener(this)
        callBrowsePlan()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
        }
    }

    private fun callBrowsePlan() {
        val params = HashMap<String, String>()
        // A missing extra is sent as an empty string; the key is still included.
        params[getString(R.string.param_MobileNo)] = intent.getStringExtra("ARG_MOBILE_NO") ?: ""
        params[getString(R.string.param_ServiceName)] = intent.getStringExtra("ARG_SERVICE_NAME") ?: ""
        params[getString(R.string.param_Circle)] = intent.getStringExtra("ARG_CIRCLE_NAME") ?: ""
        mCompositeDisposable.add(
            callApi(requestInterface.mobileSimpalcheck(params), true)
                .subscribe({ onBrowsePlanSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onBrowsePlanSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("BrowsePlanData json++ =>", resp.jsonResult!!)
        // records maps each plan category to its array of plans.
        val records = JSONObject(resp.jsonResult!!).optJSONObject("records")
        // optJSONObject gives null when "records" is absent or is not an object, so both cases
        // show the not-found text. If jsonResult is not JSON at all, the JSONObject constructor
        // throws inside the subscribe callback, and RxJava routes that to onResponseFailure.
        if (records == null || records.length() == 0) {
            tvNotFound.visibility = View.VISIBLE
            vpPlan.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            vpPlan.visibility = View.VISIBLE
            vpPlan.adapter = BrowsePlanPagerAdapter(supportFragmentManager, records) { PopularFragment.newInstance(it) }
            // setupWithViewPager takes each tab title from getPageTitle, so records
            // {"A":[...],"B":[...]} gives tabs A and B.
            tabPlan.setupWithViewPager(vpPlan)
        }
    }
}
