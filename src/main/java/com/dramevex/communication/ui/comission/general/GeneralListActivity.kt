package com.dramevex.communication.ui.comission.general

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.GeneralPersonalCommiData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.SettingListAdapter
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_setting_list.*

/**
 * Lists the general commissions saved by CreateGeneralCommissionActivity (generalCommission()).
 */
class GeneralListActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapterList: SettingListAdapter<GeneralPersonalCommiData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        init()
    }

    private fun init() {
        tvTitle.text = "General Commission List"
        ivBack.setOnClickListener(this)
        adapterList = SettingListAdapter<GeneralPersonalCommiData>(R.layout.list_item_setting) {
            SettingListAdapter.lines(
                "Service" to it.serviceName,
                "Recharge type" to it.rechargeTypeName,
                "Commission" to it.commission,
                "Surcharge" to it.surcharge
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
            callApi(requestInterface.generalCommission(), true)
                .subscribe({ onListSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onListSuccess(resp: BaseResponse<ArrayList<GeneralPersonalCommiData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("GeneralPersonalCommiData json++ =>", Gson().toJson(resp))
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
