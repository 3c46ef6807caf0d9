/*
 * Takes a mobile number and fetches its recharges for the signed-in user's id and role, then fills
 * the list or shows tvNotFound. The adapter is given this fragment as its click listener, so row
 * icons reach onClick with the row position stored in the view tag. A status change goes through a
 * two-item dialog to the update call, and a successful update runs the search again so the list
 * shows the new status. Every request goes through callApi and is added to mCompositeDisposable.
 */
package com.dramevex.communication.ui.rechargereport.searchmobileno

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.RechargeByMobile
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppGlobal

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_search_by_mobile_no.*

/**
 * Lists the recharges of a mobile number that the signed-in user may see. The admin can set a row's status
 * (Success "2" / Fail "1") from its ivUpdateStatus icon.
 */
open class SearchByMobileNoFragment : BaseFragment(), View.OnClickListener {

    // Created in init, which runs from onViewCreated; onClick and onResponseSuccess both rely on
    // it, so they can only work after the view exists.
    private lateinit var adapterSearchMobileNo: SearchMobileNoAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_by_mobile_no, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        adapterSearchMobileNo = SearchMobileNoAdapter(R.layout.list_item_search_mobile_no, this)
        rvSearchMobileNo.adapter = adapterSearchMobileNo
        tvSearch.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSearch -> {
                // Trimming first makes input of only spaces count as empty, so no request is sent
                // for it.
                if (TextUtils.isEmpty(evMobileNo.text.toString().trim())) {
                    evMobileNo.requestFocus()
                    AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_mobile_no))
                } else {
                    callAllRechargeByMobileNoAPI()
                }
            }
            R.id.ivMoreLess -> {
                // The row position is read back from the icon's tag and must be an Int.
                val pos = v.tag as Int
                val data = adapterSearchMobileNo.getItem(pos)
                // Flips the row between its more and less view; isMore must be non-null here.
                // update redraws only the row at pos.
                data.isMore = !data.isMore!!
                adapterSearchMobileNo.update(pos, data)
            }
            // The recharge's own id, not its list position, goes to the dialog, so the update
            // targets that record.
            R.id.ivUpdateStatus -> alertUpdateStatusDialog(adapterSearchMobileNo.getItem(v.tag as Int).id!!)
        }
    }

    private fun callAllRechargeByMobileNoAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.allRechargeByMobileNo(evMobileNo.text.toString().trim(), pref.userData.userId!!, pref.userData.roleId!!), true)
                .subscribe(Consumer { onResponseSuccess(it) }, Consumer { onResponseFailure(it, true) })
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<RechargeByMobile>>) {
        // A false status returned by the server ends the handling here, and the list keeps what it
        // showed before.
        if (onStatusFalse(resp, true)) {
            return
        }
        val list = resp.jsonResult
        // A null or empty result shows tvNotFound and hides the list, so an earlier list does not
        // stay visible.
        if (list.isNullOrEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            rvSearchMobileNo.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            rvSearchMobileNo.visibility = View.VISIBLE
            adapterSearchMobileNo.addAll(list)
        }
    }

    private fun alertUpdateStatusDialog(rechargeId: Int) {
        // The items are shown in order, so which 0 is Success and sends "2", while which 1 is Fail
        // and sends "1".
        AlertDialog.Builder(activity!!).setTitle("Update status").setItems(arrayOf("Success", "Fail")) { _, which ->
            callUpdateRechargeStatusAPI(rechargeId, if (which == 0) "2" else "1")
        }.show()
    }

    private fun callUpdateRechargeStatusAPI(rechargeId: Int, status: String) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_RechargeId)] = rechargeId.toString()
        map[getString(R.string.param_Status)] = status
        map[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        mCompositeDisposable.add(callApi(requestInterface.updateRechargeStatus(map), true).subscribe(Consumer {
            if (!onStatusFalse(it, true)) {
                AppGlobal.alertSuccessDialog(activity!!, it.message!!)
                // Runs the search again with whatever evMobileNo holds now, so the changed status
                // appears in the list.
                callAllRechargeByMobileNoAPI()
            }
        }, Consumer { onResponseFailure(it, true) }))
    }
}
