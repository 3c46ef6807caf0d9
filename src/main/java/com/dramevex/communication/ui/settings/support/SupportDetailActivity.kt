/*
 * Loads the current support detail when the screen opens, shows its customer care number, and
 * remembers its id in supportId. On save, the presence of that id decides between the add request
 * and the update request. A successful save stores the returned detail in pref and keeps its id,
 * so later saves update the same record.
 */
package com.dramevex.communication.ui.settings.support

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.SupportData
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.ui.base.BaseActivity
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_support_detail.*

/**
 * The admin's support detail: shows the customer care number (SupportDetail) and saves a new one,
 * updating the stored detail or adding it when there is none yet.
 */
class SupportDetailActivity : BaseActivity(), View.OnClickListener {

    // An empty value means no stored detail is known yet, which makes the next save an add. The
    // load and each successful save set it.
    private var supportId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_detail)
        init()
    }

    private fun init() {
        tvTitle.text = "Support Detail"
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        // The load starts at once, so the field and supportId are filled before the user usually
        // saves.
        callSupportDetailAPI()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.tvSubmit -> {
                if (TextUtils.isEmpty(evCustomerCareNo.text.toString().trim())) {
                    evCustomerCareNo.requestFocus()
                    AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
                } else {
                    callSaveSupportAPI()
                }
            }
        }
    }

    private fun callSupportDetailAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.SupportDetail(), true)
                .subscribe({ onSupportDetailSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onSupportDetailSuccess(resp: BaseResponse<SupportData>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("SupportData json++ =>", Gson().toJson(resp))
        // With no detail in the reply, supportId stays empty and the field stays blank, so the
        // next save adds a new detail.
        val support = resp.jsonResult ?: return
        // A detail without an id is treated like no detail at all.
        supportId = support.id ?: ""
        evCustomerCareNo.setText(support.customerCareNo)
    }

    private fun callSaveSupportAPI() {
        val param = HashMap<String, String>()
        param[getString(R.string.param_customerCareNo)] = evCustomerCareNo.text.toString().trim()
        // For example, supportId "" sends addSupportDetail(param), while supportId "7" sends
        // updateSupportDetail("7", param).
        val call = if (supportId.isEmpty()) requestInterface.addSupportDetail(param)
        else requestInterface.updateSupportDetail(supportId, param)
        mCompositeDisposable.add(
            callApi(call, true).subscribe({ onSaveSupportSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onSaveSupportSuccess(resp: BaseResponse<SupportData>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        // The customer care dialogs read the stored detail.
        pref.setSupportData(resp.jsonResult!!)
        // Keeping the returned id means a second save on this screen updates the record just added
        // instead of adding another.
        supportId = resp.jsonResult!!.id ?: ""
        AppGlobal.alertSuccessDialog(this, resp.message!!)
    }
}
