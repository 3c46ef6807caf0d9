/*
 * Shows the login history. On create it sets the title, wires the back arrow, attaches an empty
 * LoginHistoryAdapter and then requests the history from the API. A successful response with
 * entries fills the adapter and shows the list, while a null or empty one shows the not-found text
 * instead. The adapter is assigned before the request starts, so the success callback finds it
 * initialized.
 */
package com.dorveria.recharge.ui.loginhistory

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.LoginHistoryData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.loginhistory.LoginHistoryAdapter
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

class LoginHistoryActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapterLogin: LoginHistoryAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_history)
        init()


    }

    private fun init() {
        findViewById<TextView>(R.id.tvTitle).text = "Login History"
        // The activity handles this click itself: onClick matches ivBack and goes back.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        adapterLogin = LoginHistoryAdapter(R.layout.list_item_login_history, this)
        findViewById<RecyclerView>(R.id.rvLoginHistory).adapter = adapterLogin
        callLoginHistory()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> {
                onBackPressed()
            }
        }
    }

    private fun callLoginHistory() {
        // A failed request goes to onResponseFailure, and the subscription is held in
        // mCompositeDisposable.
        mCompositeDisposable.add(callApi(requestInterface.loginHistory(), true).subscribe({ this.onResponseSuccess(it) }, { this.onResponseFailure(it, true) }))
    }

    private fun onResponseSuccess(resp: BaseResponse<java.util.ArrayList<LoginHistoryData>>) {
        // Stops here when onStatusFalse returns true, leaving the list and the not-found text as
        // they were.
        if (super.onStatusFalse(resp, true)) {
            return
        }


        val json = Gson().toJson(resp)
        AppLogger.e("LoginHistoryData json++ =>", json)
        val jsonResult = resp.jsonResult
        if (jsonResult.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvLoginHistory).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvLoginHistory).visibility = View.VISIBLE
            adapterLogin.addAll(jsonResult)
        }
    }
}
