/*
 * Lets the user choose a service, a recharge type, a user type and a chain of master distributor,
 * distributor and dealer from spinners, then posts those choices as one service block request. On
 * start it sends three independent requests: services, user types and recharge types. Each
 * response builds an adapter, fills its spinner and attaches this activity as the selection
 * listener. Picking a user type loads masters, picking a master loads its distributors, and
 * picking a distributor loads its dealers, so each level is refilled from the one above. Chosen
 * ids sit in mutable fields that submit reads as they stand, and responses can arrive in any
 * order.
 */
package com.dramevex.communication.ui.settings.serviceblock

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.BlockServiceData
import com.dramevex.communication.data.model.RechargeTypeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.TypeUser
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.UserTypeSpinnerAdapter
import com.dramevex.communication.ui.gateway.RechargeSpinnerAdapter
import com.dramevex.communication.ui.gateway.ServiceSpinnerAdapter
import com.dramevex.communication.ui.gateway.UserByTypeSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

class CreateBlockServiceActivity : BaseActivity(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {
    /**
     * Selected user type id. It stays 0 until a user type item is selected and is sent as text on
     * submit.
     */
    var uId: Int = 0
    var sName = ""
    /**
     * Service and recharge type selections keep these initial values until their spinners report a
     * selection.
     */
    var sId = "0"
    var rcName = ""
    var rcId = ""
    /**
     * Each hierarchy level defaults to the name "All" with id "0". This is the same pair the
     * response handlers insert at the head of each list and restore when a level comes back empty.
     */
    var mName = "All"
    var diName = "All"
    var dlName = "All"
    var mId = "0"
    var diId = "0"
    var dlId = "0"
    /**
     * These adapters are assigned only in response handlers. Each handler attaches the listener
     * after setting the adapter, so onItemSelected reads an adapter only once it exists.
     */
    private lateinit var adapterUserType: UserTypeSpinnerAdapter
    private lateinit var adapterService: ServiceSpinnerAdapter
    private lateinit var adapterRecharge: RechargeSpinnerAdapter
    private lateinit var adapterMaster: UserByTypeSpinnerAdapter
    private lateinit var adapterDistributor: UserByTypeSpinnerAdapter
    private lateinit var adapterDealer: UserByTypeSpinnerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_block_service)
        init()
    }

    /**
     * The three requests are started in this order but finish independently, so spinners can fill
     * in any order.
     */
    private fun init() {
        findViewById<TextView>(R.id.tvTitle).text = "Create Service Block"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
        callServiceAPI()
        callUserTypeAPI()
        callRechargeTypeAPI()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.tvSubmit -> {
                callBlockServiceAPI()
            }
        }
    }

    /**
     * Shared handler for every spinner that has this listener, dispatched by view id, where p2 is
     * the adapter position. A Spinner also reports its initial selection after an adapter is set,
     * so loading a list selects item 0 and sets the matching fields.
     */
    override fun onItemSelected(v: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        when (v?.id) {
            R.id.spUserType -> {
                val data = adapterUserType.getItem(p2) as TypeUser
                uId = data.id!!
                // Every user type change requests the master list with the fixed argument 2. The
                // rebuilt master spinner then reports item 0, which cascades down to distributors
                // and dealers.
                callMasterUserByTypeAPI(2)
                // Example: uId 1 disables all three hierarchy spinners, 2 enables only master, 3
                // enables master and distributor, and any other id enables all three. A disabled
                // spinner's last values remain in the fields and are still submitted.
                when (uId) {
                    1 -> {
                        findViewById<Spinner>(R.id.spMasterDis).isEnabled = false
                        findViewById<Spinner>(R.id.spDistributor).isEnabled = false
                        findViewById<Spinner>(R.id.spDealer).isEnabled = false
                    }
                    2 -> {
                        findViewById<Spinner>(R.id.spMasterDis).isEnabled = true
                        findViewById<Spinner>(R.id.spDistributor).isEnabled = false
                        findViewById<Spinner>(R.id.spDealer).isEnabled = false
                    }
                    3 -> {
                        findViewById<Spinner>(R.id.spMasterDis).isEnabled = true
                        findViewById<Spinner>(R.id.spDistributor).isEnabled = true
                        findViewById<Spinner>(R.id.spDealer).isEnabled = false
                    }
                    else -> {
                        findViewById<Spinner>(R.id.spMasterDis).isEnabled = true
                        findViewById<Spinner>(R.id.spDistributor).isEnabled = true
                        findViewById<Spinner>(R.id.spDealer).isEnabled = true
                    }
                }
            }
            // Selecting the leading "All" entry passes "0" as the parent id for the distributor
            // lookup.
            R.id.spMasterDis -> {
                val data = adapterMaster.getItem(p2) as UserTypeData
                mId = "${data.id}"
                mName = data.userName!!
                callUserByParentIdInAdminDist(mId)
            }
            R.id.spDistributor -> {
                val data = adapterDistributor.getItem(p2) as UserTypeData
                diId = "${data.id}"
                diName = data.userName!!
                callUserByParentIdInAdminDealer(diId)
            }
            R.id.spDealer -> {
                val data = adapterDealer.getItem(p2) as UserTypeData
                dlId = "${data.id}"
                dlName = data.userName!!
            }
            // The !! here and in the other branches throws if the server sends an item with a null
            // name or id.
            R.id.spServiceName -> {
                val data = adapterService.getItem(p2) as ServiceData
                sName = data.serviceName!!
                sId = data.id!!
            }
            R.id.spRechargeType -> {
                val data = adapterRecharge.getItem(p2) as RechargeTypeData
                rcName = data.rechargeTypeName!!
                rcId = data.rechargeTypeId!!
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    /**
     * Api call for user type
     */
    private fun callUserTypeAPI() {
        // User hierarchy calls pass false to callApi and onResponseFailure. The service, recharge
        // type and submit calls pass true.
        mCompositeDisposable.add(
            callApi(requestInterface.userType(), false).subscribe(
                { res -> onResponseSuccess(res) },
                { t -> onResponseFailure(t, false) })
        )
    }

    /**
     * On user type api response
     */
    private fun onResponseSuccess(resp: BaseResponse<ArrayList<TypeUser>>?) {
        // When onStatusFalse returns true the handler stops, so the user type spinner gets no
        // adapter or listener.
        if (onStatusFalse(resp, false)) return
        val json = Gson().toJson(resp)
        AppLogger.e("UserTypeData json++ =>", json)

        val jsonArray = resp!!.jsonResult

        // Only the first item whose userType is "User" is removed. The break is needed because
        // removing inside an index loop shortens the list and shifts later items. Example: [Admin,
        // User, Dealer] becomes [Admin, Dealer].
        for (i in 0 until jsonArray!!.size) {
            if (jsonArray[i].userType == "User") {
                jsonArray.removeAt(i)
                break
            }
        }

        // The adapter is set before the listener, and the spinner's initial selection then sets
        // uId.
        adapterUserType = UserTypeSpinnerAdapter(jsonArray, this)
        findViewById<Spinner>(R.id.spUserType).adapter = adapterUserType
        findViewById<Spinner>(R.id.spUserType).onItemSelectedListener = this
    }

    /**
     * Api call for users of the given type
     */
    private fun callMasterUserByTypeAPI(uType: Int) {
        mCompositeDisposable.add(
            callApi(requestInterface.usersByType(uType), false).subscribe(
                { res -> onUserByTypeResponseSuccess(res) },
                { t -> onResponseFailure(t, false) })
        )
    }

    /**
     * On users by type api response
     */
    private fun onUserByTypeResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>?) {
        if (onStatusFalse(resp, false)) return
        val json = Gson().toJson(resp)
        AppLogger.e("UserTypeData json++ =>", json)

        val jsonArray = resp!!.jsonResult

        // If the list is null or empty, nothing changes: the master spinner keeps its previous
        // adapter, or none, and mId keeps its value.
        if (jsonArray != null && jsonArray.isNotEmpty()) {

            //add name "All" and Id:0 in 1st position of array list
            resp.jsonResult!!.add(0, UserTypeData().apply {
                userName = "All"
                id = "0"
            })

            adapterMaster = UserByTypeSpinnerAdapter(resp.jsonResult!!, this)
            findViewById<Spinner>(R.id.spMasterDis).adapter = adapterMaster
            findViewById<Spinner>(R.id.spMasterDis).onItemSelectedListener = this
        }
    }

    /**
     * Api call for distributors under the selected master distributor
     */
    private fun callUserByParentIdInAdminDist(id: String?) {
        mCompositeDisposable.add(
            callApi(requestInterface.userByParentIdInAdmin(id), false).subscribe(
                { res -> onUserByParentIdInAdminDistResponseSuccess(res) },
                { t -> onResponseFailure(t, false) })
        )
    }

    /**
     * On distributors by parent id api response
     */
    private fun onUserByParentIdInAdminDistResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>?) {
        if (onStatusFalse(resp, false)) return
        val json = Gson().toJson(resp)
        AppLogger.e("UserByParentIdInAdmin Data json++ =>", json)

        val jsonArray = resp!!.jsonResult

        // A non-empty list gets the leading "All" and becomes the distributor spinner's data.
        if (jsonArray != null && jsonArray.isNotEmpty()) {

            //add name "All" and Id:0 in 1st position of array list
            resp.jsonResult!!.add(0, UserTypeData().apply {
                userName = "All"
                id = "0"
            })

            adapterDistributor = UserByTypeSpinnerAdapter(resp.jsonResult!!, this)
            findViewById<Spinner>(R.id.spDistributor).adapter = adapterDistributor
            findViewById<Spinner>(R.id.spDistributor).onItemSelectedListener = this
        } else {
            dlId = "0"
            dlName = "All"
            diId = "0"
            diName = "All"

            val arraydealer = ArrayList<UserTypeData>()
            arraydealer.add(0, UserTypeData().apply {
                userName = "All"
                id = "0"
            })

            adapterDistributor =
                UserByTypeSpinnerAdapter(arraydealer, this)
            findViewById<Spinner>(R.id.spDistributor).adapter = adapterDistributor


            // The same single-item list backs both the distributor and dealer adapters.
            adapterDealer = UserByTypeSpinnerAdapter(arraydealer, this)
            findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer
        }
    }

    /**
     * Api call for dealers under the selected distributor
     */
    private fun callUserByParentIdInAdminDealer(id: String?) {
        mCompositeDisposable.add(
            callApi(requestInterface.userByParentIdInAdmin(id), false).subscribe(
                { res -> onUserByParentIdInAdminDealerResponseSuccess(res) },
                { t -> onResponseFailure(t, false) })
        )
    }

    /**
     * On dealers by parent id api response
     */
    private fun onUserByParentIdInAdminDealerResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>?) {
        if (onStatusFalse(resp, false)) return
        val json = Gson().toJson(resp)
        AppLogger.e("UserByParentIdInAdmin Data json++ =>", json)

        val jsonArray = resp!!.jsonResult

        // A non-empty dealer list gets the leading "All" entry and a listener, like the other
        // levels.
        if (jsonArray != null && jsonArray.isNotEmpty()) {

            //add name "All" and Id:0 in 1st position of array list
            resp.jsonResult!!.add(0, UserTypeData().apply {
                userName = "All"
                id = "0"
            })

            adapterDealer = UserByTypeSpinnerAdapter(resp.jsonResult!!, this)
            findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer
            findViewById<Spinner>(R.id.spDealer).onItemSelectedListener = this
        } else {
            dlId = "0"
            dlName = "All"

            val arraydealer = ArrayList<UserTypeData>()
            arraydealer.add(0, UserTypeData().apply {
                userName = "All"
                id = "0"
            })
            adapterDealer =
                UserByTypeSpinnerAdapter(arraydealer, this)
            findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer
        }
    }

    /**
     * Api call for getting service
     */
    private fun callServiceAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.service(), true).subscribe(
                { res -> onServiceResponseSuccess(res) },
                { t -> onResponseFailure(t, true) })
        )
    }

    /**
     * On service api response
     */
    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>?) {
        if (onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("ServiceData json++ =>", json)

        // Unlike the user lists, no "All" entry is added, so the first service returned becomes
        // the default selection.
        adapterService = ServiceSpinnerAdapter(resp!!.jsonResult!!, this)
        findViewById<Spinner>(R.id.spServiceName).adapter = adapterService
        findViewById<Spinner>(R.id.spServiceName).onItemSelectedListener = this
    }

    /**
     * Api call for getting RechargeType
     */
    private fun callRechargeTypeAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.rechargeType(), true).subscribe(
                { res -> onRechargeResponseSuccess(res) },
                { t -> onResponseFailure(t, true) })
        )
    }

    /**
     * On recharge type api response
     */
    private fun onRechargeResponseSuccess(resp: BaseResponse<ArrayList<RechargeTypeData>>?) {
        if (onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("RechargeType Data json++ =>", json)

        // As with services, the first recharge type returned is selected by default and sets
        // rcName and rcId.
        adapterRecharge = RechargeSpinnerAdapter(resp!!.jsonResult!!, this)
        findViewById<Spinner>(R.id.spRechargeType).adapter = adapterRecharge
        findViewById<Spinner>(R.id.spRechargeType).onItemSelectedListener = this
    }

    /**
     * Api call for creating a service block
     */
    private fun callBlockServiceAPI() {
        // The request body is built from whatever the fields hold when submit is tapped. Keys come
        // from string resources, and every value is sent as text.
        val mMap: HashMap<String, String> = HashMap()
        mMap[getString(R.string.param_ServiceId)] = sId

        mMap[getString(R.string.param_ServiceTypeId)] = rcId

        mMap[getString(R.string.param_UserType)] = uId.toString()

        mMap[getString(R.string.param_MdsId)] = mId

        mMap[getString(R.string.param_DistId)] = diId

        mMap[getString(R.string.param_DealerId)] = dlId

        // The active flag is sent as the literal text "True" or "False".
        mMap[getString(R.string.param_Status)] =
            if (findViewById<CheckBox>(R.id.chkIsActive).isChecked) "True" else "False"

        // Each tap sends a new request. Nothing here stops a repeated submit while an earlier one
        // is still pending.
        mCompositeDisposable.add(
            callApi(requestInterface.blockService(mMap), true).subscribe(
                { res -> onServiceBlockSuccess(res) },
                { t -> onResponseFailure(t, true) })
        )
    }

    /**
     * On service block api response
     */
    private fun onServiceBlockSuccess(resp: BaseResponse<BlockServiceData>?) {
        if (onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("CreateServiceBlock Data json++ =>", json)

        // The server message is shown in a success dialog. Only the checkbox is reset, so the
        // spinner selections stay and a second submit reuses them.
        AppGlobal.alertSuccessDialog(this, resp!!.message!!)
        findViewById<CheckBox>(R.id.chkIsActive).isChecked = false
    }
}
