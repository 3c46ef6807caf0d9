/*
 * Shows the current user's outstanding wallet entries in a RecyclerView. onCreate inflates the
 * layout and calls init. init wires the back button, attaches an OutstandingWalletAdapter and
 * starts the one list request. Its result arrives in onResponseSuccess, which either fills the
 * adapter or replaces the list with a not-found message. The request's subscription is kept in the
 * base class's mCompositeDisposable.
 */
package com.jalnodor.ui.home.outstanding.Outstandingwalletlist

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.OutStandingWalletData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

class OutStandingWalletListActivity : BaseActivity(),View.OnClickListener {
    private lateinit var adapterWallet: OutstandingWalletAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_out_standing_wallet_list)
        init()
    }

    private fun init()
    {
        findViewById<TextView>(R.id.tvTitle).text = "My OutStanding Wallet List"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        // The activity passes itself as the adapter's click listener; the adapter's own onBind
        // fills the rows.
        adapterWallet = OutstandingWalletAdapter(R.layout.list_item_outstanding_wallet, this)
        findViewById<RecyclerView>(R.id.rvOutStanding).adapter=adapterWallet
        // Runs once per onCreate, after the adapter is attached, so adapterWallet is initialised
        // before the success callback can use it.
        callOutStandingWalletListAPI()
    }

    private fun callOutStandingWalletListAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.MyOutstandingWalletList(),true)
                .subscribe(
                    { resp -> onResponseSuccess(resp) },{ throwable -> onResponseFailure(throwable, true)}
                )
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<OutStandingWalletData>>) {
        // When onStatusFalse returns true, the response is not used and the views keep their
        // layout defaults.
        if (super.onStatusFalse(resp, true)) {
            return
        }
        val json = Gson().toJson(resp)
        AppLogger.e("WalletOutStanding Data json++ =>", json)
        val list = resp.jsonResult
        // Null and empty results are handled alike: the not-found text is shown and the list is
        // hidden. Otherwise the reverse happens and the entries go to the adapter.
        if(list.isNullOrEmpty())
        {
                findViewById<TextView>(R.id.tvNotFound).visibility=View.VISIBLE
                findViewById<RecyclerView>(R.id.rvOutStanding).visibility=View.GONE
        }
        else
        {
            findViewById<TextView>(R.id.tvNotFound).visibility=View.GONE
            findViewById<RecyclerView>(R.id.rvOutStanding).visibility=View.VISIBLE
            adapterWallet.addAll(list)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id)
        {
            // The back icon closes the screen; other ids are ignored.
            adnantelecom.mobilerecharge.com.R.id.ivBack->onBackPressed()
        }
    }
}
