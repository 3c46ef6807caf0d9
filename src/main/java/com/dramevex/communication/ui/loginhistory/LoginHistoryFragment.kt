/*
 * Inflates the login-history screen, attaches a LoginHistoryAdapter to its RecyclerView and then
 * requests the history from the API. The request's subscription is kept in the fragment's
 * composite disposable. On success, either the rows go to the adapter and the list is shown, or
 * the not-found text is shown instead. Failures go to onResponseFailure.
 */
package com.dramevex.communication.ui.loginhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.LoginHistoryData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

class LoginHistoryFragment : BaseFragment(), View.OnClickListener {

    private lateinit var adapterLogin: LoginHistoryAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must run after the view exists because it calls requireView.
        init()
    }

    private fun init() {
        // The adapter is built and attached before the request starts, so the success handler
        // always has an adapter to fill.
        adapterLogin = LoginHistoryAdapter(R.layout.list_item_login_history, this)
        requireView().findViewById<RecyclerView>(R.id.rvLoginHistory).adapter = adapterLogin
        callLoginHistory()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    private fun callLoginHistory() {
        mCompositeDisposable.add(
            callApi(requestInterface.loginHistory(), true)
                .subscribe(
                    { response -> onResponseSuccess(response) }
                ) { throwable -> onResponseFailure(throwable, true) }
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<LoginHistoryData>>) {
        // Stops here when onStatusFalse reports that the response's status is false.
        if (onStatusFalse(resp, true)) return
        // Serializes the whole response to JSON only so it can be logged.
        val json = Gson().toJson(resp)

        AppLogger.e("LoginHistoryData json++ =>", json)
        val jsonResult = resp.jsonResult
        // A null result and an empty list both lead to the not-found branch.
        if (jsonResult != null && !jsonResult.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvLoginHistory).visibility = View.VISIBLE
            adapterLogin.addAll(jsonResult)
        } else {
            requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvLoginHistory).visibility = View.GONE
        }
    }
}
