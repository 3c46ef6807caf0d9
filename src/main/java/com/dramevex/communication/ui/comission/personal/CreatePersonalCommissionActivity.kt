/*
 * Collects a service, a recharge type and a user from three spinners, plus commission and
 * surcharge text, then posts them as one personal commission request. Setup starts three
 * independent list requests, and each success handler builds the matching spinner adapter before
 * attaching the selection listener. Selections are copied into the id and name fields, which the
 * submit path reads when it builds the request map. Submitting runs validation first, and after a
 * successful create it clears the two text inputs and shows the server's message.
 */
package com.dramevex.communication.ui.comission.personal

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.GeneralPersonalCommiData
import com.dramevex.communication.data.model.RechargeTypeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.gateway.RechargeSpinnerAdapter
import com.dramevex.communication.ui.gateway.ServiceSpinnerAdapter
import com.dramevex.communication.ui.gateway.UserByTypeSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_perasonal_commission.*

/*
* Create Personal Commission On The Basis Of
* [SERVICE,RECHARGE,USER]
* */
class CreatePersonalCommissionActivity : BaseActivity(), AdapterView.OnItemSelectedListener,
    View.OnClickListener {


    // Recharge type chosen in spRechargeType, sent as-is; it stays "0" and empty until that
    // spinner reports a selection.
    private var rcId: String = "0"
    private var rcName: String = ""

    // These are assigned only in the success handlers, and the selection listener is attached
    // right after each one, so onItemSelected never reads an unassigned adapter.
    private lateinit var adapterService: ServiceSpinnerAdapter
    private lateinit var adapterRecharge: RechargeSpinnerAdapter
    private lateinit var adapterMaster: UserByTypeSpinnerAdapter


    // Service and user choices sent on submit; mId "0" with mName "All" stays in effect when no
    // user has been selected, including when the user list comes back empty.
    var sId: String = "0"
    var sName: String = ""
    var mId: String = "0"
    var mName: String = "All"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perasonal_commission)
        init()
    }

    override fun onClick(v: View?) {
        // Submit goes to the network only when isValid passes, so an empty field never produces a
        // request.
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> {
                onBackPressed()
            }
            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> {
                if (isValid()) {
                    callCreatePersonalCommiAPI()
                }
            }
        }
    }

    /*Set Title, Listeners And Call All Api*/
    private fun init() {
        tvTitle.text = getString(R.string.create_personalcommission)
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        // The three list requests run independently, so their spinners may fill in any order; a
        // failure in one leaves only that spinner empty.
        callServiceAPI()
        callRechargeTypeAPI()
        callMasterUserByTypeAPI()
    }

    /*Select Different Spinner Values*/
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // All three spinners share this listener, so the parent's view id picks which pair of
        // fields to overwrite; a null id or name in the chosen item throws at the non-null
        // assertion.
        when (parent?.id) {
            adnantelecom.mobilerecharge.com.R.id.spServiceName -> {
                val serviceData = adapterService.getItem(position) as ServiceData
                sId = serviceData.id!!
                sName = serviceData.serviceName!!
            }
            adnantelecom.mobilerecharge.com.R.id.spRechargeType -> {
                val rechargeType = adapterRecharge.getItem(position) as RechargeTypeData
                rcName = rechargeType.rechargeTypeName!!
                rcId = rechargeType.rechargeTypeId!!
            }
            adnantelecom.mobilerecharge.com.R.id.spMasterDis -> {
                val master = adapterMaster.getItem(position) as UserTypeData
                mId = master.id!!
                mName = master.userName!!
            }

        }
    }

    // No selection leaves the last chosen ids and names unchanged.
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }


    /*Get All Services Api*/
    private fun callServiceAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.service(), true)
                .subscribe(
                    { response -> onServiceResponseSuccess(response) },
                    { e -> onResponseFailure(e, true) }
                ))
    }

    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {
        // When the status check reports failure, the handler returns before the adapter is built,
        // so the service spinner stays empty and sId remains "0".
        if (super.onStatusFalse(resp, true)) return

        val json = Gson().toJson(resp)
        AppLogger.e("ServiceData json++ =>", json)

        // The adapter is set before the listener so any selection callback finds adapterService
        // ready.
        adapterService = ServiceSpinnerAdapter(resp.jsonResult!!, this)
        spServiceName.adapter = adapterService
        spServiceName.onItemSelectedListener = this
    }

    /*Get All RechargeType Api*/
    private fun callRechargeTypeAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.rechargeType(), true)
                .subscribe(
                    { response -> onRechargeResponseSuccess(response) },
                    { e -> onResponseFailure(e, true) }
                ))
    }

    private fun onRechargeResponseSuccess(resp: BaseResponse<ArrayList<RechargeTypeData>>) {
        if (super.onStatusFalse(resp, true)) return

        val json = Gson().toJson(resp)
        AppLogger.e("RechargeType Data json++ =>", json)

        adapterRecharge = RechargeSpinnerAdapter(resp.jsonResult!!, this)
        spRechargeType.adapter = adapterRecharge
        spRechargeType.onItemSelectedListener = this
    }

    /*Create Personal Commission Api*/
    private fun callCreatePersonalCommiAPI() {
        // Keys come from string resources while values are the current field snapshots, so the
        // request reflects whatever was selected at the moment of submit.
        val params = HashMap<String, String>()

        params[getString(R.string.param_serviceId)] = sId
        params[getString(R.string.param_userId)] = mId
        params[getString(R.string.param_serviceName)] = sName
        params[getString(R.string.param_clientName)] = mName
        params[getString(R.string.param_commission)] = evCommission.text.toString().trim()
        params[getString(R.string.param_surcharge)] = evSurCharhe.text.toString().trim()
        params[getString(R.string.param_createdBy)] = "1"
        // Boolean.toString sends the checkbox state as "true" or "false".
        params[getString(R.string.param_isDeleted)] = chkIsDelete.isChecked.toString()

        params[getString(R.string.param_rechargeTypeName)] = rcName;
        params[getString(R.string.param_rechargeTypeId)] = rcId

        mCompositeDisposable.add(
            callApi(requestInterface.personalCommission(params), true)
                .subscribe(
                    { response -> onPersonalResponseSuccess(response) },
                    { e -> onResponseFailure(e, true) }
                )
        )
    }

    /*Get All UserWISE Api*/
    private fun callMasterUserByTypeAPI() {
        // The argument 2 is passed to usersByType unchanged and fills spMasterDis with the
        // returned users.
        mCompositeDisposable.add(
            callApi(requestInterface.usersByType(2), true)
                .subscribe(
                    { response -> onUserByTypeResponseSuccess(response) },
                    { e -> onResponseFailure(e, true) }
                ))
    }

    private fun onUserByTypeResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
        if (super.onStatusFalse(resp, true)) return

        val json = Gson().toJson(resp)
        AppLogger.e("UserTypeData json++ =>", json)
        // An empty or null list skips adapter setup entirely, leaving mId at "0" and mName at
        // "All" for submission.
        if (!resp.jsonResult.isNullOrEmpty()) {
            adapterMaster = UserByTypeSpinnerAdapter(resp.jsonResult, this)
            spMasterDis.adapter = adapterMaster
            spMasterDis.onItemSelectedListener = this
        }
    }

    /*Call After Success Result of [callCreatePersonalCommiAPI] Api*/
    private fun onPersonalResponseSuccess(resp: BaseResponse<GeneralPersonalCommiData>) {
        if (super.onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("createPersonal Data json++ =>", json)
        // Only the two text inputs are cleared; spinner choices and the checkbox keep their
        // values, so the next entry reuses them.
        setClearText()
        AppGlobal.alertSuccessDialog(this@CreatePersonalCommissionActivity, resp.message!!)
    }

    private fun setClearText() {
        evCommission.setText("");
        evSurCharhe.setText("");
    }


    /*Validation*/
    private fun isValid(): Boolean {
        // Commission is checked before surcharge and the first empty one stops the check, e.g.
        // commission "  " trims to empty, gets focus and an alert, and surcharge is not examined;
        // only emptiness is tested, not numeric format.
        if (TextUtils.isEmpty(evCommission.text.toString().trim())) {
            evCommission.requestFocus()
            AppGlobal.alertDialog(this@CreatePersonalCommissionActivity, getString(R.string.please_enter_commission))
            return false

        } else if (TextUtils.isEmpty(evSurCharhe.text.toString().trim())) {
            evSurCharhe.requestFocus()
            AppGlobal.alertDialog(this@CreatePersonalCommissionActivity, getString(R.string.please_enter_surcharge))
            return false
        }
        return true
    }
}
