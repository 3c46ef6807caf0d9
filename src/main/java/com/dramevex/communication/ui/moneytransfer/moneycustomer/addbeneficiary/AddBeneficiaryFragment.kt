/*
 * Lets the user add a money-transfer beneficiary for the sender whose mobile number is passed in
 * through newInstance: pick a bank from a searchable dialog, fill in account, IFSC and name
 * fields, and optionally verify the account before sending an add request. Tapping the bank row
 * builds the dialog and its adapter, then loads the bank list into them; tapping a bank sets bId,
 * bName and isIfsc, and isIfsc decides whether an IFSC is required and sent. Verify and Add both
 * run isValid first, then post a parameter map through callApi, with the button disabled until a
 * handler runs. The contact icon asks for permission, opens the contact picker and copies the
 * chosen contact's phone number into the mobile field.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer.addbeneficiary

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BankDataList
import com.dramevex.communication.data.model.BankVerificationData
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.MoneyRegistrationData1
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.CustomerTabInfoActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist.BankListSpinnerAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.utils.PermissionUtils
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

import kotlinx.android.synthetic.main.fragment_add_beneficiary.*

class AddBeneficiaryFragment : BaseFragment(),
    AdapterView.OnItemSelectedListener,
    View.OnClickListener,
    PermissionUtils.OnPermissionResponse {

    private var adapterBank: BankListSpinnerAdapter? = null
    // Name of the bank last tapped in the dialog; set together with bId and tvBank.
    var bName: String = ""
    // Bank id sent with both verify and add requests; starts at "0" and is replaced only when a
    // bank row is tapped in the dialog.
    var bId = "0"
    // Sender mobile number read from the arguments in init and sent as the sender parameter of
    // every request.
    var mNo = ""
    // Copied from the tapped bank's ifsc_required flag; when true, isValid demands an IFSC and
    // both request maps include it, otherwise the IFSC is left out of the map.
    private var isIfsc = false
    // Full bank list from the last successful load; the search watcher filters from it, so it must
    // keep the unfiltered list.
    private lateinit var arBank: ArrayList<BankDataList>
    // Created fresh each time the bank dialog opens; onClick reads the tapped bank back out of it
    // by position.
    private lateinit var adapterBank1: SearchBankListAdapter
    // Assigned only in alertShowBankDialog, so a bank-row click or a list response is only handled
    // after the dialog has been built.
    private lateinit var dialogBank: Dialog

    companion object {
        /**
         * Stores the sender mobile number under the key that init later reads back into mNo.
         */
        fun newInstance(mNo: String) =
            AddBeneficiaryFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_MOBILE_NO", mNo)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_beneficiary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Keeps the default empty mNo when no arguments or no mobile key were supplied.
        arguments?.let {
            if (it.containsKey("ARG_MOBILE_NO")) {
                mNo = it.getString("ARG_MOBILE_NO")!!
            }
        }
        // The PermissionUtils instance must be set before the contact icon can be tapped, because
        // that click and onRequestPermissionsResult both read it back.
        setPermissionUtils(PermissionUtils(this@AddBeneficiaryFragment))
        ivContact.setOnClickListener(this)
        tvVerify.setOnClickListener(this)
        tvAddBeneficiary.setOnClickListener(this)
        llBank.setOnClickListener(this)
    }

    // Single click handler for the form buttons and for bank rows in the dialog, which receive
    // this fragment as their listener.
    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.llBank -> {
                alertShowBankDialog()
            }
            adnantelecom.mobilerecharge.com.R.id.tvVerify -> {
                // Shows the Add button on any Verify tap, even when validation then fails and no
                // request is sent.
                tvAddBeneficiary.visibility = View.VISIBLE
                if (isValid()) {
                    callBeneficiaryAccountVerify()
                }
            }
            adnantelecom.mobilerecharge.com.R.id.tvAddBeneficiary -> {
                if (isValid()) {
                    callAddBeneficiary()
                }
            }
            // A bank row was tapped: closes the dialog and applies the chosen bank to the form.
            adnantelecom.mobilerecharge.com.R.id.llServiceMain -> {
                dialogBank.dismiss()
                // The row's tag holds its adapter position, which is used to fetch the matching
                // BankDataList from adapterBank1.
                val i = v.tag as Int
                val item: BankDataList = adapterBank1.getItem(i)
                // Switches the IFSC hint so the user sees whether isValid will require the field
                // for this bank.
                isIfsc = item.ifsc_required!!
                if (isIfsc) {
                    tiIfsc.hint = "IFSCCode(Required)"
                } else {
                    tiIfsc.hint = "IFSCCode(Optional)"
                }
                bId = item.bank_id!!
                bName = item.bank_name!!
                tvBank.text = item.bank_name
            }
            // Requests contact permission; the picker opens only from onPermissionGranted once
            // PermissionUtils reports a grant.
            adnantelecom.mobilerecharge.com.R.id.ivContact -> getPermissionUtils().requestPermissions(
                PermissionUtils.REQUEST_READ_CONTACT_STORAGE_READ_WRITE,
                PermissionUtils.REQUEST_CODE_EXTERNAL_STORAGE
            )
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
        }
    }

    override fun onPermissionDenied(requestCode: Int) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the system result so PermissionUtils can call onPermissionGranted or
        // onPermissionDenied.
        getPermissionUtils().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionGranted(requestCode: Int) {
        // Only the REQUEST_CODE_EXTERNAL_STORAGE grant opens the contact picker, which is launched
        // with request code 1.
        if (requestCode == PermissionUtils.REQUEST_CODE_EXTERNAL_STORAGE)
            startActivityForResult(
                Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI
                ), 1
            )
    }

    @SuppressLint("Range")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result is treated as a picked contact; the returned URI is queried for the
        // contact's name, id and has-phone flag.
        if (resultCode == Activity.RESULT_OK) {
            val contactUri = data?.data
            val cr: ContentResolver = requireActivity().contentResolver
            val curs: Cursor = cr.query(contactUri!!, null, null, null, null)!!
            if (curs.moveToFirst()) {
                val name: String = curs.getString(curs.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val id: String = curs.getString(curs.getColumnIndex(ContactsContract.Contacts._ID))
                // The provider reports HAS_PHONE_NUMBER as a string, so "1" means the contact has
                // at least one phone row.
                val hasPhone: Boolean =
                    "1".equals(
                        curs.getString(
                            curs.getColumnIndex(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER
                            )
                        ),
                        ignoreCase = true
                    )
                // Stays empty when the contact has no phone, and the field is then cleared by
                // setText below.
                var number = ""
                if (hasPhone) {
                    val curs1: Cursor = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        arrayOf(id),
                        null
                    )!!
                    // Every matching phone row overwrites number, so with several numbers the last
                    // row read is the one kept; for rows A then B, B ends up in the field.
                    while (curs1.moveToNext()) {
                        number = curs1.getString(curs1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    }
                    curs1.close()
                }
                // Emails are read the same way, last row winning, but are used only in the log
                // line below.
                val curs2: Cursor = cr.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    arrayOf(id),
                    null
                )!!
                var email = ""
                while (curs2.moveToNext()) {
                    email = curs2.getString(curs2.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                }
                curs2.close()
                // Only the phone number reaches the form; the name and email are not copied into
                // any field.
                evMobileno.setText(number)
                AppLogger.e("curs", "$name num$number mail$email")
            }
            curs.close()
        }
    }

    // Called from alertShowBankDialog after the dialog and adapterBank1 exist, since
    // onGetBankListSuccess writes into both.
    private fun callGetBankList() {
        mCompositeDisposable.add(
            callApi(
                requestInterface.minksPayBankLists(),
                true
            ).subscribe(
                { response ->
                    onGetBankListSuccess(
                        response
                    )
                },
                { throwable -> onResponseFailure(throwable, true) }
            )
        )
    }

    private fun onGetBankListSuccess(resp: BaseResponse<ArrayList<BankDataList>>) {
        // When the base status check returns true, the handler stops before arBank or the dialog
        // is touched.
        if (super.onStatusFalse(resp.jsonResult!!, true)) {
            return
        }
        arBank = resp.jsonResult!!
        // An empty list shows the not-found text instead of the RecyclerView; otherwise the list
        // is shown and handed to the adapter.
        if (arBank.isEmpty()) {
            dialogBank.findViewById<TextView>(R.id.tvUtilityNotFound).visibility = View.VISIBLE
            dialogBank.findViewById<RecyclerView>(R.id.rvBankList).visibility = View.GONE
        } else {
            dialogBank.findViewById<TextView>(R.id.tvUtilityNotFound).visibility = View.GONE
            dialogBank.findViewById<RecyclerView>(R.id.rvBankList).visibility = View.VISIBLE
            adapterBank1.addAll(arBank)
        }

        val json = Gson().toJson(resp)
        AppLogger.e("onDMRChannel1SuccessData json++ =>", json)
    }

    private fun callAddBeneficiary() {
        // Stops double taps sending a second add; the response or failure handler turns it back on.
        tvAddBeneficiary.isEnabled = false
        // Keys come from string resources; IFSC is added only when the selected bank requires it.
        val map = HashMap<String, String>()
        map[getString(R.string.param_sender_mobile_no)] = mNo
        map[getString(R.string.param_beneficiary_first_name)] = evBenFName.text.toString().trim()
        map[getString(R.string.param_beneficiary_last_name)] = evBenLName.text.toString().trim()
        map[getString(R.string.param_beneficiary_mobile_no)] = evMobileno.text.toString().trim()
        map[getString(R.string.param_beneficiary_bank_id)] = bId
        if (isIfsc) {
            map[getString(R.string.param_beneficiary_ifsc)] = evIFSCCode.text.toString().trim()
        }
        map[getString(R.string.param_beneficiary_account_no)] = evAccountNo.text.toString().trim()

        mCompositeDisposable.add(
            callApi(
                requestInterface.MNKAddBeneficiary(map),
                true
            ).subscribe(
                { response ->
                    onAddBeneficiarySuccess(
                        response
                    )
                },
                { throwable -> tvAddBeneficiary.isEnabled = true; onResponseFailure(throwable, true) }
            )
        )
    }

    // Re-enables Add first, so the button works again even when the status check returns early.
    private fun onAddBeneficiarySuccess(resp: BaseResponse<MoneyRegistrationData1>) {
        tvAddBeneficiary.isEnabled = true
        if (super.onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        // Clears the form once the status check passes, before the code is checked, so the fields
        // are emptied both on code "0" and on an error message.
        setClearData()
        // Code "0" means the beneficiary was added: shows success, sets the add-beneficiary
        // preference flag and moves the host activity to tab 2.
        if (resp.jsonResult.code == "0") {
            AppGlobal.alertSuccessDialog(
                activity, resp.jsonResult.message!!
            )
            pref.setIsAddBene(true)
            CustomerTabInfoActivity.mainInstance().setTab(2)
        } else {
            AppGlobal.alertDialog(activity, resp.jsonResult.message!!)
        }
    }

    private fun setClearData() {
        tvBank.text = ""
        evAccountNo.setText("")
        evIFSCCode.setText("")
        evBenFName.setText("")
        evBenLName.setText("")
        evMobileno.setText("")
    }

    // Sends the same beneficiary fields as the add request plus Source, user id and user type
    // taken from the stored user data.
    private fun callBeneficiaryAccountVerify() {
        // Disabled until the response arrives; re-enabled by the success or the failure handler.
        tvVerify.isEnabled = false
        val map = HashMap<String, String>()
        map[getString(R.string.param_sender_mobile_no)] = mNo
        map[getString(R.string.param_beneficiary_account_no)] = evAccountNo.text.toString().trim()
        map[getString(R.string.param_beneficiary_bank_id)] = bId
        if (isIfsc)
            map[getString(R.string.param_beneficiary_ifsc)] = evIFSCCode.text.toString().trim()
        map[getString(R.string.param_beneficiary_first_name)] = evBenFName.text.toString().trim()
        map[getString(R.string.param_beneficiary_last_name)] = evBenLName.text.toString().trim()
        map[getString(R.string.param_beneficiary_mobile_no)] = evMobileno.text.toString().trim()
        map[getString(R.string.param_Source)] = "Android"
        map[getString(R.string.param_UserId)] = pref.getUserData().userId.toString()
        map[getString(R.string.param_UserType)] = pref.getUserData().roleId.toString()

        mCompositeDisposable.add(
            callApi(
                requestInterface.beneficiaryAccountVerify(map),
                true
            ).subscribe(
                { response ->
                    onBeneficiaryAccountVerifySuccess(
                        response
                    )
                },
                { throwable -> tvVerify.isEnabled = true; onResponseFailure(throwable, true) }
            )
        )
    }

    // Re-enables Verify before the status check so an early return does not leave it disabled.
    private fun onBeneficiaryAccountVerifySuccess(resp: BaseResponse<BankVerificationData>) {
        tvVerify.isEnabled = true
        if (super.onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        // On code "0" the server's beneficiary name is shown in the success dialog and written
        // into the first-name field, replacing what the user typed.
        if (resp.jsonResult.code == "0") {
            loader?.dismiss()
            AppGlobal.alertSuccessDialog(
                activity, "Verified Successfully " + resp.jsonResult.data?.beneficiary_name
            )
            evBenFName.setText(resp.jsonResult.data?.beneficiary_name)
        } else {
            loader?.dismiss()
            AppGlobal.alertDialog(activity, resp.jsonResult.message!!)
        }
    }

    private fun isValidVerify(): Boolean {
        if (TextUtils.isEmpty(evIFSCCode.text.toString().trim()) && isIfsc) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_ifsc_code))
            evIFSCCode.requestFocus()
            return false
        } else if (TextUtils.isEmpty(evAccountNo.text.toString().trim())) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_account_no))
            evAccountNo.requestFocus()
            return false
        }
        return true
    }

    // Checks fields in a fixed order and stops at the first empty one, alerting and focusing it;
    // for example with IFSC required and blank, only the IFSC message appears even if other fields
    // are also empty.
    private fun isValid(): Boolean {
        if (TextUtils.isEmpty(evIFSCCode.text.toString().trim()) && isIfsc) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_ifsc_code))
            evIFSCCode.requestFocus()
            return false
        } else if (TextUtils.isEmpty(evAccountNo.text.toString().trim())) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_account_no))
            evAccountNo.requestFocus()
            return false
        } else if (TextUtils.isEmpty(evBenFName.text.toString().trim())) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_bene_first_name))
            evBenFName.requestFocus()
            return false
        } else if (TextUtils.isEmpty(evBenLName.text.toString().trim())) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_bene_last_name))
            evBenLName.requestFocus()
            return false
        } else if (TextUtils.isEmpty(evMobileno.text.toString().trim())) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_bene_mobile_no))
            evMobileno.requestFocus()
            return false
        }
        return true
    }

    // Rebuilds the dialog, adapter and search listener on each open, then starts a fresh bank list
    // load.
    private fun alertShowBankDialog() {
        try {
            dialogBank = Dialog(activity!!)
            dialogBank.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialogBank.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogBank.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialogBank.setContentView(R.layout.dialog_search_bank)
            dialogBank.setCanceledOnTouchOutside(true)

            // Passing this fragment as the listener routes row clicks to onClick under
            // llServiceMain.
            adapterBank1 = SearchBankListAdapter(R.layout.list_item_service_img, this)
            dialogBank.findViewById<RecyclerView>(R.id.rvBankList).adapter = adapterBank1
            // Called after the adapter is attached so the response can fill it; the search field
            // works on arBank once it has loaded.
            callGetBankList()
            val evSearch = dialogBank.findViewById(R.id.evSearch) as EditText
            evSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Matching is a case-insensitive substring test on bank_name; for example
                    // "sta" matches "State Bank" because both sides are lowercased first.
                    val search = s.toString()
                    val arrSearch = ArrayList<BankDataList>()
                    // the bank list may not have been loaded yet
                    if (this@AddBeneficiaryFragment::arBank.isInitialized && arBank.isNotEmpty()) {
                        // Builds a new list each keystroke from the full arBank, so deleting
                        // characters widens the results again.
                        for (i in arBank.indices) {
                            if (arBank[i].bank_name!!.toLowerCase()
                                    .contains(search.toLowerCase())
                            ) {
                                arrSearch.add(arBank[i])
                            }
                        }
                        if (arrSearch.isEmpty()) {
                            dialogBank.findViewById<TextView>(R.id.tvUtilityNotFound).visibility =
                                View.VISIBLE
                            dialogBank.findViewById<RecyclerView>(R.id.rvBankList).visibility =
                                View.GONE
                        } else {
                            dialogBank.findViewById<TextView>(R.id.tvUtilityNotFound).visibility =
                                View.GONE
                            dialogBank.findViewById<RecyclerView>(R.id.rvBankList).visibility =
                                View.VISIBLE
                            adapterBank1.addAll(arrSearch)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            // Closing the dialog keeps the current bank selection; only a row tap changes bId,
            // bName and isIfsc.
            dialogBank.findViewById<RoundedImageView>(R.id.ivUtilityClose)
                .setOnClickListener { dialogBank.dismiss() }
            // Applied after setContentView and before show, so the sizing affects the dialog as it
            // is displayed.
            AppGlobal.setLayoutParams(dialogBank)
            dialogBank.show()
        } catch (e: Exception) {
        }
    }
}
