/*
 * Fetches the signed-in user's bank accounts with BankDetailByUserId and shows them in rvSetting
 * through BankListAdapter, or shows tvNotFound when none come back. Every request goes through
 * callApi and is added to mCompositeDisposable. Failures go to onResponseFailure, and false
 * statuses go to onStatusFalse. Row buttons reach onClick with the row position in their tag. Both
 * the status toggle and the delete end in onBankChangeSuccess, which shows the server's message
 * and fetches the list again.
 */
package com.torvitia.communication.ui.settings.bankinfo

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ParentTypeData
import com.dramevex.communication.data.model.TransferData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.settings.bankinfo.addbank.AddBankDetailActivity
import com.dramevex.communication.ui.settings.bankinfo.banklist.BankListAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_setting_list.*

import org.jetbrains.anko.startActivity

/**
 * The user's own bank accounts (BankDetailByUserId): add one through AddBankDetailActivity, switch
 * a row active/inactive (ivUpdate) or delete it (ivDelete). The list reloads on return and after
 * each change.
 */
class BankInfoActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapterBank: BankListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_list)
        init()
    }

    private fun init() {
        tvTitle.text = "Bank Info"
        tvAdd.text = "Add Bank"
        tvAdd.visibility = View.VISIBLE
        ivBack.setOnClickListener(this)
        tvAdd.setOnClickListener(this)
        // The activity is the adapter's click listener, so ivUpdate and ivDelete in each row land
        // in onClick, which needs each button's tag to hold the row position as an Int.
        adapterBank = BankListAdapter(R.layout.list_item_bank_list, this, false)
        rvSetting.adapter = adapterBank
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate makes the list refresh every time the screen comes
        // back to the front.
        callBankList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.tvAdd -> startActivity<AddBankDetailActivity>()
            R.id.ivUpdate -> callUpdateStatus(adapterBank.getItem(v!!.tag as Int))
            R.id.ivDelete -> callDeleteBank(adapterBank.getItem(v!!.tag as Int))
        }
    }

    private fun callBankList() {
        mCompositeDisposable.add(
            callApi(requestInterface.BankDetailByUserId(pref.getUserData().userId!!), true)
                .subscribe({ onBankListSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onBankListSuccess(resp: BaseResponse<ArrayList<ParentTypeData>>) {
        // When onStatusFalse has dealt with a false status, the list and its visibility stay as
        // they were.
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("BankList json++ =>", Gson().toJson(resp))
        val jsonResult = resp.jsonResult
        // A null result counts as empty: the placeholder shows and the list hides.
        if (jsonResult.isNullOrEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            rvSetting.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            rvSetting.visibility = View.VISIBLE
            adapterBank.addAll(jsonResult)
        }
    }

    private fun callUpdateStatus(bank: ParentTypeData) {
        val param = HashMap<String, String>()
        // The update resends every detail of the row alongside the new status, with null fields
        // sent as empty strings.
        param[getString(R.string.param_BankName)] = bank.bankName ?: ""
        param[getString(R.string.param_BankAccount)] = bank.bankAccount ?: ""
        param[getString(R.string.param_BankIfsc)] = bank.bankIfsc ?: ""
        param[getString(R.string.param_AccountType)] = bank.accountType ?: ""
        param[getString(R.string.param_BankBranchName)] = bank.bankBranchName ?: ""
        param[getString(R.string.param_UserId)] = pref.getUserData().userId.toString()
        // Flips the stored status: "true" becomes "false", and any other value, null included,
        // becomes "true".
        param[getString(R.string.param_Status)] = if (bank.status == "true") "false" else "true"
        mCompositeDisposable.add(
            callApi(requestInterface.BankDetailUpdate(bank.id!!, param), true)
                .subscribe({ onBankChangeSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    /**
     * Deletes at once, with no confirmation step; bank.id!! and userId!! throw if either is
     * missing.
     */
    private fun callDeleteBank(bank: ParentTypeData) {
        mCompositeDisposable.add(
            callApi(requestInterface.BankDetailDelete(bank.id!!, pref.getUserData().userId!!), true)
                .subscribe({ onBankChangeSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    /**
     * Shared by update and delete; the list is fetched again only after a true status, so a
     * refused change leaves the rows as they were.
     */
    private fun onBankChangeSuccess(resp: BaseResponse<TransferData>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppGlobal.alertSuccessDialog(this, resp.message!!)
        callBankList()
    }
}
