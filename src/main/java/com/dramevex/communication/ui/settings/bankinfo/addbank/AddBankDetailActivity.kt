/*
 * Collects a new bank account's details from a form and submits them to the server as a key-value
 * map. On creation the layout is inflated, click listeners are attached and the account-type
 * spinner is filled with two fixed entries, and the chosen entry's id is tracked in transCode.
 * Pressing submit checks the fields in order and stops at the first blank one; only then is the
 * request sent. A successful reply shows the server's message and resets the form, while a failed
 * call goes to the shared error handler.
 */
package com.dramevex.communication.ui.settings.bankinfo.addbank

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.TransTypeData
import com.dramevex.communication.data.model.TransferData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist.BankTransTypeSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_add_bank_detail.*

class AddBankDetailActivity : BaseActivity(), AdapterView.OnItemSelectedListener,
    View.OnClickListener {

    private lateinit var adapterTransType: BankTransTypeSpinnerAdapter
    // Id of the chosen account type, sent as the account-type parameter. onItemSelected sets it
    // when the spinner reports its first selection, so it normally holds "1" before any submit.
    var transCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_detail)
        init()
    }

    private fun init() {
        tvTitle.text = "AddBankDetail"
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        setTransTypeData()
    }


    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spAccountType -> {
                // Only events from spAccountType change the code. The id comes from the adapter
                // item at the selected position, so position 1 gives "2" (Saving).
                transCode = (adapterTransType.getItem(position) as TransTypeData).id!!
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.tvSubmit -> {
                // isValid shows its own dialog and moves focus when it fails, so this branch does
                // nothing more in that case.
                if (isValid()) {
                    callAddBankDetail()
                }
            }

        }
    }

    // The first value of each entry is the code sent to the server and the second is its label.
    // List order matters because clearText resets the spinner to index 0, which is Current.
    private fun setTransTypeData() {
        var arrayTransType = ArrayList<TransTypeData>()
        var data = TransTypeData("1", "Current")
        arrayTransType.add(data)
        data = TransTypeData("2", "Saving")
        arrayTransType.add(data)
        adapterTransType = BankTransTypeSpinnerAdapter(arrayTransType, this)
        spAccountType.adapter = adapterTransType
        spAccountType.onItemSelectedListener = this
    }

    private fun callAddBankDetail() {
        val param = HashMap<String, String>()
        param[getString(R.string.param_BankName)] = evBankName.text.toString().trim()
        // The logo path is always sent as an empty string.
        param[getString(R.string.param_BankLogoPath)] = ""
        param[getString(R.string.param_BankAccount)] = evBankAccountNumber.text.toString().trim()
        param[getString(R.string.param_BankIfsc)] = evBankIFSC.text.toString().trim()
        param[getString(R.string.param_AccountType)] = transCode
        param[getString(R.string.param_BankBranchName)] = evBankBranchName.text.toString().trim()
        param[getString(R.string.param_BankAddress)] = evAddress.text.toString().trim()
        // The user id is taken from the stored user data, not from the form.
        param[getString(R.string.param_UserId)] = pref.getUserData().userId.toString()
        // The checkbox is sent as the text "true" or "false", not as a boolean.
        param[getString(R.string.param_Status)] = (if (chkIsActive.isChecked) "true" else "false")
        // The subscription is kept in mCompositeDisposable with the activity's other calls.
        // Success and error each go to their own handler, and both pass true for the loader flag.
        mCompositeDisposable.add(
            callApi(getRequestInterface().BankDetail(param), true)
                .subscribe({ response -> onAddBankSuccess(response) }, { error ->
                    onResponseFailure(
                        error, true
                    )
                })
        )

    }

    private fun onAddBankSuccess(resp: BaseResponse<TransferData>) {
        // When onStatusFalse returns true, the reply is treated as handled, and the form keeps its
        // contents with no success dialog.
        if (super.onStatusFalse(resp, true)) {
            return
        }
        val json = Gson().toJson(resp)
        AppLogger.e("Add BankDetail json++ =>", json)
        AppGlobal.alertSuccessDialog(this, resp.message!!)
        // The form is cleared only after a successful reply, so after a failure the typed values
        // stay in place for another try.
        clearText()
    }

    private fun clearText() {
        evBankName.setText("")
        evBankBranchName.setText("")
        evBankAccountNumber.setText("")
        evBankIFSC.setText("")
        evAddress.setText("")
        chkIsActive.isChecked = false
        spAccountType.setSelection(0)
    }

    // Each field is trimmed first, so a field holding only spaces counts as empty. Neither the
    // account type nor the checkbox is checked here.
    private fun isValid(): Boolean {
        val txtName: String = evBankName.text.toString()
        if (TextUtils.isEmpty(txtName.trim())) {
            evBankName.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_bank_name))
            return false
        }

        val strAccno: String = evBankAccountNumber.text.toString()
        if (TextUtils.isEmpty(strAccno.trim())) {
            evBankAccountNumber.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_bank_acc_no))
            return false
        }

        val txtIfsc: String = evBankIFSC.text.toString()
        if (TextUtils.isEmpty(txtIfsc.trim())) {
            evBankIFSC.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_bank_ifsc))
            return false
        }
        val txtBnchName: String = evBankBranchName.text.toString()
        if (TextUtils.isEmpty(txtBnchName.trim())) {
            evBankBranchName.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_bank_branch_name))
            return false
        }
        val txtAddr: String = evAddress.text.toString()
        if (TextUtils.isEmpty(txtAddr.trim())) {
            evAddress.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_bank_address))
            return false
        }
        return true
    }


}
