/*
 * Creates a general commission rule from a form. On start, two independent requests load services
 * and recharge types, and each fills its own spinner. The spinner callbacks copy the chosen item's
 * ids into sId, rcId and rcName. On submit, the commission and surcharge fields must be non-blank;
 * then those fields, the spinner values and the checkbox are posted as a parameter map. On
 * success, the two text fields are cleared and the server message is shown.
 */
package com.dramevex.communication.ui.comission.general

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.GeneralPersonalCommiData
import com.dramevex.communication.data.model.RechargeTypeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.gateway.RechargeSpinnerAdapter
import com.dramevex.communication.ui.gateway.ServiceSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_general_commission.*

class CreateGeneralCommissionActivity : BaseActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener {
    private lateinit var adapterService: ServiceSpinnerAdapter
    private lateinit var adapterRecharge: RechargeSpinnerAdapter
    // Starts as "0" and is sent unchanged if onItemSelected never runs for the service spinner;
    // rcId and rcName likewise keep "0" and an empty name.
    var sId = "0"
    private var rcId = "0"
    private var rcName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_commission)
        init()
    }

    // Neither load waits for the other, so the responses may bind in either order; each handler
    // sets only its own adapter and listener.
    private fun init() {
        tvTitle.text = getString(R.string.create_generalcommission)
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        callServiceAPI()
        callRechargeTypeAPI()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> {
                if(isValid()){
                    callCreateGeneralCommiAPI()
                }
            }
        }
    }

    // Both spinners share this listener, so the parent's id decides which adapter to read. The
    // listener is attached only after its adapter, so the lateinit adapter is set by the time this
    // runs. A list entry with a null id or name throws here through !!.
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            adnantelecom.mobilerecharge.com.R.id.spServiceName -> {
                val item = adapterService.getItem(position) as ServiceData
                sId = item.id!!
            }
            adnantelecom.mobilerecharge.com.R.id.spRechargeType -> {
                val item = adapterRecharge.getItem(position) as RechargeTypeData
                rcName = item.rechargeTypeName!!
                rcId = item.rechargeTypeId!!
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    private fun callServiceAPI() {
        mCompositeDisposable.add(callApi(requestInterface.service(), true).subscribe(
            Consumer { resp -> onServiceResponseSuccess(resp) },
            Consumer { t -> onResponseFailure(t, true) }
        ))
    }

    // If onStatusFalse returns true, no adapter is built and the service spinner stays empty with
    // no listener.
    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {
        if (onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("ServiceData json++ =>", json)
        val list = resp.jsonResult!!
        adapterService = ServiceSpinnerAdapter(list, this)
        spServiceName.adapter = adapterService
        spServiceName.onItemSelectedListener = this
    }

    private fun callRechargeTypeAPI() {
        mCompositeDisposable.add(callApi(requestInterface.rechargeType(), true).subscribe(
            Consumer { resp -> onRechargeResponseSuccess(resp) },
            Consumer { t -> onResponseFailure(t, true) }
        ))
    }

    private fun onRechargeResponseSuccess(resp: BaseResponse<ArrayList<RechargeTypeData>>) {
        if (onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("RechargeType Data json++ =>", json)
        val list = resp.jsonResult!!
        adapterRecharge = RechargeSpinnerAdapter(list, this)
        spRechargeType.adapter = adapterRecharge
        spRechargeType.onItemSelectedListener = this
    }

    // Parameter keys come from string resources. createdBy is always "1". isDeleted is the
    // checkbox state as text: checked gives "true", unchecked gives "false".
    private fun callCreateGeneralCommiAPI() {
        val map = HashMap<String, String>().apply {
            put(getString(R.string.param_serviceId), sId)
            put(getString(R.string.param_commission),evCommission.text.toString().trim())
            put(getString(R.string.param_surcharge),evSurCharhe.text.toString().trim())
            put(getString(R.string.param_createdBy), "1")
            put(getString(R.string.param_isDeleted), chkIsDelete.isChecked.toString())
            put(getString(R.string.param_rechargeTypeName), rcName)
            put(getString(R.string.param_rechargeTypeId), rcId)
        }

        mCompositeDisposable.add(
            callApi(requestInterface.generalCommission(map), true).subscribe(
                Consumer { resp -> onGeneraleResponseSuccess(resp!!) },
                Consumer { t -> onResponseFailure(t, true) }
            )
        )
    }

    // Only the two text fields are cleared; the spinner selections and the checkbox keep their
    // values, so a second submit reuses the same service and recharge type.
    private fun onGeneraleResponseSuccess(resp: BaseResponse<GeneralPersonalCommiData>) {
        if (onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("createGeneral Data json++ =>", json)
        setClearText()
        AppGlobal.alertSuccessDialog(this,resp.message!!)
    }

    private fun setClearText() {
        evCommission.setText("")
        evSurCharhe.setText("")
    }

    // Checks run in order and stop at the first failure. If commission is empty, focus moves to
    // it, its message shows, and surcharge is not checked. Input of only spaces trims to "" and
    // fails. Only emptiness is tested, not number format.
    private fun isValid(): Boolean {
        when{
            TextUtils.isEmpty(evCommission.text.toString().trim()) -> {
                evCommission.requestFocus()
                AppGlobal.alertDialog(this,getString(R.string.please_enter_commission))
                return false
            }
            TextUtils.isEmpty(evSurCharhe.text.toString().trim()) -> {
                evSurCharhe.requestFocus()
                AppGlobal.alertDialog(this,getString(R.string.please_enter_surcharge))
                return false
            }
        }
        return true
    }
}
