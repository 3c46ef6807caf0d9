/*
 * Builds and submits a surcharge setting from a form of spinners and three text fields. On
 * creation it fills two fixed spinners locally and starts four independent requests whose
 * responses fill the service, user type, recharge type and circle spinners, in whatever order they
 * arrive. Every spinner reports to the single onItemSelected handler, which copies the choice into
 * this activity's fields. The user spinners cascade: a user type loads masters, a master loads
 * distributors by parent id, and a distributor loads dealers. Submit validates the text fields,
 * sends all fields as a string map, then clears the text and shows the server message.
 */
package com.dramevex.communication.ui.comission.surcharge

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.CircleData
import com.dramevex.communication.data.model.CommissionData
import com.dramevex.communication.data.model.RechargeTypeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.TypeUser
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.UserTypeSpinnerAdapter
import com.dramevex.communication.ui.gateway.CircleSpinnerAdapter
import com.dramevex.communication.ui.gateway.RechargeSpinnerAdapter
import com.dramevex.communication.ui.gateway.ServiceSpinnerAdapter
import com.dramevex.communication.ui.gateway.UserByTypeSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_create_surcharge.*

class CreateSurchargeActivity : BaseActivity() , View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    // Holds the selected TypeUser id; it stays 0 until the user type spinner reports a selection,
    // and it is sent as the user type parameter.
    var uId: Int = 0
    var sName: String = ""
    // Service id stays "0" until a service is selected; the service list gets no "All" entry, so
    // the first real service replaces it once its spinner fires.
    var sId: String = "0"
    var crName: String = ""
    var rcName: String = ""
    // These name and id defaults match the "All" entry (id "0") that the response handlers insert
    // at position 0, so an untouched spinner and an explicit "All" choice submit the same values.
    var mName: String = "All"
    var diName: String = "All"
    var dlName: String = "All"
    var mId: String = "0"
    var diId: String = "0"
    var dlId: String = "0"
    // Starts equal to the first entries of arCalcType and arSourceType, so the submitted value
    // matches what the spinner shows before any selection.
    var caltype: String = "Percentage"
    var sourceType: String = "All"

    // Spinner positions index straight into these lists in onItemSelected, so their order must
    // match the adapters built from them.
    private lateinit var arCalcType: ArrayList<String>
    private lateinit var arSourceType: ArrayList<String>

    //AdapterSpinner
    private lateinit var adapterUserType: UserTypeSpinnerAdapter
    // Each adapter is assigned in its response handler before that spinner's listener is
    // registered, so onItemSelected only reads adapters that already exist; the lists are rebuilt,
    // not updated, on each response.
    private lateinit var adapterMaster: UserByTypeSpinnerAdapter
    private lateinit var adapterDistributor: UserByTypeSpinnerAdapter
    private lateinit var adapterDealer: UserByTypeSpinnerAdapter
    private lateinit var adapterService: ServiceSpinnerAdapter
    private lateinit var adapterRecharge: RechargeSpinnerAdapter
    private lateinit var adapterCircle: CircleSpinnerAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, because the synthetic view properties used there
        // resolve against it.
        setContentView(R.layout.activity_create_surcharge)
        init()
    }

    // Fixed spinners are wired first, then four requests run independently; each response touches
    // only its own spinner, so their arrival order does not matter.
    private fun init(){
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = getString(R.string.create_surchargecomission)

        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)

        arCalcType = arrayListOf("Percentage","Flat")
        val adapterCalc = ArrayAdapter(this, android.R.layout.simple_spinner_item, arCalcType)
        spCalculateType.adapter = adapterCalc
        spCalculateType.onItemSelectedListener = this


        arSourceType = arrayListOf("All","Website","Android")
        val adapterSource = ArrayAdapter(this, android.R.layout.simple_spinner_item, arSourceType)
        spSourceType.adapter = adapterSource
        spSourceType.onItemSelectedListener = this
        callServiceAPI()
        callUserTypeAPI()
        callRechargeTypeAPI()
        callCircleAPI()

    }
    // Back finishes through onBackPressed; submit sends the request only when isValid passes, and
    // otherwise isValid has already shown an alert.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.tvSubmit -> {
                if (isValid()){
                    callCreateSurchargeSettingAPI()
                }
            }
        }
    }

    // One handler serves every spinner and branches on the parent view id; Android also calls it
    // for position 0 right after a spinner gets an adapter, which is how defaults and cascades
    // start.
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spUserType -> {

                val baseData: TypeUser = adapterUserType.getItem(position) as TypeUser
                // The double-bang throws if the selected type has no id.
                uId = baseData.id!!
                // Every user type selection requests the type 2 list, replacing the master
                // spinner; its new adapter then fires its own selection and continues the cascade.
                callMasterUserByTypeAPI(2)
                // The number decides how deep the hierarchy can be chosen: 1 disables all three, 2
                // enables only master, 3 enables master and distributor, and any other id enables
                // all. For example, id 3 leaves the dealer spinner disabled, so dlId keeps its
                // last value.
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
            R.id.spMasterDis -> {
                val list = adapterMaster.getItem(position) as UserTypeData
                mId = list.id.toString()
                mName = list.userName!!
                // Choosing the "All" entry passes "0" as the parent id, so children of parent "0"
                // are requested.
                callUserByParentIdInAdminDist(mId)

            }
            R.id.spDistributor -> {
                val distributor = adapterDistributor.getItem(position) as UserTypeData
                diId = distributor.id.toString()
                diName = distributor.userName!!
                // Loads dealers under the chosen distributor, mirroring the master step one level
                // down.
                callUserByParentIdInAdminDealer(diId)
            }
            R.id.spDealer -> {
                val dealer = adapterDealer.getItem(position) as UserTypeData
                dlId = dealer.id.toString()
                dlName = dealer.userName!!
            }
            R.id.spServiceName -> {
                val listsdata = adapterService.getItem(position) as ServiceData
                sName = listsdata.serviceName!!
                sId = listsdata.id!!

            }
            R.id.spCircle -> {
                val listcircle = adapterCircle.getItem(position) as CircleData
                // The prepended "All" entry makes crName "All" when no specific circle is chosen.
                crName = listcircle.stateName!!
            }
            R.id.spSurChargeType -> {
                val listrecharge = adapterRecharge.getItem(position) as RechargeTypeData
                rcName = listrecharge.rechargeTypeName!!
            }
            R.id.spCalculateType ->{
                // Reads the fixed list by position, e.g. position 1 gives "Flat".
                caltype = arCalcType[position]
            }
            R.id.spSourceType -> {
                sourceType = arSourceType[position]
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private fun callUserTypeAPI() {
        // Subscriptions go into mCompositeDisposable; failures go to onResponseFailure with the
        // same flag as the request.
        mCompositeDisposable.add(
            callApi(requestInterface.userType(), false)
                .subscribe(
                    Consumer<BaseResponse<ArrayList<TypeUser>>> {
                        onResponseSuccess(it)
                    },
                    Consumer<Throwable> {
                        onResponseFailure(it, false)
                    }
                )
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<TypeUser>>) {

        // When onStatusFalse returns true the handler stops, leaving the spinner as it was.
        if(onStatusFalse(resp, false)){
            return
        }
        AppLogger.e("UserTypeData json++ =>",Gson().toJson(resp))
        // The double-bang throws if the body has no result list.
        val list = resp.jsonResult!!

        //remove the first "User" type entry
        for ((index, value) in list.withIndex()) {
            if (value.userType == "User") {
                list.removeAt(index)
                break
            }
        }

        // Setting the adapter before the listener means the initial position 0 selection sets uId
        // and starts the master request.
        adapterUserType = UserTypeSpinnerAdapter(list,this)
        spUserType.adapter = adapterUserType
        spUserType.onItemSelectedListener = this
    }


    // The type id is passed straight to usersByType; the only caller passes 2.
    private fun callMasterUserByTypeAPI(uTypeId: Int) {
        mCompositeDisposable.add(
            callApi(requestInterface.usersByType(uTypeId), false)
                .subscribe(
                    Consumer<BaseResponse<ArrayList<UserTypeData>>> {
                        onUserByTypeResponseSuccess(it)
                    },
                    Consumer<Throwable> {
                        onResponseFailure(it, false)
                    }
                )
        )
    }

    private fun onUserByTypeResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {

        if(onStatusFalse(resp, false)){
            return
        }
        AppLogger.e("UserTypeData json++ =>",Gson().toJson(resp))
        val list = resp.jsonResult
        // A null or empty list leaves the master spinner and mId/mName unchanged.
        if (!(list.isNullOrEmpty())) {
            val list = resp.jsonResult!!
            val alllist = UserTypeData()
            alllist.userName = "All"
            alllist.id = "0"
            // Prepends "All" with id "0". For example, [A(5), B(7)] becomes [All(0), A, B], and
            // position 2 gives mId "7".
            list.add(0,alllist)
            adapterMaster = UserByTypeSpinnerAdapter(list,this)
            spMasterDis.adapter = adapterMaster
            spMasterDis.onItemSelectedListener = this

        }
    }

    private fun callUserByParentIdInAdminDist(pId: String) {
        mCompositeDisposable.add(
            callApi(requestInterface.userByParentIdInAdmin(pId), false)
                .subscribe(
                    Consumer<BaseResponse<ArrayList<UserTypeData>>> {
                        onUserByParentIdInAdminDistResponseSuccess(it)
                    },
                    Consumer<Throwable> {
                        onResponseFailure(it, false)
                    }
                )
        )
    }

    // Fills the distributor spinner for the chosen master. An empty result clears the distributor
    // and dealer levels so entries from a previous master do not remain.
    private fun onUserByParentIdInAdminDistResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {

        if(onStatusFalse(resp, false)){
            return
        }
        AppLogger.e("UserByParentIdInAdmin Data json++ =>",Gson().toJson(resp))
        val list = resp.jsonResult
        if (!(list.isNullOrEmpty())) {
            val list = resp.jsonResult!!
            val alllist = UserTypeData()
            alllist.id = "0"
            alllist.userName = "All"
            list.add(0,alllist)
            adapterDistributor = UserByTypeSpinnerAdapter(list,this)
            spDistributor.adapter = adapterDistributor
            spDistributor.onItemSelectedListener = this
        }else{
            // Resets both lower levels to their "All" defaults before the spinners are replaced,
            // so the submitted values match what is shown.
            diId = "0"
            diName = "All"
            dlId = "0"
            dlName = "All"
            val list = ArrayList<UserTypeData>()
            val alllist = UserTypeData()
            alllist.id = "0"
            alllist.userName = "All"
            list.add(0,alllist)
            adapterDistributor = UserByTypeSpinnerAdapter(list,this)
            spDistributor.adapter = adapterDistributor
            // Both spinners get adapters over the same single-entry list; no listener is set here,
            // so later selections in these spinners do not update the fields.
            adapterDealer = UserByTypeSpinnerAdapter(list,this)
            spDealer.adapter = adapterDealer
        }

    }


    private fun callUserByParentIdInAdminDealer(pId: String) {
        mCompositeDisposable.add(
            callApi(requestInterface.userByParentIdInAdmin(pId), false)
                .subscribe(
                    Consumer<BaseResponse<ArrayList<UserTypeData>>> {
                        onUserByParentIdInAdminDealerResponseSuccess(it)
                    },
                    Consumer<Throwable> {
                        onResponseFailure(it, false)
                    }
                )
        )
    }

    // Same pattern one level down: a non-empty list gets "All" prepended, and an empty one resets
    // dlId and dlName and shows only "All".
    private fun onUserByParentIdInAdminDealerResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {

        if(onStatusFalse(resp, false)){
            return
        }
        AppLogger.e("UserByParentIdInAdmin Data json++ =>",Gson().toJson(resp))
        val list = resp.jsonResult
        if(!(list.isNullOrEmpty())){
            val list = resp.jsonResult!!
            val alllist = UserTypeData()
            alllist.id = "0"
            alllist.userName = "All"
            list.add(0,alllist)
            adapterDealer = UserByTypeSpinnerAdapter(list,this)
            spDealer.adapter = adapterDealer
            spDealer.onItemSelectedListener = this
        }else{
            dlId = "0"
            dlName = "All"
            val list = ArrayList<UserTypeData>()
            val alllist = UserTypeData()
            alllist.id = "0"
            alllist.userName = "All"
            list.add(0,alllist)
            adapterDealer = UserByTypeSpinnerAdapter(list,this)
            spDealer.adapter = adapterDealer
        }

    }



    // Unlike the user lists, the service list is shown as returned, with no "All" entry.
    private fun callServiceAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.service(), true)
                .subscribe(
                    Consumer<BaseResponse<ArrayList<ServiceData>>> {
                        onServiceResponseSuccess(it)
                    },
                    Consumer<Throwable> {
                        onResponseFailure(it, true)
                    }
                )
        )
    }

    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {

        if(onStatusFalse(resp, true)){
            return
        }
        AppLogger.e("ServiceData json++ =>",Gson().toJson(resp))
        // The double-bang throws if the result is null; an empty list gives an empty spinner, and
        // sId keeps "0".
        adapterService = ServiceSpinnerAdapter(resp.jsonResult!!,this)
        spServiceName.adapter = adapterService
        spServiceName.onItemSelectedListener = this
    }

    private fun callRechargeTypeAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.rechargeType(), true)
                .subscribe(
                    Consumer<BaseResponse<ArrayList<RechargeTypeData>>> {
                        onRechargeResponseSuccess(it)
                    },
                    Consumer<Throwable> {
                        onResponseFailure(it, true)
                    }
                )
        )
    }

    private fun onRechargeResponseSuccess(resp: BaseResponse<ArrayList<RechargeTypeData>>) {

        if(onStatusFalse(resp, true)){
            return
        }
        AppLogger.e("RechargeType Data json++ =>",Gson().toJson(resp))
        // The recharge types are shown as returned, so rcName stays empty until this spinner
        // reports a selection.
        adapterRecharge = RechargeSpinnerAdapter(resp.jsonResult!!,this)
        spSurChargeType.adapter = adapterRecharge
        spSurChargeType.onItemSelectedListener = this
    }

    private fun callCircleAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.circle(), true)
                .subscribe(
                    Consumer<BaseResponse<ArrayList<CircleData>>> {
                        onCircleResponseSuccess(it)
                    },
                    Consumer<Throwable> {
                        onResponseFailure(it, true)
                    }
                )
        )
    }

    private fun onCircleResponseSuccess(resp: BaseResponse<ArrayList<CircleData>>) {

        if(onStatusFalse(resp, true)){
            return
        }
        AppLogger.e("Circle Data json++ =>",Gson().toJson(resp))
        // The circle list gets an "All" entry with id "0" at position 0 before it is shown.
        val list = resp.jsonResult!!
        val alllist = CircleData()
        alllist.id = "0"
        alllist.stateName = "All"
        list.add(0,alllist)
        adapterCircle = CircleSpinnerAdapter(list,this)
        spCircle.adapter = adapterCircle
        spCircle.onItemSelectedListener = this
    }


    // Builds the request from the current fields and trimmed text inputs, with keys read from
    // string resources; every value is a string, including uId.
    private fun callCreateSurchargeSettingAPI() {
        val map = HashMap<String, String>()
        map[getString(R.string.param_userType)] = uId.toString()
        map[getString(R.string.param_masterDistName)] = mName
        map[getString(R.string.param_distributorName)] = diName
        map[getString(R.string.param_dealerName)] = dlName
        map[getString(R.string.param_masterDistId)] = mId
        map[getString(R.string.param_distributorId)] = diId
        map[getString(R.string.param_dealerId)] = dlId
        map[getString(R.string.param_serviceName)] = sName
        map[getString(R.string.param_serviceId)] = sId
        map[getString(R.string.param_circle)] = crName
        map[getString(R.string.param_surchargeType)] = rcName
        map[getString(R.string.param_minSurcharge)] = evMinIncentive.text.toString().trim()
        map[getString(R.string.param_maxSurcharge)] = evMaxIncentive.text.toString().trim()
        map[getString(R.string.param_amount)] = evAmount.text.toString().trim()
        map[getString(R.string.param_sourceType)] = sourceType
        map[getString(R.string.param_calculateType)] = caltype
        // This parameter is filled with whatever AppGlobal.getTodayDate returns.
        map[getString(R.string.param_createdBy)] = AppGlobal.getTodayDate()


        // The response is parsed as a CommissionData body.
        mCompositeDisposable.add(
            callApi(requestInterface.surchargeSetting(map), true)
                .subscribe(
                    Consumer<BaseResponse<CommissionData>> {
                        onCreateSurchargeSettingSuccess(it)
                    },
                    Consumer<Throwable> {
                        onResponseFailure(it, true)
                    }
                )
        )
    }

    // Only a successful status clears the text fields and shows the message; spinner choices stay,
    // so another setting can be submitted with the same selection.
    private fun onCreateSurchargeSettingSuccess(resp: BaseResponse<CommissionData>) {
        if(onStatusFalse(resp, true)){
            return
        }

        AppLogger.e("CreateSurchargeSetting Data json++ =>",Gson().toJson(resp))
        setClearText()
        // The double-bang throws if the response has no message.
        AppGlobal.alertSuccessDialog(this, resp.message!!)
    }

    // Only the three text inputs are reset; spinner selections and the fields derived from them
    // are left alone.
    private fun setClearText(){
        evMinIncentive.setText("")
        evMaxIncentive.setText("")
        evAmount.setText("")
    }

    // Checks presence only, in the order minimum, maximum, amount. The first blank field after
    // trimming gets focus and an alert, and the method returns false; any non-blank text, such as
    // "abc", passes.
    private fun isValid(): Boolean {
        if (TextUtils.isEmpty(evMinIncentive.text.toString().trim())) {
            evMinIncentive.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_min_incentive))
            return false
        }
        if (TextUtils.isEmpty(evMaxIncentive.text.toString().trim())) {
            evMaxIncentive.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_max_incentive))
            return false
        }
        if (TextUtils.isEmpty(evAmount.text.toString().trim())) {
            evAmount.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_amount))
            return false
        }
        return true
    }
}
