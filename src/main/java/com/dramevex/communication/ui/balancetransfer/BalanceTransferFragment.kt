/*
 * Lets the user pick a target user, then sends a wallet request that moves the typed amount
 * between that user and the logged-in user, and reloads the logged-in user's balance. For role 1,
 * a type spinner drives usersByType; every other role loads its children through userByParentId at
 * once. Either answer fills the user spinner. childId holds the picked user's id, and
 * walletRequest sets the transfer direction and endpoint, which a subclass may override.
 */
package com.dramevex.communication.ui.balancetransfer

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.TypeUser
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.gateway.UserByTypeSpinnerAdapter
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson

import io.reactivex.Observable

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_balance_transfer.*

/**
 * Moves balance from the logged-in user's wallet to a picked user. Admin picks a user type and
 * then any user of it; other roles pick one of their own child users.
 */
open class BalanceTransferFragment : BaseFragment(), AdapterView.OnItemSelectedListener, View.OnClickListener {
    private lateinit var adapterUser: UserByTypeSpinnerAdapter
    private val arTypeUser = ArrayList<TypeUser>()
    // "0" marks that no user is picked. It is the start value and also the id of the placeholder
    // row, and isValid refuses to send while childId holds it.
    private var childId = "0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_balance_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSubmit.setOnClickListener(this)
        // Role 1 gets a fixed list of three types with ids 2, 3 and 4. A Spinner reports its first
        // item once it is laid out, so the MasterDistributor users load without a tap.
        if (pref.userData.roleId == 1) {
            arTypeUser.add(TypeUser(2, "MasterDistributor"))
            arTypeUser.add(TypeUser(3, "Distributor"))
            arTypeUser.add(TypeUser(4, "Dealer"))
            spUserType.adapter = TypeUserSpinnerAdapter(arTypeUser, activity!!)
            spUserType.onItemSelectedListener = this
        } else {
            llUType.visibility = View.GONE
            // Other roles skip the type step: the type row is hidden and their own child users
            // load straight away.
            callUserListAPI(requestInterface.userByParentId(pref.userData.userId.toString()))
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        when (parent?.id) {
            R.id.spUserType -> {
                // Each new type replaces the user list, and onUserListResponseSuccess then resets
                // childId.
                tvSelectUser.text = arTypeUser[pos].userType
                callUserListAPI(requestInterface.usersByType(arTypeUser[pos].id!!))
            }
            R.id.spSelUser -> {
                // adapterUser is read only here, and this branch can fire only after
                // onUserListResponseSuccess has set adapterUser as spSelUser's adapter.
                childId = (adapterUser.getItem(pos) as UserTypeData).id!!
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private fun callUserListAPI(observable: Observable<BaseResponse<ArrayList<UserTypeData>>>) {
        mCompositeDisposable.add(
            callApi(observable, true)
                .subscribe({ onUserListResponseSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onUserListResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
        if (super.onStatusFalse(resp, true)) return
        AppLogger.e("UserTypeData json++ =>", Gson().toJson(resp))
        val list = resp.jsonResult ?: ArrayList()
        // A null or empty answer becomes one placeholder row with id "0". The spinner then shows
        // "No Any Data" and submit stays blocked.
        if (list.isEmpty()) list.add(UserTypeData(id = "0", userName = "No Any Data"))
        // The first row counts as picked at once, so a new list never keeps the id that was chosen
        // from the previous list.
        childId = list[0].id!!
        adapterUser = UserByTypeSpinnerAdapter(list, activity!!)
        spSelUser.adapter = adapterUser
        spSelUser.onItemSelectedListener = this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSubmit -> {
                if (isValid()) callWalletAPI()
            }
        }
    }

    private fun isValid(): Boolean {
        if (childId == "0") {
            AppGlobal.alertDialog(activity!!, "Please select user")
            return false
        }
        if (TextUtils.isEmpty(evAmount.text.toString().trim())) {
            evAmount.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_amount))
            return false
        }
        return true
    }

    /**
     * Transfer: from the logged-in user to the picked user.
     */
    protected open fun walletRequest(params: HashMap<String, String>, userId: String, childId: String): Observable<BaseResponse<String>> {
        // With userId "10" and childId "25", this sends fromId 10 and toId 25 to
        // userWalletTransfer. BalanceRevertFragment's override swaps them to fromId 25 and toId 10
        // and calls userWalletRevert instead.
        params[getString(R.string.param_fromId)] = userId
        params[getString(R.string.param_toId)] = childId
        return requestInterface.userWalletTransfer(params)
    }

    private fun callWalletAPI() {
        val params = HashMap<String, String>()
        // Only amount and remark are set here; walletRequest adds both ids and picks the endpoint.
        params[getString(R.string.param_amount)] = evAmount.text.toString().trim()
        params[getString(R.string.param_remark)] = evRemark.text.toString().trim()
        mCompositeDisposable.add(
            callApi(walletRequest(params, pref.userData.userId.toString(), childId), true)
                .subscribe({ onWalletResponseSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onWalletResponseSuccess(resp: BaseResponse<String>) {
        if (super.onStatusFalse(resp, true)) return
        AppLogger.e("Wallet json++ =>", Gson().toJson(resp))
        AppGlobal.alertSuccessDialog(activity!!, resp.message!!)
        // Clearing the amount makes a repeated tap fail isValid; childId and the spinner keep the
        // picked user.
        evAmount.setText("")
        evRemark.setText("")
        callGetUserDetailAPI()
    }

    private fun callGetUserDetailAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.userDetailById(pref.userData.userId!!), false)
                .subscribe({ onUserResponseSuccess(it) }, { onResponseFailure(it, false) })
        )
    }

    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if (super.onStatusFalse(resp, false)) return
        // The balance is saved first, then formatted with at most two decimals (1500.0 shows as
        // 1500) and written to the drawer header and the main balance label.
        pref.walletBal = resp.jsonResult?.walletBalance!!
        val bal = DecimalFormat("##.##").format(pref.walletBal.toDouble())
        MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0).findViewById<TextView>(R.id.tvBalance).text = bal
        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainBal).text = bal
    }
}
