/*
 * Base screen for read-only settings lists. A subclass supplies the request in list() and the text
 * of each row in rowText(); this class fetches the rows and shows or hides the list. On each
 * onResume, list() is called afresh and its result goes through callApi. A good answer replaces
 * every row in the adapter.
 */
package com.dramevex.communication.ui.comission

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_setting_list.*

/**
 * A settings list screen (commission settings, gateways, blocked services): the rows list() returns, each shown as
 * rowText() gives it, reloaded whenever the screen comes back; the not-found text when there are none.
 */
abstract class SettingListActivity<T>(private val title: String) : BaseActivity(), View.OnClickListener {

    // The lambda calls rowText only when a row is bound, which is after the subclass is fully
    // built. The abstract call in this field initializer is therefore not reached during
    // construction.
    private val adapterList = SettingListAdapter<T>(R.layout.list_item_setting) { rowText(it) }

    abstract fun list(): Observable<BaseResponse<ArrayList<T>>>

    abstract fun rowText(item: T): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        tvTitle.text = title
        ivBack.setOnClickListener(this)
        rvSetting.adapter = adapterList
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreate also refreshes the list when the user returns
        // from another screen.
        callList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
        }
    }

    private fun callList() {
        mCompositeDisposable.add(
            callApi(list(), true)
                .subscribe({ onListSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onListSuccess(resp: BaseResponse<ArrayList<T>>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("$title json++ =>", Gson().toJson(resp))
        val jsonResult = resp.jsonResult
        // Null and empty answers both show the not-found text. The adapter keeps its old rows in
        // that case, but the list is hidden.
        if (jsonResult.isNullOrEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            rvSetting.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            rvSetting.visibility = View.VISIBLE
            adapterList.addAll(jsonResult)
        }
    }
}
