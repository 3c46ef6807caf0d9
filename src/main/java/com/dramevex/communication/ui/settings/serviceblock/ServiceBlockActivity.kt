package com.dramevex.communication.ui.settings.serviceblock

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.BlockServiceData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.SettingListAdapter
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_setting_list.*

import org.jetbrains.anko.startActivity

/**
 * Lists the blocked services (getBlockService()) and opens CreateBlockServiceActivity to block
 * another; the list reloads on return.
 */
class ServiceBlockActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapterList: SettingListAdapter<BlockServiceData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        init()
    }

    private fun init() {
        tvTitle.text = "Service Block"
        tvAdd.text = "Block Service"
        tvAdd.visibility = View.VISIBLE
        ivBack.setOnClickListener(this)
        tvAdd.setOnClickListener(this)
        adapterList = SettingListAdapter<BlockServiceData>(R.layout.list_item_setting) {
            SettingListAdapter.lines(
                "Service" to it.serviceName,
                "Recharge type" to it.rechargeTypeName,
                "User type" to it.userType,
                "Status" to it.status
            )
        }
        rvSetting.adapter = adapterList
    }

    override fun onResume() {
        super.onResume()
        callBlockServiceList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.tvAdd -> startActivity<CreateBlockServiceActivity>()
        }
    }

    private fun callBlockServiceList() {
        mCompositeDisposable.add(
            callApi(requestInterface.getBlockService(), true)
                .subscribe({ onListSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onListSuccess(resp: BaseResponse<ArrayList<BlockServiceData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("BlockServiceData json++ =>", Gson().toJson(resp))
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
