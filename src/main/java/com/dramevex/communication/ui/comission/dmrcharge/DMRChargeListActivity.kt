package com.dramevex.communication.ui.comission.dmrcharge

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DMRChargeData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.SettingListAdapter
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_setting_list.*

/**
 * Lists the DMR charge slabs saved by CreateDMRChargeActivity (dmrChargeSetting()).
 */
class DMRChargeListActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapterList: SettingListAdapter<DMRChargeData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        init()
    }

    private fun init() {
        tvTitle.text = "DMR Charge List"
        ivBack.setOnClickListener(this)
        adapterList = SettingListAdapter<DMRChargeData>(R.layout.list_item_setting) {
            SettingListAdapter.lines(
                "Service" to it.serviceName,
                "Service type" to it.serviceType,
                "DMR gateway" to it.dmrGateWay,
                "Min amount" to it.minAmount,
                "Max amount" to it.maxAmount,
                "Calculate type" to it.calculateType,
                "Dealer debit" to it.dealerDebitAmount,
                "Dealer credit" to it.dealerCreditAmount,
                "Distributor credit" to it.distributorCreditAmount,
                "Master distributor credit" to it.masterDistributorCreditAmount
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
            callApi(requestInterface.dmrChargeSetting(), true)
                .subscribe({ onListSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onListSuccess(resp: BaseResponse<ArrayList<DMRChargeData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("DMRChargeData json++ =>", Gson().toJson(resp))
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
