/*
 * Collects a DMR charge setting from spinners and text fields and posts it to the server. On
 * creation it fills the calculation-type spinner locally and starts four independent requests, for
 * user types, services, recharge types and gateways. Each success handler binds a spinner with
 * this activity as its listener, and every handler except the user-type one prepends an "All" row.
 * onItemSelected copies each choice into the mutable fields below and drives a cascade: a user
 * type loads masters, a master loads distributors, and a distributor loads dealers. Submit
 * validates the amount fields, then sends everything as one field map.
 */
package com.dramevex.communication.ui.comission.dmrcharge

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DMRChargeData
import com.dramevex.communication.data.model.GatewaySettingsData
import com.dramevex.communication.data.model.RechargeTypeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.TypeUser
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.UserTypeSpinnerAdapter
import com.dramevex.communication.ui.gateway.GatewayNameSpinnerAdapter
import com.dramevex.communication.ui.gateway.RechargeSpinnerAdapter
import com.dramevex.communication.ui.gateway.ServiceSpinnerAdapter
import com.dramevex.communication.ui.gateway.UserByTypeSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_create_dmrcharge.*

class CreateDMRChargeActivity : BaseActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener {

    // Adapters are assigned only in the response handlers, and each spinner gets this listener
    // after its adapter is set, so the matching onItemSelected branch reads an initialized
    // adapter.
    private lateinit var adapterUserType: UserTypeSpinnerAdapter
    private lateinit var adapterMaster: UserByTypeSpinnerAdapter
    private lateinit var adapterDistributor: UserByTypeSpinnerAdapter
    private lateinit var adapterDealer: UserByTypeSpinnerAdapter
    private lateinit var adapterRecharge: RechargeSpinnerAdapter
    private lateinit var adapterService: ServiceSpinnerAdapter

    // Selection state read by callCreateDMRChargeAPI. The "0" ids and "All" names match the
    // prepended All rows, so an untouched spinner submits the All choice; uId stays 0 until a user
    // type arrives.
    var uId: Int = 0
    var mName = "All"
    var diName = "All"
    var dlName = "All"
    var mId = "0"
    var diId = "0"
    var dlId = "0"
    // Starts equal to arCalcType[0], the spinner's initial position.
    var caltype = "Percentage"
    // Holds the gateway name, not its id, because only the name is submitted.
    var dmrGateway = "All"
    // sName and sType stay empty, and sId stays "0", until the service and recharge spinners
    // report a selection.
    var sName = ""
    var sId = "0"
    var sType = ""

    // Indexed by spinner position in onItemSelected, so its order must match the ArrayAdapter
    // built from it.
    private lateinit var arCalcType: ArrayList<String>
    private lateinit var adapterSpGateway: GatewayNameSpinnerAdapter

    private var arDMRGateWay: ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, because the synthetic view properties look up views
        // in it.
        setContentView(R.layout.activity_create_dmrcharge)
        init()
    }

    private fun init() {
        tvTitle.text = getString(R.string.create_dmrchargecomission)
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)

        // Spinner reports its initial position 0 to onItemSelected, so caltype is set to
        // "Percentage" even if the user never touches it.
        arCalcType = arrayListOf("Percentage", "Flat")
        val adapterLevel = ArrayAdapter(this, android.R.layout.simple_spinner_item, arCalcType)
        spCalculateType.adapter = adapterLevel
        spCalculateType.onItemSelectedListener = this

        // These four requests do not depend on one another and may finish in any order; each
        // handler binds only its own spinner.
        callUserTypeAPI()
        callServiceAPI()
        callRechargeTypeAPI()
        /*GateWay Logic Data*/
        callAllGatewayAPI()
    }

    private fun callAllGatewayAPI() {
        mCompositeDisposable.add(
            callApi(getRequestInterface().getAllGatewayName(), true).subscribe(
                { response -> onAllGatewayResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, true) })
        )
    }

    // Returns early when onStatusFalse reports a failed status. Otherwise jsonResult is assumed
    // non-null, and the !! throws if it is null.
    private fun onAllGatewayResponseSuccess(resp: BaseResponse<ArrayList<GatewaySettingsData>>) {
        if (onStatusFalse(resp, true)) return
        AppLogger.e("GatewayLogic Data json++ =>", Gson().toJson(resp))
        val list = resp.jsonResult!!

        // Inserting at index 0 shifts every server row down by one, so spinner position 0 is "All"
        // and position n is server item n-1.
        list.add(0, GatewaySettingsData().apply {
            id = "0"
            gateWayName = "All"
        })

        adapterSpGateway = GatewayNameSpinnerAdapter(list, this)
        spDMRGateway.adapter = adapterSpGateway
        spDMRGateway.onItemSelectedListener = this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            // The request is sent only when every amount field passes isValid.
            R.id.tvSubmit -> if (isValid()) callCreateDMRChargeAPI()
        }
    }

    // One listener serves every spinner, so the branch is chosen by the AdapterView's view id.
    override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
        when (arg0?.id) {
            R.id.spUserType -> {
                val data = adapterUserType.getItem(position) as TypeUser
                // Throws if the selected type has a null id.
                uId = data.id!!
                // Master users are always requested with type 2, whatever uId is; uId only decides
                // which spinners stay enabled. Example: uId 3 enables master and distributor and
                // disables dealer. Disabling a spinner leaves its stored id and name unchanged.
                callMasterUserByTypeAPI(2)

                when (uId) {
                    1 -> {
                        spMasterDis.isEnabled = false
                        spDistributor.isEnabled = false
                        spDealer.isEnabled = false
                    }
                    2 -> {
                        spMasterDis.isEnabled = true
                        spDistributor.isEnabled = false
                        spDealer.isEnabled = false
                    }
                    3 -> {
                        spMasterDis.isEnabled = true
                        spDistributor.isEnabled = true
                        spDealer.isEnabled = false
                    }
                    else -> {
                        spMasterDis.isEnabled = true
                        spDistributor.isEnabled = true
                        spDealer.isEnabled = true
                    }
                }
            }

            // Picking a master, including the All row with id "0", stores its id and name and
            // reloads the distributor spinner with that master's children.
            R.id.spMasterDis -> {
                val data1 = adapterMaster.getItem(position) as UserTypeData
                mId = data1.id.toString()
                mName = data1.userName!!
                callUserByParentIdInAdminDist(mId)
            }

            // Same pattern one level down: the chosen distributor's id loads the dealer list.
            R.id.spDistributor -> {
                val data2 = adapterDistributor.getItem(position) as UserTypeData
                diId = data2.id.toString()
                diName = data2.userName!!
                callUserByParentIdInAdminDealer(diId)
            }

            R.id.spDealer -> {
                val data3 = adapterDealer.getItem(position) as UserTypeData
                dlId = data3.id.toString()
                dlName = data3.userName!!
            }

            R.id.spCalculateType -> caltype = arCalcType[position]

            // Only the gateway name is kept; the row's id is not used.
            R.id.spDMRGateway -> {
                val data = adapterSpGateway.getItem(position) as GatewaySettingsData
                dmrGateway = data.gateWayName!!
            }

            // The All row yields sName "All" and sId "0".
            R.id.spServiceName -> {
                val data = adapterService.getItem(position) as ServiceData
                sName = data.serviceName!!
                sId = data.id!!
            }

            // The recharge type name is later sent under param_serviceType.
            R.id.spRechargeType -> {
                val data = adapterRecharge.getItem(position) as RechargeTypeData
                sType = data.rechargeTypeName!!
            }
        }
    }

    override fun onNothingSelected(arg0: AdapterView<*>?) {}

    /*ServiceData*/
    private fun callServiceAPI() {
        mCompositeDisposable.add(
            callApi(getRequestInterface().service(), true).subscribe(
                { response -> onServiceResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, true) })
        )
    }

    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {
        if (onStatusFalse(resp, true)) return
        AppLogger.e("ServiceData json++ =>", Gson().toJson(resp))

        val list = resp.jsonResult!!
        list.add(0, ServiceData().apply {
            id = "0"
            serviceName = "All"
        })

        adapterService = ServiceSpinnerAdapter(list, this)
        spServiceName.adapter = adapterService
        spServiceName.onItemSelectedListener = this
    }

    /*UserTypeData*/
    private fun callUserTypeAPI() {
        mCompositeDisposable.add(
            callApi(getRequestInterface().userType(), false).subscribe(
                { response -> onResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, false) })
        )
    }

    // Unlike the other lists, no All row is added here, so position 0 is the first real user type.
    // Its initial selection triggers onItemSelected, which loads the master list.
    private fun onResponseSuccess(resp: BaseResponse<ArrayList<TypeUser>>) {
        if (onStatusFalse(resp, false)) return
        AppLogger.e("UserTypeData json++ =>", Gson().toJson(resp))

        val list = resp.jsonResult!!
        // Removes only the first entry whose userType is "User". The break is needed because
        // removing while indexing up to the original size would skip the next item and run past
        // the end of the shrunken list.
        for (i in 0 until list.size) {
            if (list[i].userType == "User") {
                list.removeAt(i)
                break
            }
        }

        adapterUserType = UserTypeSpinnerAdapter(list, this)
        spUserType.adapter = adapterUserType
        spUserType.onItemSelectedListener = this
    }

    private fun callMasterUserByTypeAPI(uType: Int) {
        mCompositeDisposable.add(
            callApi(getRequestInterface().usersByType(uType), false).subscribe(
                { response -> onUserByTypeResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, false) })
        )
    }

    // An empty or null list leaves the master spinner with whatever adapter it already had;
    // nothing is reset in that case.
    private fun onUserByTypeResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
        if (onStatusFalse(resp, false)) return
        AppLogger.e("UserTypeData json++ =>", Gson().toJson(resp))

        if (!resp.jsonResult.isNullOrEmpty()) {
            val list = resp.jsonResult!!
            list.add(0, UserTypeData().apply {
                userName = "All"
                id = "0"
            })

            adapterMaster = UserByTypeSpinnerAdapter(list, this)
            spMasterDis.adapter = adapterMaster
            spMasterDis.onItemSelectedListener = this
        }
    }

    private fun callUserByParentIdInAdminDist(parentId: String) {
        mCompositeDisposable.add(
            callApi(getRequestInterface().userByParentIdInAdmin(parentId), false).subscribe(
                { response -> onUserByParentIdInAdminDistResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, false) })
        )
    }

    // With children present, the list gains an All row and the distributor spinner is rebound with
    // its listener. With none, the distributor and dealer ids and names are reset to "0"/"All",
    // and both spinners are bound to the same single All row.
    private fun onUserByParentIdInAdminDistResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
        if (onStatusFalse(resp, false)) return
        AppLogger.e("UserByParentIdInAdmin Data json++ =>", Gson().toJson(resp))

        if (!resp.jsonResult.isNullOrEmpty()) {
            val list = resp.jsonResult!!

            val object1 = UserTypeData()
            object1.id = "0"
            object1.userName = "All"
            list.add(0, object1)

            adapterDistributor = UserByTypeSpinnerAdapter(list, this)
            spDistributor.adapter = adapterDistributor
            spDistributor.onItemSelectedListener = this
        } else {
            diId = "0"
            dlId = "0"
            diName = "All"
            dlName = "All"

            val list = arrayListOf(UserTypeData().apply {
                id = "0"
                userName = "All"
            })

            adapterDistributor = UserByTypeSpinnerAdapter(list, this)
            spDistributor.adapter = adapterDistributor

            // Both adapters wrap the same list instance, so the distributor and dealer spinners
            // each show just "All".
            adapterDealer = UserByTypeSpinnerAdapter(list, this)
            spDealer.adapter = adapterDealer
        }
    }

    /*UserByParentIdInAdminDealer*/
    private fun callUserByParentIdInAdminDealer(parentId: String) {
        mCompositeDisposable.add(
            callApi(getRequestInterface().userByParentIdInAdmin(parentId), false).subscribe(
                { response -> onUserByParentIdInAdminDealerResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, false) })
        )
    }

    // Same shape as the distributor handler, but an empty result resets only the dealer id and
    // name and shows a lone All row.
    private fun onUserByParentIdInAdminDealerResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
        if (onStatusFalse(resp, false)) return
        AppLogger.e("UserByParentIdInAdmin Data json++ =>", Gson().toJson(resp))

        if (!resp.jsonResult.isNullOrEmpty()) {
            val list = resp.jsonResult!!

            val object1 = UserTypeData()
            object1.id = "0"
            object1.userName = "All"
            list.add(0, object1)

            adapterDealer = UserByTypeSpinnerAdapter(list, this)
            spDealer.adapter = adapterDealer
            spDealer.onItemSelectedListener = this
        } else {
            dlId = "0"
            dlName = "All"
            val list = ArrayList<UserTypeData>()

            val object2 = UserTypeData()
            object2.id = "0"
            object2.userName = "All"
            list.add(0, object2)

            adapterDealer = UserByTypeSpinnerAdapter(list, this)
            spDealer.adapter = adapterDealer
        }
    }

    /*RechargeTypeData*/
    private fun callRechargeTypeAPI() {
        mCompositeDisposable.add(
            callApi(getRequestInterface().rechargeType(), true).subscribe(
                { response -> onRechargeResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, true) })
        )
    }

    private fun onRechargeResponseSuccess(resp: BaseResponse<ArrayList<RechargeTypeData>>) {
        if (onStatusFalse(resp, true)) return
        AppLogger.e("RechargeType Data json++ =>", Gson().toJson(resp))

        val list = resp.jsonResult!!
        list.add(0, RechargeTypeData().apply {
            id = "0"
            rechargeTypeName = "All"
        })

        adapterRecharge = RechargeSpinnerAdapter(list, this)
        spRechargeType.adapter = adapterRecharge
        spRechargeType.onItemSelectedListener = this
    }

    /*CreateDMRChargeData*/
    private fun callCreateDMRChargeAPI() {
        // Keys come from string resources, and every value is a String. Amounts are sent as
        // trimmed text without parsing. The master, distributor and dealer ids and names come from
        // the fields, so a level left at All sends "0" and "All".
        val fields = HashMap<String, String>().apply {
            put(getString(R.string.param_userType), uId.toString())
            put(getString(R.string.param_dmrGateWay), dmrGateway)
            put(getString(R.string.param_serviceType), sType)
            put(getString(R.string.param_serviceId), sId)
            put(getString(R.string.param_serviceName), sName)
            put(getString(R.string.param_minAmount), evMinAmount.text.toString().trim())
            put(getString(R.string.param_maxAmount), evMaxAmount.text.toString().trim())
            put(getString(R.string.param_calculateType), caltype)
            // These charge, tax and the two debit amounts below are always sent as the fixed text
            // "0.00"; only the fields backed by EditTexts vary.
            put(getString(R.string.param_ekoCharges), "0.00")
            put(getString(R.string.param_ekoReturnCharges), "0.00")
            put(getString(R.string.param_inTDS), "0.00")
            put(getString(R.string.param_inTDSTax), "0.00")
            put(getString(R.string.param_ekoMinAmount), "0.00")
            put(getString(R.string.param_serviceTax), "0.00")
            put(getString(R.string.param_mdsId), mId)
            put(getString(R.string.param_mdsName), mName)
            put(getString(R.string.param_distId), diId)
            put(getString(R.string.param_distName), diName)
            put(getString(R.string.param_dealerId), dlId)
            put(getString(R.string.param_dealerName), dlName)
            put(getString(R.string.param_dealerDebitAmount), evDealerDebitAmount.text.toString().trim())
            put(getString(R.string.param_distributorDebitAmount), "0.00")
            put(getString(R.string.param_distributorCreditAmount), evDistributorCreditAmount.text.toString().trim())
            put(getString(R.string.param_masterDistributorCreditAmount), evMasterDistributorCreditAmount.text.toString().trim())
            put(getString(R.string.param_masterDistributorDebitAmount), "0.00")
            put(getString(R.string.param_dealerCreditAmount), evDealerCreditAmount.text.toString().trim())
            // Boolean.toString sends "true" or "false".
            put(getString(R.string.param_isActive), chkIsActive.isChecked.toString())
        }

        mCompositeDisposable.add(
            callApi(getRequestInterface().dmrChargeSetting(fields), true).subscribe(
                { response -> onCreateDMRChargeResponseSuccess(response) },
                { throwable -> onResponseFailure(throwable, true) })
        )
    }

    // On success only the six amount fields are cleared. The spinner selections and the checkbox
    // keep their state, so a second submit reuses them.
    private fun onCreateDMRChargeResponseSuccess(resp: BaseResponse<DMRChargeData>) {
        if (onStatusFalse(resp, true)) return
        AppLogger.e("CreateDMRChargeData json++ =>", Gson().toJson(resp))
        setClearText()
        // Throws if the server sends a success status with a null message.
        AppGlobal.alertSuccessDialog(this, resp.message!!)
    }

    private fun setClearText() {
        evMinAmount.setText("")
        evMaxAmount.setText("")
        evDealerDebitAmount.setText("")
        evDistributorCreditAmount.setText("")
        evMasterDistributorCreditAmount.setText("")
        evDealerCreditAmount.setText("")
    }

    // The checks run top to bottom, and the first empty trimmed field gets focus and an alert, so
    // at most one message shows per tap. A field holding only spaces counts as empty; values are
    // not parsed or compared with each other.
    private fun isValid(): Boolean = when {
        evMinAmount.text.toString().trim().isEmpty() -> {
            evMinAmount.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_min_amount))
            false
        }
        evMaxAmount.text.toString().trim().isEmpty() -> {
            evMaxAmount.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_max_amount))
            false
        }
        evDealerDebitAmount.text.toString().trim().isEmpty() -> {
            evDealerDebitAmount.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_dealer_debit_amount))
            false
        }
        evDistributorCreditAmount.text.toString().trim().isEmpty() -> {
            evDistributorCreditAmount.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_dist_credit__amount))
            false
        }
        evMasterDistributorCreditAmount.text.toString().trim().isEmpty() -> {
            evMasterDistributorCreditAmount.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_master_credit__amount))
            false
        }
        evDealerCreditAmount.text.toString().trim().isEmpty() -> {
            evDealerCreditAmount.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_dealer_credit_amount))
            false
        }
        else -> true
    }
}
