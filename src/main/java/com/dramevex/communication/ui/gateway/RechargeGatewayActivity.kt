/*
 * Builds a form that assigns a recharge gateway to a chain of users and submits it. On start it
 * fires separate requests for services, recharge types, gateway logics, circles and users of type
 * 2. Each success handler fills one spinner and registers this activity as that spinner's
 * listener. Selections then flow through onItemSelected into the plain fields, and some of them
 * start further requests: a logic loads its gateway names, a gateway name loads its URL and
 * credentials into the text fields, and a master choice loads distributors, which in turn load
 * dealers. Every subscription goes into the base class's composite disposable, and the add button
 * sends the collected fields only after isValid passes.
 */
package com.dramevex.communication.ui.gateway

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.CircleData
import com.dramevex.communication.data.model.GatewayLogicData
import com.dramevex.communication.data.model.GatewaySettingsData
import com.dramevex.communication.data.model.RechargeTypeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

/**
 * Serves as the listener for its own clicks and for every spinner, and tells them apart by view
 * id.
 */
class RechargeGatewayActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Each adapter is created only in a success handler or a selection branch, and onItemSelected
     * reads it back by position. A spinner reports selections only once its listener is set, which
     * happens in the same handler that assigns its adapter.
     */
    private lateinit var adapterCircle: CircleSpinnerAdapter
    private lateinit var adapterDealer: UserByTypeSpinnerAdapter
    private lateinit var adapterDistributor: UserByTypeSpinnerAdapter
    private lateinit var adapterMaster: UserByTypeSpinnerAdapter
    private lateinit var adapterRecharge: RechargeSpinnerAdapter
    private lateinit var adapterService: ServiceSpinnerAdapter
    private lateinit var adapterSpGateway: LogicGatewaySpinnerAdapter
    private lateinit var adapterSpGatewayName: GatewayNameSpinnerAdapter

    /**
     * Selection state for the three user levels. "All" with id "0" is the default, and it is also
     * the value these fields return to whenever a higher level changes to "All" or returns no
     * users.
     */
    var mName = "All"
    var diName = "All"
    var dlName = "All"
    var mId = "0"
    var diId = "0"
    var dlId = "0"

    /**
     * The logic and gateway fields stay empty, with id "0", until their spinners report a
     * selection. sName, crName and rcName hold only names and never ids.
     */
    var lName = ""
    var lId = "0"
    var gName = ""
    var gId = "0"
    var sName = ""
    var crName = ""
    var rcName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_gateway)
        init()
    }

    /**
     * The five requests start together with no ordering. Their responses may arrive in any order
     * because each one fills a different spinner.
     */
    private fun init() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.add_recharge_gateway)
        callServiceAPI()
        callRechargeTypeAPI()
        callGateWayLogicAPI()
        callCircleAPI()
        callMasterUserTypeAPI(2)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddRecharge).setOnClickListener(this)
    }

    /**
     * Gateway logics are shown without an "All" row, so the first real logic becomes the initial
     * selection and starts the gateway name request.
     */
    private fun callGateWayLogicAPI() {
        getMCompositeDisposable().add(callApi(getRequestInterface().gatewayLogic(), true).subscribe(
            { value: BaseResponse<ArrayList<GatewayLogicData>>? ->
                onLogicGatewayResponseSuccess(
                    value!!
                )
            }
        ) { e: Throwable? ->
            onResponseFailure(
                e!!, true
            )
        })
    }

    /**
     * Returns early when onStatusFalse reports a failed status. The !! on jsonResult assumes that
     * a successful response always carries a list.
     */
    private fun onLogicGatewayResponseSuccess(resp: BaseResponse<ArrayList<GatewayLogicData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("GatewayLogic Data json++ =>", Gson().toJson(resp))//API Response

        adapterSpGateway = LogicGatewaySpinnerAdapter(resp.jsonResult!!, this)
        findViewById<Spinner>(R.id.spGatewayLogic).adapter = adapterSpGateway
        findViewById<Spinner>(R.id.spGatewayLogic).onItemSelectedListener = this
    }

    /**
     * Runs each time a logic is picked, and the new adapter replaces the whole gateway name list
     * shown for the previous logic.
     */
    private fun callGateWayNameAPI(logicId: String) {
        getMCompositeDisposable().add(
            callApi(
                getRequestInterface().getAllGatewayNameByLogic(
                    logicId
                ), true
            ).subscribe(
                { value: BaseResponse<ArrayList<GatewaySettingsData>>? ->
                    onGatewayNameResponseSuccess(
                        value!!
                    )
                }
            ) { e: Throwable? -> onResponseFailure(e!!, true) })
    }

    /**
     * Like the logic list, the names have no "All" row. Each reported selection fetches that
     * gateway's settings.
     */
    private fun onGatewayNameResponseSuccess(resp: BaseResponse<ArrayList<GatewaySettingsData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("GatewayName Data json++ =>", Gson().toJson(resp))//API Response

        adapterSpGatewayName = GatewayNameSpinnerAdapter(resp.jsonResult!!, this)
        findViewById<Spinner>(R.id.spGatewayName).adapter = adapterSpGatewayName
        findViewById<Spinner>(R.id.spGatewayName).onItemSelectedListener = this
    }

    private fun callServiceAPI() {
        getMCompositeDisposable().add(
            callApi(getRequestInterface().service(), true).subscribe(
                { value: BaseResponse<ArrayList<ServiceData>>? ->
                    onServiceResponseSuccess(
                        value!!
                    )
                },
                { e: Throwable? -> onResponseFailure(e!!, true) })
        )
    }

    /**
     * Prepends an entry with id "0" and name "All" at index 0, which mutates the list taken from
     * the response and makes "All" the default selection. Example: a response of [A, B] becomes
     * [All, A, B], so position 2 maps to B.
     */
    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("ServiceData json++ =>", Gson().toJson(resp))//API Response

        val allList = resp.jsonResult!!
        val item = ServiceData()
        item.id = "0"
        item.serviceName = "All"
        allList.add(0, item)
        adapterService = ServiceSpinnerAdapter(allList, this)
        findViewById<Spinner>(R.id.spServiceName).adapter = adapterService
        findViewById<Spinner>(R.id.spServiceName).onItemSelectedListener = this
    }

    private fun callCircleAPI() {
        getMCompositeDisposable().add(
            callApi(getRequestInterface().circle(), true).subscribe(
                { value: BaseResponse<ArrayList<CircleData>>? ->
                    onCircleResponseSuccess(
                        value!!
                    )
                },
                { e: Throwable? -> onResponseFailure(e!!, true) })
        )
    }

    /**
     * Uses the same "All" prepend as services, with stateName as the label that crName later
     * reads.
     */
    private fun onCircleResponseSuccess(resp: BaseResponse<ArrayList<CircleData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("Circle Data json++ =>", Gson().toJson(resp))//API Response

        val allList = resp.jsonResult!!
        val item = CircleData()
        item.id = "0"
        item.stateName = "All"
        allList.add(0, item)
        adapterCircle = CircleSpinnerAdapter(allList, this)
        findViewById<Spinner>(R.id.spCircle).adapter = adapterCircle
        findViewById<Spinner>(R.id.spCircle).onItemSelectedListener = this
    }

    private fun callRechargeTypeAPI() {
        getMCompositeDisposable().add(
            callApi(getRequestInterface().rechargeType(), true).subscribe(
                { value: BaseResponse<ArrayList<RechargeTypeData>>? ->
                    onRechargeResponseSuccess(
                        value!!
                    )
                },
                { e: Throwable? -> onResponseFailure(e!!, true) })
        )
    }

    /**
     * Uses the same "All" prepend again, labelled through rechargeTypeName, which is the field
     * rcName reads.
     */
    private fun onRechargeResponseSuccess(resp: BaseResponse<ArrayList<RechargeTypeData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("RechargeType Data json++ =>", Gson().toJson(resp))//API Response

        val allList = resp.jsonResult!!
        val item = RechargeTypeData()
        item.id = "0"
        item.rechargeTypeName = "All"
        allList.add(0, item)
        adapterRecharge = RechargeSpinnerAdapter(allList, this)
        findViewById<Spinner>(R.id.spRechargeType).adapter = adapterRecharge
        findViewById<Spinner>(R.id.spRechargeType).onItemSelectedListener = this
    }

    /**
     * Fetches one gateway's stored settings by id so the form can be prefilled.
     */
    private fun callGatewaySettingdetailAPI(gatewayId: String) {
        getMCompositeDisposable().add(
            callApi(getRequestInterface().gatewaySettingdetail(gatewayId), true).subscribe(
                { value: BaseResponse<GatewaySettingsData>? ->
                    onGatewaySettingResponseSuccess(
                        value!!
                    )
                },
                { e: Throwable? -> onResponseFailure(e!!, true) })
        )
    }

    private fun onGatewaySettingResponseSuccess(resp: BaseResponse<GatewaySettingsData>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        // The response carries the gateway password, so its body is not logged
        AppLogger.e("GatewaySettingDetail Data json++ =>", "${resp.message}")

        // The !! calls require both the result and its url to be present, so a response without a
        // url throws here. The prefilled values can still be edited, because
        // callRechargeGateWayAPI reads the text fields and not this response.
        findViewById<TextInputEditText>(R.id.evURL).setText(resp.jsonResult?.url!!)
        findViewById<TextInputEditText>(R.id.evUserName).setText(resp.jsonResult!!.userName)
        findViewById<TextInputEditText>(R.id.evPassword).setText(resp.jsonResult!!.password)
    }

    /**
     * Dispatches on the spinner's view id. pos indexes the adapter currently attached to that
     * spinner, which is why each branch reads from that spinner's adapter field.
     */
    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
        when (p0?.id) {
            R.id.spGatewayLogic -> {
                val list = adapterSpGateway.getItem(pos) as GatewayLogicData
                lId = list.id!!
                lName = list.gateWaylogicName!!
                callGateWayNameAPI(lId)
            }

            R.id.spGatewayName -> {
                val list = adapterSpGatewayName.getItem(pos) as GatewaySettingsData
                gName = list.gateWayName!!
                gId = list.id!!
                callGatewaySettingdetailAPI(list.id!!)
            }

            // Choosing "All" (id "0") clears both lower levels locally without a request and gives
            // each lower spinner a one-item "All" list. Any other master fetches its distributors
            // with uType 3.
            R.id.spMasterDis -> {
                val list = adapterMaster.getItem(pos) as UserTypeData
                mId = list.id!!
                mName = list.userName!!
                if (mId == "0") {
                    diId = "0"
                    diName = "All"
                    dlId = "0"
                    dlName = "All"

                    // One list instance backs both adapters. No listener is assigned in this
                    // branch.
                    val allList = ArrayList<UserTypeData>()
                    val item = UserTypeData()
                    item.id = "0"
                    item.userName = "All"
                    allList.add(0, item)
                    adapterDistributor = UserByTypeSpinnerAdapter(allList, this)
                    findViewById<Spinner>(R.id.spDistributor).adapter = adapterDistributor
                    adapterDealer = UserByTypeSpinnerAdapter(allList, this)
                    findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer

                } else {
                    callUserByParentIdInAdmin(mId, 3)
                }
            }

            // Every distributor pick but "All" (id "0") fetches that distributor's dealers, including
            // the first pick reported after the list loads. "All" leaves the dealer level at "All".
            R.id.spDistributor -> {
                val list = adapterDistributor.getItem(pos) as UserTypeData
                diName = list.userName!!
                diId = list.id!!
                if (diId != "0") callUserByParentIdInAdmin(diId, 4)
            }

            // Dealer is the lowest level, so picking one only updates state and starts no request.
            R.id.spDealer -> {
                val list = adapterDealer.getItem(pos) as UserTypeData
                dlId = list.id!!
                dlName = list.userName!!
            }

            // Only the display name is kept. The "All" row sets sName to "All".
            R.id.spServiceName -> {
                val list = adapterService.getItem(pos) as ServiceData
                sName = list.serviceName!!
            }

            R.id.spCircle -> {
                val list = adapterCircle.getItem(pos) as CircleData
                crName = list.stateName!!
            }

            R.id.spRechargeType -> {
                val list = adapterRecharge.getItem(pos) as RechargeTypeData
                rcName = list.rechargeTypeName!!
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {}

    /**
     * Submitting is gated by isValid, and back simply delegates to onBackPressed.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> onBackPressed()

            R.id.tvAddRecharge -> {
                if (isValid()) {
                    callRechargeGateWayAPI()
                }
            }
        }
    }

    /**
     * Builds the request body from the stored selection fields and the current form text. Keys
     * come from string resources, so renaming a parameter means changing the resource and not this
     * code. isActive is sent as "true" or "false" through Boolean.toString, and trimmed text keeps
     * surrounding spaces out of the body. Example: leaving the master on "All" sends the master
     * name "All" with master id "0".
     */
    private fun callRechargeGateWayAPI() {
        val map = HashMap<String, String>()
        map[getString(R.string.param_masterDistributorName)] = mName
        map[getString(R.string.param_distributorName)] = diName
        map[getString(R.string.param_dealerName)] = dlName
        map[getString(R.string.param_rechargeType)] = rcName
        map[getString(R.string.param_serviceName)] = sName
        map[getString(R.string.param_circle)] = crName
        map[getString(R.string.param_userName)] =
            findViewById<TextInputEditText>(R.id.evUserName).text.toString().trim()
        map[getString(R.string.param_password)] =
            findViewById<TextInputEditText>(R.id.evPassword).text.toString().trim()
        map[getString(R.string.param_gateWayLogicId)] = lId
        map[getString(R.string.param_logic)] = lName
        map[getString(R.string.param_gateWayNameId)] = gId
        map[getString(R.string.param_gateWayName)] = gName
        map[getString(R.string.param_url)] =
            findViewById<TextInputEditText>(R.id.evURL).text.toString().trim()
        map[getString(R.string.param_priority)] =
            findViewById<TextInputEditText>(R.id.evPriority).text.toString().trim()
        map[getString(R.string.param_isActive)] =
            findViewById<CheckBox>(R.id.chkIsActive).isChecked.toString()
        map[getString(R.string.param_masterDistributorId)] = mId
        map[getString(R.string.param_distributorId)] = diId
        map[getString(R.string.param_dealerId)] = dlId

        getMCompositeDisposable().add(
            callApi(getRequestInterface().rechargeGateway(map), true).subscribe(
                { value: BaseResponse<GatewaySettingsData>? ->
                    onRechargeGatewayResponseSuccess(
                        value!!
                    )
                },
                { e: Throwable? -> onResponseFailure(e!!, true) }
            )
        )
    }

    /**
     * On success only the text fields are cleared. Spinner selections, their stored fields and the
     * checkbox stay, so another gateway can be added for the same users.
     */
    private fun onRechargeGatewayResponseSuccess(resp: BaseResponse<GatewaySettingsData>) {
        if (onStatusFalse(resp, true)) {
            return
        }

        AppLogger.e("AddGateway Data json++ =>", Gson().toJson(resp)) //API Response

        setClearText()
        AppGlobal.alertSuccessDialog(this, resp.message!!)
    }

    /**
     * Clears only these four text fields. The isActive checkbox and the spinners are left as they
     * are.
     */
    private fun setClearText() {
        findViewById<TextInputEditText>(R.id.evURL).setText("")
        findViewById<TextInputEditText>(R.id.evUserName).setText("")
        findViewById<TextInputEditText>(R.id.evPassword).setText("")
        findViewById<TextInputEditText>(R.id.evPriority).setText("")
    }

    // uType 3 loads distributors, any other value loads dealers
    private fun callUserByParentIdInAdmin(parentId: String, uType: Int) {
        // uType is not sent to the server. It travels through the closure to the success handler,
        // where it picks which spinner to fill.
        getMCompositeDisposable().add(
            callApi(
                getRequestInterface().userByParentIdInAdmin(
                    parentId
                ), true
            ).subscribe(
                { value: BaseResponse<ArrayList<UserTypeData>>? ->
                    onUserByParentIdInAdminResponseSuccess(
                        value!!, uType
                    )
                },
                { e: Throwable? -> onResponseFailure(e!!, true) })
        )
    }

    /**
     * Distributor results (uType 3) replace the distributor spinner and immediately request
     * dealers for the first distributor. An empty or null result resets both the distributor and
     * dealer levels to the "All" state. Dealer results replace the dealer spinner, or reset only
     * the dealer level when empty. Unlike the master list, these lists get no "All" row prepended.
     */
    private fun onUserByParentIdInAdminResponseSuccess(
        resp: BaseResponse<ArrayList<UserTypeData>>,
        uType: Int
    ) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("UserByParentIdInAdmin Data json++ =>", Gson().toJson(resp))//API Response

        if (uType == 3) {
            if (!resp.jsonResult.isNullOrEmpty()) {
                adapterDistributor = UserByTypeSpinnerAdapter(resp.jsonResult!!, this)
                findViewById<Spinner>(R.id.spDistributor).adapter = adapterDistributor
                findViewById<Spinner>(R.id.spDistributor).onItemSelectedListener = this

                // Loads dealers for index 0 directly, since that is the distributor the new
                // spinner shows first.
                val id = resp.jsonResult!![0].id!!
                callUserByParentIdInAdmin(id, 4)
            } else {
                diId = "0"
                diName = "All"
                dlId = "0"
                dlName = "All"

                val allList = ArrayList<UserTypeData>()
                val item = UserTypeData()
                item.id = "0"
                item.userName = "All"
                allList.add(0, item)
                adapterDistributor = UserByTypeSpinnerAdapter(allList, this)
                findViewById<Spinner>(R.id.spDistributor).adapter = adapterDistributor
                adapterDealer = UserByTypeSpinnerAdapter(allList, this)
                findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer
            }
        } else {
            if (!resp.jsonResult.isNullOrEmpty()) {
                adapterDealer = UserByTypeSpinnerAdapter(resp.jsonResult!!, this)
                findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer
                findViewById<Spinner>(R.id.spDealer).onItemSelectedListener = this
            } else {
                dlId = "0"
                dlName = "All"
                val allList = ArrayList<UserTypeData>()
                val item = UserTypeData()
                item.id = "0"
                item.userName = "All"
                allList.add(0, item)
                adapterDealer = UserByTypeSpinnerAdapter(allList, this)
                findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer
            }
        }
    }

    /**
     * Fetches users of the given type for the master spinner. init passes 2.
     */
    private fun callMasterUserTypeAPI(uType: Int) {
        getMCompositeDisposable().add(
            callApi(
                getRequestInterface().usersByType(
                    uType
                ), true
            ).subscribe(
                { value: BaseResponse<ArrayList<UserTypeData>>? -> onResponseSuccess(value!!) },
                { e: Throwable? -> onResponseFailure(e!!, true) })
        )
    }

    /**
     * When the response is null or empty, the master spinner gets no adapter and adapterMaster
     * stays uninitialized.
     */
    private fun onResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("UserTypeData json++ =>", Gson().toJson(resp))//API Response

        // Only a non-empty list gets the "All" row with id "0", which the spMasterDis branch
        // treats as the signal to reset the lower levels.
        if (!resp.jsonResult.isNullOrEmpty()) {
            val allList = resp.jsonResult!!
            val item = UserTypeData()
            item.id = "0"
            item.userName = "All"
            allList.add(0, item)
            adapterMaster = UserByTypeSpinnerAdapter(allList, this)
            findViewById<Spinner>(R.id.spMasterDis).adapter = adapterMaster
            findViewById<Spinner>(R.id.spMasterDis).onItemSelectedListener = this
        }
    }

    /**
     * Checks username, password and priority in that order and stops at the first field that is
     * blank after trimming. It focuses that field and shows its message. The URL and the spinners
     * are not checked, and priority is tested only for emptiness, not for being a number.
     */
    private fun isValid(): Boolean {
        return if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evUserName).text.toString().trim())) {
            findViewById<TextInputEditText>(R.id.evUserName).requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_username))
            return false
        } else if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evPassword).text.toString().trim())) {
            findViewById<TextInputEditText>(R.id.evPassword).requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_password))
            return false
        } else if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evPriority).text.toString().trim())) {
            findViewById<TextInputEditText>(R.id.evPriority).requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_priority))
            return false
        } else
            true
    }

}
