package com.dramevex.communication.ui.gateway

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.GatewaySettingsData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.SettingListAdapter
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_setting_list.*

/**
 * Lists the gateways added through AddGatewayActivity (GatewaySetting()).
 */
class GatewaySettingsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapterList: SettingListAdapter<GatewaySettingsData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        init()
    }

    private fun init() {
        tvTitle.text = "Gateway Settings"
        ivBack.setOnClickListener(this)
        adapterList = SettingListAdapter<GatewaySettingsData>(R.layout.list_item_setting) {
            SettingListAdapter.lines(
                "Gateway" to it.gateWayName,
                "User name" to it.userName,
                "URL" to it.url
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
            callApi(requestInterface.GatewaySetting(), true)
                .subscribe({ onListSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onListSuccess(resp: BaseResponse<ArrayList<GatewaySettingsData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("GatewaySettingsData json++ =>", Gson().toJson(resp))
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
