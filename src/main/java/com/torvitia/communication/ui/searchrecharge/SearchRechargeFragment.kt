/*
 * Collects recharge search filters and starts listActivity with them as intent extras. The dates
 * default to the current date, while status, source, service and recharge type come from spinners,
 * and each service or type list gets a leading "All" entry with id "0". userLevel decides which
 * user pickers are visible and which list loads first. Picking a user clears the choices below it
 * and loads that user's children into the next picker, and every spinner reports its selection to
 * onItemSelected, which updates the fields sent on Search.
 */
package com.torvitia.communication.ui.searchrecharge

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.RechargeTypeData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.gateway.RechargeSpinnerAdapter
import com.dramevex.communication.ui.gateway.ServiceSpinnerAdapter
import com.dramevex.communication.ui.gateway.UserByTypeSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dorveria.recharge.ui.searchrecharge.SearchRechargeListActivity

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_search_recharge.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Search filter of the dealer (role 4). The role variants set userLevel to the signed-in user's role, which shows
 * the MDS / distributor / dealer pickers below it; the DMR search screens set listActivity and allGateways.
 * A picked user id of "0" means all users below the signed-in one.
 */
open class SearchRechargeFragment : BaseFragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * 1 is the admin, 2 the MDS, 3 a distributor and 4 a dealer, as the pickers and the user types
     * loaded below show.
     */
    protected open val userLevel = 4
    protected open val listActivity: Class<out Activity> = SearchRechargeListActivity::class.java
    protected open val allGateways = ""

    /**
     * -1 is the value for the All status.
     */
    private var statusId = -1
    private var source = "All"
    private var serviceId = 0
    private var rechargeId = 0
    /**
     * Index 0 holds the MDS id, index 1 the distributor id and index 2 the dealer id, so user type
     * t maps to index t - 2. "0" means All.
     */
    private val userIds = arrayOf("0", "0", "0")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        tvStartDate.text = AppGlobal.currDate
        tvEndDate.text = AppGlobal.currDate
        ivStartDate.setOnClickListener(this)
        ivEndDate.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        setSpinner(spStatus, ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, arrayListOf("All", "Pending", "Fail", "Success")))
        setSpinner(spSource, ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, arrayListOf("All", "Website", "Android")))
        callServiceAPI()
        callRechargeTypeAPI()
        // For example, level 1 shows all three pickers, level 2 shows distributor and dealer,
        // level 3 only dealer, and level 4 none.
        if (userLevel <= 1) llMDS.visibility = View.VISIBLE
        if (userLevel <= 2) llDistributor.visibility = View.VISIBLE
        if (userLevel <= 3) llDealer.visibility = View.VISIBLE
        // The admin first loads all type-2 users. Levels 2 and 3 load the signed-in user's
        // children into the picker one level down; for example, a distributor (3) loads dealers
        // (4). A dealer loads no user list.
        if (userLevel == 1) {
            callUsersAPI(2, requestInterface.usersByType(2))
        } else if (userLevel < 4) {
            callUsersAPI(userLevel + 1, requestInterface.userByParentId(pref.userData.userId.toString()))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivStartDate -> setDatePickerDialog(tvStartDate)
            R.id.ivEndDate -> setDatePickerDialog(tvEndDate)
            R.id.tvSearch -> {
                // Each unused user level is sent as "0". allGateways is empty unless a subclass
                // sets it.
                AnkoInternals.internalStartActivity(activity!!, listActivity, arrayOf(
                    "ARG_START_DATE" to tvStartDate.text.toString().trim(),
                    "ARG_END_DATE" to tvEndDate.text.toString().trim(),
                    "ARG_STATUS_ID" to statusId,
                    "ARG_SOURCE" to source,
                    "ARG_SERVICE_ID" to serviceId,
                    "ARG_RECHARGE_ID" to rechargeId,
                    "ARG_MOBILE_NO" to evMobileNo.text.toString().trim(),
                    "ARG_AMOUNT" to evAmount.text.toString().trim(),
                    "ARG_GATEWAY_NAME" to allGateways,
                    "ARG_MDS_ID" to userIds[0],
                    "ARG_DISTRIBUTOR_ID" to userIds[1],
                    "ARG_DEALER_ID" to userIds[2]))
            }
        }
    }

    private fun setDatePickerDialog(tvDate: TextView) {
        val c = Calendar.getInstance()
        // The picker opens on today rather than on the date already in the field. Calendar months
        // start at 0, so month 2 is written as "03".
        DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year, month, day ->
            tvDate.text = String.format("%04d-%02d-%02d", year, month + 1, day)
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun setSpinner(spinner: Spinner, adapter: SpinnerAdapter) {
        spinner.adapter = adapter
        // This fragment is the listener for every spinner. A spinner also reports its first
        // selection, so setting a new list fires onItemSelected for its "All" entry.
        spinner.onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = parent?.adapter?.getItem(position)
        when (parent?.id) {
            // Position 0 (All) gives -1, Pending gives 0, Fail gives 1 and Success gives 2.
            R.id.spStatus -> statusId = position - 1
            R.id.spSource -> source = item as String
            // A missing or non-numeric id becomes 0, the same value the All entry sends.
            R.id.spServiceName -> serviceId = (item as ServiceData).id?.toIntOrNull() ?: 0
            R.id.spRechargeType -> rechargeId = (item as RechargeTypeData).id?.toIntOrNull() ?: 0
            R.id.spMasterDis -> onUserSelected(2, item as UserTypeData)
            R.id.spDistributor -> onUserSelected(3, item as UserTypeData)
            R.id.spDealer -> onUserSelected(4, item as UserTypeData)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun onUserSelected(type: Int, user: UserTypeData) {
        // Resets the picked level and every level below it. For example, picking a distributor
        // (type 3) clears indices 1 and 2 and then sets index 1.
        for (i in type - 2 until 3) userIds[i] = "0"
        userIds[type - 2] = user.id!!
        if (type < 4) {
            // Picking All leaves the next picker with only its All entry, without a request. Any
            // other user loads that user's children.
            if (user.id == "0") setUsers(type + 1, ArrayList())
            else callUsersAPI(type + 1, requestInterface.userByParentId(user.id!!))
        }
    }

    private fun callServiceAPI() {
        mCompositeDisposable.add(callApi(requestInterface.service(), true).subscribe(Consumer {
            if (!onStatusFalse(it, true)) {
                val list = it.jsonResult!!
                // A leading All entry with id "0" means the spinner's first selection sends 0 for
                // this filter.
                list.add(0, ServiceData().apply { id = "0"; serviceName = "All" })
                setSpinner(spServiceName, ServiceSpinnerAdapter(list, activity!!))
            }
        }, Consumer { onResponseFailure(it, true) }))
    }

    private fun callRechargeTypeAPI() {
        mCompositeDisposable.add(callApi(requestInterface.rechargeType(), true).subscribe(Consumer {
            if (!onStatusFalse(it, true)) {
                val list = it.jsonResult!!
                list.add(0, RechargeTypeData().apply { id = "0"; rechargeTypeName = "All" })
                setSpinner(spRechargeType, RechargeSpinnerAdapter(list, activity!!))
            }
        }, Consumer { onResponseFailure(it, true) }))
    }

    private fun callUsersAPI(type: Int, call: Observable<BaseResponse<ArrayList<UserTypeData>>>) {
        mCompositeDisposable.add(callApi(call, true).subscribe(Consumer {
            if (!onStatusFalse(it, true)) {
                // A null list is treated as empty, so the picker still gets its All entry.
                setUsers(type, it.jsonResult ?: ArrayList())
            }
        }, Consumer { onResponseFailure(it, true) }))
    }

    private fun setUsers(type: Int, list: ArrayList<UserTypeData>) {
        list.add(0, UserTypeData().apply { id = "0"; userName = "All" })
        // Types 2, 3 and 4 select spMasterDis, spDistributor and spDealer; the All entry is put
        // first in the list, which the list passed in then also holds.
        setSpinner(arrayOf(spMasterDis, spDistributor, spDealer)[type - 2], UserByTypeSpinnerAdapter(list, activity!!))
    }
}
