package com.dramevex.communication.ui.gateway

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.RechargeTypeSettingsData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.SettingListAdapter
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_setting_list.*

/**
 * Lists which gateway serves each service, recharge type and circle, as set through
 * RechargeGatewayActivity (rechargeGateway()).
 */
class GatewayInfoActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapterList: SettingListAdapter<RechargeTypeSettingsData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        init()
    }

    private fun init() {
        tvTitle.text = "Gateway Info"
        ivBack.setOnClickListener(this)
        adapterList = SettingListAdapter<RechargeTypeSettingsData>(R.layout.list_item_setting) {
            SettingListAdapter.lines(
                "Service" to it.serviceName,
                "Recharge type" to it.rechargeType,
                "Circle" to it.circle,
                "Gateway" to it.gateWayName,
                "Priority" to it.priority,
                "Active" to it.isActive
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
            callApi(requestInterface.rechargeGateway(), true)
                .subscribe({ onListSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onListSuccess(resp: BaseResponse<ArrayList<RechargeTypeSettingsData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("RechargeTypeSettingsData json++ =>", Gson().toJson(resp))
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
