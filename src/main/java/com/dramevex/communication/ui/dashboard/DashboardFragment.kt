/*
 * Requests today's recharge figures once the view exists, using the stored user id and role id. On
 * success it writes the success, pending, fail and total values into their text views. A failed
 * status or an absent result leaves the views as the layout defines them.
 */
package com.dramevex.communication.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DashboardData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_dashboard.*

/**
 * Admin's figures for today: success, pending, fail and total recharge amounts.
 */
class DashboardFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callDashboardAPI()
    }

    private fun callDashboardAPI() {
        // Both ids use !!, so a null userId or roleId throws before any request is made.
        mCompositeDisposable.add(
            callApi(requestInterface.todayRechargeInfoDashboard(pref.userData.userId!!, pref.userData.roleId!!), true)
                .subscribe({ onDashboardResponseSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onDashboardResponseSuccess(resp: BaseResponse<DashboardData>) {
        if (super.onStatusFalse(resp, true)) return
        AppLogger.e("DashboardData json++ =>", Gson().toJson(resp))
        // A null jsonResult ends here without changing any view.
        val data = resp.jsonResult ?: return
        // Each missing figure is shown as "0".
        tvSuccess.text = data.success ?: "0"
        tvPending.text = data.pending ?: "0"
        tvFail.text = data.fail ?: "0"
        tvTotal.text = data.total ?: "0"
    }
}
