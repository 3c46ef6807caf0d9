package com.dramevex.communication.ui.comission.insentive

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.CommissionData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.SettingListAdapter
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_setting_list.*

/**
 * Lists the incentive settings saved by CreateIncentiveActivity (incentiveSetting()).
 */
class IncentiveListActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapterList: SettingListAdapter<CommissionData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        init()
    }

    private fun init() {
        tvTitle.text = "Incentive List"
        ivBack.setOnClickListener(this)
        adapterList = SettingListAdapter<CommissionData>(R.layout.list_item_setting) {
            SettingListAdapter.lines(
                "Service" to it.serviceName,
                "Recharge type" to it.rechargeType,
                "Circle" to it.circle,
                "Min incentive" to it.minIncentive,
                "Max incentive" to it.maxIncentive,
                "Amount" to it.amount,
                "Calculate type" to it.calculateType,
                "Source" to it.sourceType
            )
        }
        rvSetting.adapter = adapterList
        callList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
        }
    }

    private fun callList() {
        mCompositeDisposable.add(
            callApi(requestInterface.incentiveSetting(), true)
                .subscribe({ onListSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onListSuccess(resp: BaseResponse<ArrayList<CommissionData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("CommissionData json++ =>", Gson().toJson(resp))
        val jsonResult = resp.jsonResult
        if (jsonResult.isNullOrEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            rvSetting.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            rvSetting.visibility = View.VISIBLE
            adapterList.addAll(jsonResult)
        }
    }
}
