/*
 * Collects an incentive rule and posts it: a target user type with an optional master-distributor,
 * distributor and dealer chain, plus service, circle, recharge type, calculation type, source type
 * and three amounts. init fills the two fixed spinners and starts four lookups. Each response
 * handler installs a spinner adapter and registers this activity as its listener, so
 * onItemSelected is the one place where selections are copied into the plain fields.
 * callCreateIncentiveSettingAPI reads those fields at submit time, so each field keeps its default
 * until its spinner reports a selection. Choosing a user type reloads masters, a master reloads
 * distributors, and a distributor reloads dealers.
 */
package com.dramevex.communication.ui.comission.insentive

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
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
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

class CreateIncentiveActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Assigned only in the response handlers. onItemSelected can read them without a check because
	 * a spinner reports selections only after its adapter is set.
	 */
	private lateinit var adapterUserType: UserTypeSpinnerAdapter
	private lateinit var adapterDealer: UserByTypeSpinnerAdapter
	private lateinit var adapterDistributor: UserByTypeSpinnerAdapter
	private lateinit var adapterMaster: UserByTypeSpinnerAdapter
	private lateinit var adapterRecharge: RechargeSpinnerAdapter
	private lateinit var adapterService: ServiceSpinnerAdapter
	private lateinit var adapterCircle: CircleSpinnerAdapter
	private lateinit var arCalcType: ArrayList<String>
	private lateinit var arSourceType: ArrayList<String>

	/**
	 * Stays 0 until a user type is selected, and is sent as the user type.
	 */
	var uId: Int = 0
	var sName: String = ""
	/**
	 * Stays "0", with sName "", until a service is selected.
	 */
	var sId: String = "0"
	var crName: String = ""
	var rcName: String = ""
	/**
	 * These name and id pairs match the leading "All" entry with id "0" that the handlers insert.
	 * A level that is never chosen is therefore sent the same way as one set to "All".
	 */
	var mName: String = "All"
	var diName: String = "All"
	var dlName: String = "All"
	var mId: String = "0"
	var diId: String = "0"
	var dlId: String = "0"
	/**
	 * These defaults equal the first entries of arCalcType and arSourceType, which are the
	 * spinners' initial positions.
	 */
	var caltype: String = "Percentage"
	var sourceType: String = "All"


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_create_insentive)
		init()
	}

	private fun init() {
		findViewById<TextView>(R.id.tvTitle).text = getString(R.string.create_incentivecomission)
		findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
		findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)

		arCalcType = arrayListOf("Percentage", "Flat")
		// Built over arCalcType itself, so the position onItemSelected receives indexes arCalcType
		// directly.
		val adapterType: ArrayAdapter<*> = ArrayAdapter(this, android.R.layout.simple_spinner_item, arCalcType)
		findViewById<Spinner>(R.id.spCalculateType).adapter = adapterType
		findViewById<Spinner>(R.id.spCalculateType).onItemSelectedListener = this

		arSourceType = arrayListOf("All", "Website", "Android")
		val adapter: ArrayAdapter<*> = ArrayAdapter(this, android.R.layout.simple_spinner_item, arSourceType)
		findViewById<Spinner>(R.id.spSourceType).adapter = adapter
		findViewById<Spinner>(R.id.spSourceType).onItemSelectedListener = this

		// The four lookups run at the same time and may answer in any order. The service, recharge
		// and circle calls pass true to callApi, and each passes the same flag to onStatusFalse
		// and onResponseFailure. The user-type calls pass false throughout.
		callServiceAPI()
		callUserTypeAPI()
		callRechargeTypeAPI()
		callCircleAPI()
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.ivBack -> onBackPressed()
			R.id.tvSubmit -> {
				// Submission happens only when every amount field is non-blank.
				if (isValid())
					callCreateIncentiveSettingAPI()
			}
		}
	}

	/**
	 * All spinners share this listener, so the branch is chosen by the spinner's view id.
	 */
	override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
		when (p?.id) {
			R.id.spUserType -> {
				// The !! throws if the chosen type has a null id.
				uId = (adapterUserType.getItem(pos) as TypeUser).id!!
				// Reloads the master list with type 2 on every user-type change, whatever uId is.
				// The rebuilt spinner then reports its own selection, which continues the cascade.
				callMasterUserByTypeAPI(2)
				// Worked cases: 1 disables all three levels, 2 enables master only, 3 enables
				// master and distributor, and any other value enables all three. A disabled
				// spinner's fields keep whatever they last held.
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
			R.id.spMasterDis -> {
				// Position 0 is the inserted "All" entry, so picking it sets mId "0" and mName
				// "All" and requests distributors for parent "0".
				val data = adapterMaster.getItem(pos) as UserTypeData
				mId = data.id.toString()
				mName = data.userName!!
				callUserByParentIdInAdminDist(mId)
			}
			R.id.spDistributor -> {
				val data = adapterDistributor.getItem(pos) as UserTypeData
				diId = data.id.toString()
				diName = data.userName!!
				// Starts the dealer reload for the chosen distributor. Picking "All" requests
				// parent "0".
				callUserByParentIdInAdminDealer(diId)
			}
			R.id.spDealer -> {
				val data = adapterDealer.getItem(pos) as UserTypeData
				dlId = data.id.toString()
				dlName = data.userName!!
			}
			R.id.spServiceName -> {
				val data = adapterService.getItem(pos) as ServiceData
				sName = data.serviceName!!
				// Both !! operators throw if the service has a null name or id.
				sId = data.id!!
			}
			R.id.spCircle -> {
				// Only stateName is kept. Position 0 is the "All" entry that
				// onCircleResponseSuccess inserts.
				crName = (adapterCircle.getItem(pos) as CircleData).stateName!!
			}
			R.id.spRechargeType -> {
				rcName = (adapterRecharge.getItem(pos) as RechargeTypeData).rechargeTypeName!!
			}
			R.id.spCalculateType -> {
				caltype = arCalcType[pos]
			}
			R.id.spSourceType -> {
				sourceType = arSourceType[pos]
			}
		}
	}

	override fun onNothingSelected(p: AdapterView<*>?) {}

	// callUserTypeAPI
	private fun callUserTypeAPI() {
		mCompositeDisposable.add(callApi(requestInterface.userType(), false).subscribe(
				{ result -> onResponseSuccess(result) }
				, { error -> onResponseFailure(error, false) }
		))
	}

	/**
	 * Drops the first entry whose userType is "User" before filling the user-type spinner.
	 */
	private fun onResponseSuccess(resp: BaseResponse<ArrayList<TypeUser>>) {
		if (onStatusFalse(resp, false)) {
			return
		}

		AppLogger.e("UserTypeData json++ =>", Gson().toJson(resp))

		// The !! throws on a null result. The list is edited in place, which also changes the
		// response object passed to it.
		val arUserType = resp.jsonResult!!
		// The plain "User" type is not offered for incentive settings
		var pos = -1
		// Only the first match is removed. For example, [Admin, User, Dealer] gives pos 1 and
		// leaves [Admin, Dealer].
		for (i in arUserType.indices) {
			if (arUserType[i].userType.equals("User")) {
				pos = i
				break
			}
		}
		if (pos != -1) arUserType.removeAt(pos)
		// Once laid out, the spinner reports its initial position 0, which sets uId and starts the
		// master reload.
		adapterUserType = UserTypeSpinnerAdapter(arUserType, this)
		findViewById<Spinner>(R.id.spUserType).adapter = adapterUserType
		findViewById<Spinner>(R.id.spUserType).onItemSelectedListener = this
	}

	private fun callMasterUserByTypeAPI(uType: Int) {
		mCompositeDisposable.add(callApi(requestInterface.usersByType(uType), false).subscribe(
				{ result -> onUserByTypeResponseSuccess(result) }
				, { error -> onResponseFailure(error, false) }
		))
	}

	private fun onUserByTypeResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
		if (onStatusFalse(resp, false)) {
			return
		}

		AppLogger.e("UserTypeData json++ =>", Gson().toJson(resp))

		// On an empty or null result this returns early, so the previous master adapter and
		// mId/mName stay in place.
		if (resp.jsonResult.isNullOrEmpty())
			return

		// Leading "All" entry with id 0
		val ud = UserTypeData()
		ud.userName = "All"
		ud.id = "0"
		// With "All" at index 0, server item i appears at spinner position i+1.
		val arUType: ArrayList<UserTypeData> = resp.jsonResult
		arUType.add(0, ud)

		adapterMaster = UserByTypeSpinnerAdapter(arUType, this)
		findViewById<Spinner>(R.id.spMasterDis).adapter = adapterMaster
		findViewById<Spinner>(R.id.spMasterDis).onItemSelectedListener = this
	}

	private fun callUserByParentIdInAdminDist(pId: String) {
		mCompositeDisposable.add(callApi(requestInterface.userByParentIdInAdmin(pId), false).subscribe(
				{ result -> onUserByParentIdInAdminDistResponseSuccess(result) }
				, { error -> onResponseFailure(error, false) }
		))
	}

	private fun onUserByParentIdInAdminDistResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
		if (onStatusFalse(resp, false)) {
			return
		}

		AppLogger.e("UserByParentIdInAdmin Data json++ =>", Gson().toJson(resp))

		// With no distributors, both lower levels are reset to "All"/"0". One single-item list is
		// shared by both adapters, and no listener is set here, so the reset values are what gets
		// submitted.
		if (resp.jsonResult.isNullOrEmpty()) {

			// No distributors: reset distributor and dealer selections to "All"
			diId = "0"
			diName = "All"
			dlId = "0"
			dlName = "All"

			val items = ArrayList<UserTypeData>()
			val ud = UserTypeData()
			ud.id = "0"
			ud.userName = "All"
			items.add(0, ud)

			adapterDistributor = UserByTypeSpinnerAdapter(items, this)
			findViewById<Spinner>(R.id.spDistributor).adapter = adapterDistributor
			adapterDealer = UserByTypeSpinnerAdapter(items, this)
			findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer
		} else {
			val ud = UserTypeData()
			ud.id = "0"
			ud.userName = "All"
			val arUType: ArrayList<UserTypeData> = resp.jsonResult
			arUType.add(0, ud)
			adapterDistributor = UserByTypeSpinnerAdapter(arUType, this)
			findViewById<Spinner>(R.id.spDistributor).adapter = adapterDistributor
			findViewById<Spinner>(R.id.spDistributor).onItemSelectedListener = this
		}
	}

	private fun callUserByParentIdInAdminDealer(pId: String) {
		mCompositeDisposable.add(callApi(requestInterface.userByParentIdInAdmin(pId), false).subscribe(
				{ result -> onUserByParentIdInAdminDealerResponseSuccess(result) }
				, { error -> onResponseFailure(error, false) }
		))
	}

	private fun onUserByParentIdInAdminDealerResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
		if (onStatusFalse(resp, false)) {
			return
		}

		AppLogger.e("UserByParentIdInAdmin Data json++ =>", Gson().toJson(resp))

		// Same as the distributor case, one level down. Only dealer fields are reset, and the
		// distributor choice is kept.
		if (resp.jsonResult.isNullOrEmpty()) {
			dlId = "0"
			dlName = "All"

			val items = ArrayList<UserTypeData>()
			val ud = UserTypeData()
			ud.id = "0"
			ud.userName = "All"
			items.add(0, ud)

			adapterDealer = UserByTypeSpinnerAdapter(items, this)
			findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer
		} else {
			val ud = UserTypeData()
			ud.id = "0"
			ud.userName = "All"
			val arUType: ArrayList<UserTypeData> = resp.jsonResult
			arUType.add(0, ud)

			adapterDealer = UserByTypeSpinnerAdapter(arUType, this)
			findViewById<Spinner>(R.id.spDealer).adapter = adapterDealer
			findViewById<Spinner>(R.id.spDealer).onItemSelectedListener = this
		}
	}

	// callServiceAPI
	private fun callServiceAPI() {
		// The service list is fetched once from init and never reloaded.
		mCompositeDisposable.add(callApi(requestInterface.service(), true).subscribe(
				{ result -> onServiceResponseSuccess(result) }
				, { error -> onResponseFailure(error, true) }
		))
	}

	private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {
		if (onStatusFalse(resp, true)) {
			return
		}

		AppLogger.e("ServiceData json++ =>", Gson().toJson(resp))

		// No "All" entry is added here, so the first server item becomes sName and sId when the
		// spinner first reports.
		adapterService = ServiceSpinnerAdapter(resp.jsonResult!!, this)
		findViewById<Spinner>(R.id.spServiceName).adapter = adapterService
		findViewById<Spinner>(R.id.spServiceName).onItemSelectedListener = this
	}

	// callRechargeTypeAPI
	private fun callRechargeTypeAPI() {
		mCompositeDisposable.add(callApi(requestInterface.rechargeType(), true).subscribe(
				{ result -> onRechargeResponseSuccess(result) }
				, { error -> onResponseFailure(error, true) }
		))
	}

	private fun onRechargeResponseSuccess(resp: BaseResponse<ArrayList<RechargeTypeData>>) {
		if (onStatusFalse(resp, true)) {
			return
		}

		AppLogger.e("RechargeType Data json++ =>", Gson().toJson(resp))

		// No "All" entry is added, so rcName becomes the first recharge type once the spinner
		// reports.
		adapterRecharge = RechargeSpinnerAdapter(resp.jsonResult!!, this)
		findViewById<Spinner>(R.id.spRechargeType).adapter = adapterRecharge
		findViewById<Spinner>(R.id.spRechargeType).onItemSelectedListener = this
	}

	// callCircleAPI
	private fun callCircleAPI() {
		mCompositeDisposable.add(callApi(requestInterface.circle(), true).subscribe(
				{ result -> onCircleResponseSuccess(result) }
				, { error -> onResponseFailure(error, true) }
		))
	}

	private fun onCircleResponseSuccess(resp: BaseResponse<ArrayList<CircleData>>) {
		if (onStatusFalse(resp, true)) {
			return
		}

		AppLogger.e("Circle Data json++ =>", Gson().toJson(resp))

		val items: ArrayList<CircleData> = resp.jsonResult!!

		val cd = CircleData()
		cd.id = "0"
		cd.stateName = "All"
		// Prepends "All" with id "0". Only its stateName reaches crName.
		items.add(0, cd)

		adapterCircle = CircleSpinnerAdapter(items, this)
		findViewById<Spinner>(R.id.spCircle).adapter = adapterCircle
		findViewById<Spinner>(R.id.spCircle).onItemSelectedListener = this
	}


	// callCreateIncentiveSetting
	private fun callCreateIncentiveSettingAPI() {
		// The keys come from string resources. The values are whatever the fields hold when Submit
		// is pressed, plus the three trimmed amount texts, which isValid has already checked.
		val mParams = HashMap<String, String>()
		mParams[this.getString(R.string.param_userType)] = uId.toString()
		mParams[this.getString(R.string.param_masterDistName)] = mName
		mParams[this.getString(R.string.param_distributorName)] = diName
		mParams[this.getString(R.string.param_dealerName)] = dlName
		mParams[this.getString(R.string.param_masterDistId)] = mId
		mParams[this.getString(R.string.param_distributorId)] = diId
		mParams[this.getString(R.string.param_dealerId)] = dlId
		mParams[this.getString(R.string.param_serviceName)] = sName
		mParams[this.getString(R.string.param_serviceId)] = sId
		mParams[this.getString(R.string.param_circle)] = crName
		mParams[this.getString(R.string.param_rechargeType)] = rcName
		mParams[this.getString(R.string.param_minIncentive)] = findViewById<TextInputEditText>(R.id.evMinIncentive).text.toString().trim()
		mParams[this.getString(R.string.param_maxIncentive)] = findViewById<TextInputEditText>(R.id.evMaxIncentive).text.toString().trim()
		mParams[this.getString(R.string.param_amount)] = findViewById<TextInputEditText>(R.id.evAmount).text.toString().trim()
		mParams[this.getString(R.string.param_sourceType)] = sourceType
		mParams[this.getString(R.string.param_calculateType)] = caltype
		// The createdBy key carries the value returned by AppGlobal.getTodayDate().
		mParams[this.getString(R.string.param_createdBy)] = AppGlobal.getTodayDate()

		mCompositeDisposable.add(callApi(requestInterface.incentiveSetting(mParams), true).subscribe(
				{ result -> onCreateIncentiveSettingSuccess(result) }
				, { error -> onResponseFailure(error, true) }
		))
	}

	/**
	 * On success, only the three amount fields are cleared. Spinner selections and their fields
	 * stay as they are. The !! on message throws if the reply has no message.
	 */
	private fun onCreateIncentiveSettingSuccess(resp: BaseResponse<CommissionData>) {
		if (onStatusFalse(resp, true)) {
			return
		}

		AppLogger.e("CreateIncentiveSetting Data json++ =>", Gson().toJson(resp))

		setClearText()
		AppGlobal.alertSuccessDialog(this, resp.message!!)
	}

	private fun setClearText() {
		findViewById<TextInputEditText>(R.id.evMinIncentive).setText("")
		findViewById<TextInputEditText>(R.id.evMaxIncentive).setText("")
		findViewById<TextInputEditText>(R.id.evAmount).setText("")
	}

	/**
	 * Checks min incentive, max incentive and amount in that order. The first blank one gets focus
	 * and a dialog, and the rest are not checked. Only emptiness after trimming is tested, so "  "
	 * is rejected while any non-blank text passes.
	 */
	private fun isValid(): Boolean {
		if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evMinIncentive).text.toString().trim())) {
			findViewById<TextInputEditText>(R.id.evMinIncentive).requestFocus()
			AppGlobal.alertDialog(this, getString(R.string.please_enter_min_incentive))
			return false
		}

		if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evMaxIncentive).text.toString().trim())) {
			findViewById<TextInputEditText>(R.id.evMaxIncentive).requestFocus()
			AppGlobal.alertDialog(this, getString(R.string.please_enter_max_incentive))
			return false
		}

		if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evAmount).text.toString().trim())) {
			findViewById<TextInputEditText>(R.id.evAmount).requestFocus()
			AppGlobal.alertDialog(this, getString(R.string.please_enter_amount))
			return false
		}

		return true
	}

}
