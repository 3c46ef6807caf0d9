/*
 * Registers a bank beneficiary for the customer whose mobile number arrives in the fragment
 * arguments. The bank picker dialog downloads the bank list, filters it as the user types, and a
 * tapped row fills bName, bId, the IFSC field and the bank label. "Get OTP" stores the state
 * returned by the server. "Verify" checks the account and writes the returned beneficiary name
 * into the form. "Add" sends every field together with the OTP and that state. The bank dialog
 * must be opened before its row taps or the list response are handled, and the OTP should be
 * requested before adding so that state is not empty.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer.addbeneficiary

import android.app.Dialog
import android.content.Intent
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
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BankDataList
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.DMR2CustomerTabInfoActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.utils.PermissionUtils
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

import kotlinx.android.synthetic.main.fragment_dmr2_add_beneficiary.*

class DMR2AddBeneficiaryFragment : BaseFragment(), AdapterView.OnItemSelectedListener,
    View.OnClickListener, PermissionUtils.OnPermissionResponse {

    // The mobile number travels through the fragment arguments under ARG_MOBILE_NO, and init()
    // reads it back into mNo.
    companion object {
        private const val ARG_MOBILE_NO = "ARG_MOBILE_NO"
        /**
         * For example, newInstance("9876543210") produces a fragment whose arguments bundle maps
         * ARG_MOBILE_NO to "9876543210".
         */
        fun newInstance(mNo: String): DMR2AddBeneficiaryFragment = DMR2AddBeneficiaryFragment().apply {
                    arguments = Bundle().apply { putString(ARG_MOBILE_NO, mNo) }
                }
    }

    // The dialog is created in alertShowBankDialog, and the row-tap branch and the bank-list
    // handler use it, so they may only run after the dialog has been opened.
    private lateinit var dialogBank: Dialog
    private lateinit var adapterBank1: DMR2SearchBankListAdapter
    // Holds the full, unfiltered list from the latest bank-list response; the search filter always
    // works from this list, never from the adapter's current contents.
    private lateinit var arBank: ArrayList<BankDataList>
    // Starts empty and is set only by a successful OTP response; callAddBeneficiary sends it as
    // the state parameter.
    var state=""
    // Nothing in this class reassigns it, so the IFSC field is always required by both validators.
    private var isIfsc = true;

    // Set when a bank row is tapped and sent as the bank name in both the verify and the add
    // requests; it stays empty if no bank was picked.
    var bName = ""
    var bId = "0"
    // The customer mobile number from the arguments, sent with every request this fragment makes.
    var mNo = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dmr2_add_beneficiary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }
    // Reads the argument and wires the form buttons; row taps from the bank dialog reach the same
    // onClick because the adapter receives this fragment as its listener.
    private fun init() {
        arguments?.let {
            if (it.containsKey(ARG_MOBILE_NO)){
                // The key can be present with a null value, in which case the !! throws rather
                // than leaving mNo empty.
                mNo = it.getString(ARG_MOBILE_NO)!!
            }
        }

        // Created here so that onRequestPermissionsResult has a helper to forward results to.
        permissionUtils = PermissionUtils(this)
        tvGetOTP.setOnClickListener(this)
        tvVerify.setOnClickListener(this)
        tvAddBeneficiary.setOnClickListener(this)
        llBank.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvGetOTP -> {
                callDMR2GEtOTP()
            }
            R.id.tvVerify -> {
                // The Add button is shown as soon as Verify is tapped, even if the validation
                // below then fails.
                tvAddBeneficiary.visibility=View.VISIBLE
                // Verification checks only the account number and IFSC code, not the nickname or
                // OTP that adding needs.
                if (isValidVerify()) {
                    callBeneficiaryAccountVerify()
                }
            }
            R.id.tvAddBeneficiary -> {
                if (isValid()) {
                    callAddBeneficiary()
                }
            }
            R.id.llBank -> {
                alertShowBankDialog()
            }
            // A tap on a bank row inside the dialog; the row's tag holds its adapter position.
            R.id.llServiceMain -> {
                dialogBank.dismiss()
                val pos = v.tag as Int
                val data = adapterBank1.getItem(pos)
                // Both code and bank must be non-null in the response or these lines throw.
                bId = data.code!!
                bName = data.bank!!
                // Overwrites any IFSC the user typed with the selected bank's value.
                evIFSCCode.setText(data.getIFSCCODE())
                tvBank.text = data.bank

            }
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    // Requests an OTP for the customer's mobile number with a fixed purpose value;
    // onMNKResendVerifyOTP handles the reply.
    private fun callDMR2GEtOTP() {
        val map: HashMap<String, String> = HashMap()
        map[getString(R.string.param_MobileNo)] = mNo
        map[getString(R.string.param_OtpFor)]="beneficiaryOtp"
        mCompositeDisposable.add(
            callApi(requestInterface.DMR2ResendOTP(map), true)
                .subscribe(
                    { t -> onMNKResendVerifyOTP(t) },
                    { throwable -> onResponseFailure(throwable, true) })
        )
    }

    private fun onMNKResendVerifyOTP(resp: BaseResponse<DMR2ValidateData>) {
        // onStatusFalseMoney returning false means stop. This is the opposite sense from
        // onStatusFalse in onGetBankListSuccess, where true means stop.
        if (!super.onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        if (resp.messageStatus!!) {
            // state is stored only on a positive message status, and data.state must be non-null
            // there.
            state=resp.jsonResult.data?.state!!
            Toast.makeText(activity!!, resp.message, Toast.LENGTH_LONG).show()
        } else {
            AppGlobal.alertDialog(activity!!, resp.message!!)
        }

        // The whole response is logged whichever branch ran.
        val json = Gson().toJson(resp)
        AppLogger.e("DMRChannel1ResendAddCustomerOTP json++ =>", json)
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Only a grant for REQUEST_CODE_EXTERNAL_STORAGE opens the contact picker, using request code
    // 1; other codes are ignored.
    override fun onPermissionGranted(requestCode: Int) {
        if (requestCode == PermissionUtils.REQUEST_CODE_EXTERNAL_STORAGE) {
            val pickContact =
                Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(pickContact, 1)
        }
    }

    override fun onPermissionDenied(requestCode: Int) {
    }

    // The list is downloaded again every time the dialog is opened, since alertShowBankDialog
    // calls this.
    private fun callGetBankList() {
        mCompositeDisposable.add(
            callApi(requestInterface.DMR2BankLists(), true)
                .subscribe(
                    { t -> onGetBankListSuccess(t) },
                    { throwable -> onResponseFailure(throwable, true) })
        )
    }

    private fun onGetBankListSuccess(resp: BaseResponse<ArrayList<BankDataList>>) {
        // Here a true result means the status was false and has already been reported, so nothing
        // is shown.
        if (super.onStatusFalse(resp.jsonResult!!, true)) {
            return
        }
        arBank = resp.jsonResult
        // An empty list swaps the recycler for the not-found text, the same rule the search filter
        // applies.
        if (arBank.isEmpty()) {
            dialogBank.findViewById<TextView>(R.id.tvUtilityNotFound).visibility =
                View.VISIBLE
            dialogBank.findViewById<RecyclerView>(R.id.rvBankList).visibility =
                View.GONE
        } else {
            dialogBank.findViewById<TextView>(R.id.tvUtilityNotFound).visibility =
                View.GONE
            dialogBank.findViewById<RecyclerView>(R.id.rvBankList).visibility =
                View.VISIBLE
            adapterBank1.addAll(arBank)
        }

        val json = Gson().toJson(resp)
        AppLogger.e("onDMRChannel1SuccessData json++ =>", json)
    }
    // Sends mobile, OTP, the state from the OTP response, IFSC, account, bank name, beneficiary
    // name and nickname; trimmed field text is used throughout.
    private fun callAddBeneficiary() {
        // The button stays disabled until the response or failure handler runs, so repeated taps
        // do not send duplicate registrations.
        tvAddBeneficiary.isEnabled=false
        val map: HashMap<String, String> = HashMap()
        map[getString(R.string.param_MobileNo)] = mNo
        map[getString(R.string.param_otc)] = evOTP.text.toString().trim()
        map[getString(R.string.param_state)] =state
        map[getString(R.string.param_benIFSC)] = evIFSCCode.text.toString().trim()
        map[getString(R.string.param_benAccount)] = evAccountNo.text.toString().trim()
        map[getString(R.string.param_benBankName)] = bName
        map[getString(R.string.param_benName)] = evBenFName.text.toString().trim()
        map[getString(R.string.param_benNickName)] = evBenNickName.text.toString().trim()
        mCompositeDisposable.add(
            callApi(requestInterface.DMR2BeneficiaryRegistration(map), true)
                .subscribe(
                    { t -> onAddBeneficiarySuccess(t)},
                    { throwable -> tvAddBeneficiary.isEnabled=true; onResponseFailure(throwable, true)}
                   )
        )
    }
    // The button is re-enabled before the status check, so every outcome unlocks it again.
    private fun onAddBeneficiarySuccess(resp: BaseResponse<DMR2ValidateData>) {
        tvAddBeneficiary.isEnabled=true
        if (!super.onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        if (resp.messageStatus!!) {
            // The form is cleared only once the registration is accepted, so a rejected one keeps
            // every typed field for another try.
            setClearData()
            AppGlobal.alertSuccessDialog(activity, resp.message!!)
            // Sets the added-beneficiary flag in preferences, then switches the hosting activity
            // to tab 2 through its static instance.
            pref.setIsAddBene(true)
            DMR2CustomerTabInfoActivity.mainInstance().setTab(2)
        } else {
            AppGlobal.alertDialog(activity, resp.message!!)
        }
    }
    // The verify request carries the bank details plus a fixed source and the user id and role id
    // from the stored user data.
    private fun callBeneficiaryAccountVerify() {
        // The verify button stays disabled until its response or failure handler re-enables it.
        tvVerify.isEnabled=false
        val map: HashMap<String, String> = HashMap()
        map[getString(R.string.param_MobileNo)] = mNo
        map[getString(R.string.param_benIFSC)] = evIFSCCode.text.toString().trim()
        map[getString(R.string.param_benAccount)] = evAccountNo.text.toString().trim()
        map[getString(R.string.param_benBankName)] = bName
        map[getString(R.string.param_BeneficiaryName)] = evBenFName.text.toString().trim()
        map[getString(R.string.param_Source)] = "Android"
        map[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        map[getString(R.string.param_UserType)] = pref.userData.roleId.toString()

        mCompositeDisposable.add(
            callApi(requestInterface.DMR2VerifyBeneficiary(map), true)
                .subscribe(
                    { t -> onBeneficiaryAccountVerifySuccess(t) },
                    { throwable -> tvVerify.isEnabled=true; onResponseFailure(throwable, true) })
        )
    }
    private fun onBeneficiaryAccountVerifySuccess(resp: BaseResponse<DMR2ValidateData>) {
        tvVerify.isEnabled=true
        if (!super.onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        // On success, extra_info.beneficiaryName must be non-null. It is copied into the name
        // field, so a later add sends the name returned by verification.
        if (resp.messageStatus!!) {
            AppGlobal.alertSuccessDialog(activity, "Verified Successfully ${resp.jsonResult.data?.extra_info?.beneficiaryName!!}")
            evBenFName.setText(resp.jsonResult.data?.extra_info?.beneficiaryName!!)
        } else {
            AppGlobal.alertDialog(activity, resp.message!!)
        }

    }
    // Checks IFSC before the account number, and focus moves to the first missing field. Only the
    // first problem is reported.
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
    // Checks account, IFSC, name, nickname and OTP in that order and stops at the first empty one.
    // The bank selection itself is not checked.
    private fun isValid(): Boolean {
        if (TextUtils.isEmpty(evAccountNo.text.toString().trim())) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_account_no))
            evAccountNo.requestFocus()
            return false
        } else if (TextUtils.isEmpty(evIFSCCode.text.toString().trim()) && isIfsc) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_ifsc_code))
            evIFSCCode.requestFocus()
            return false
        } else if (TextUtils.isEmpty(evBenFName.text.toString().trim())) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_bene_first_name))
            evBenFName.requestFocus()
            return false
        } else if (TextUtils.isEmpty(evBenNickName.text.toString().trim())) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_bene_last_name))
            evBenNickName.requestFocus()
            return false
        } else if (TextUtils.isEmpty(evOTP.text.toString().trim())) {
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_otp))
            evOTP.requestFocus()
            return false
        }

        return true
    }
    // Each call builds a new dialog and adapter, replacing the previous ones, then starts the
    // bank-list download that fills them.
    private fun alertShowBankDialog() {
        try {
            dialogBank = Dialog(activity!!)
            dialogBank.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialogBank.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogBank.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialogBank.setContentView(R.layout.dialog_search_bank)
            dialogBank.setCanceledOnTouchOutside(true)
            // The adapter is handed this fragment as its click listener, which routes row taps to
            // the llServiceMain branch of onClick.
            adapterBank1 = DMR2SearchBankListAdapter(R.layout.list_item_service_img, this)
            dialogBank.findViewById<RecyclerView>(R.id.rvBankList).adapter = adapterBank1
            callGetBankList()
            dialogBank.findViewById<EditText>(R.id.evSearch)
                .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Bank names are compared in lower case, so the query is too
                    val searchText = s.toString().toLowerCase()
                    // The filter is rebuilt from arBank on every keystroke. With banks "Axis Bank"
                    // and "State Bank", typing "BANK" becomes "bank" and keeps both, while typing
                    // "axis" keeps one.
                    val arNewFilterData =
                        ArrayList<BankDataList>()
                    // Typing before the list response arrives leaves arBank uninitialised, so the
                    // filter returns without touching the view.
                    if (!this@DMR2AddBeneficiaryFragment::arBank.isInitialized || arBank.isEmpty()) return
                    for (i in 0 until arBank.size) {
                        // Every bank entry must have a non-null name or the filter throws on the
                        // first such entry.
                        val bankName = arBank[i].bank!!.toLowerCase()
                        if (bankName.contains(searchText)) {
                            arNewFilterData.add(arBank[i])
                        }
                    }

                    // When no bank matches, the not-found text replaces the list until a later
                    // keystroke finds one.
                    if (arNewFilterData.isEmpty()) {
                        dialogBank.findViewById<TextView>(R.id.tvUtilityNotFound).visibility =
                            View.VISIBLE
                        dialogBank.findViewById<RecyclerView>(R.id.rvBankList).visibility =
                            View.GONE
                    } else {
                        dialogBank.findViewById<TextView>(R.id.tvUtilityNotFound).visibility =
                            View.GONE
                        dialogBank.findViewById<RecyclerView>(R.id.rvBankList).visibility =
                            View.VISIBLE
                        adapterBank1.addAll(arNewFilterData)
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            }
                )

            dialogBank.findViewById<RoundedImageView>(R.id.ivUtilityClose).setOnClickListener {
                dialogBank.dismiss()
            }
            // Size and position of the dialog window come from the shared helper before it is
            // shown.
            AppGlobal.setLayoutParams(dialogBank)
            dialogBank.show()
        } catch (e: Exception) {

        }
    }

    // Empties the visible fields only; bName, bId and state keep their values until the next bank
    // pick or OTP response.
    private fun setClearData() {
        tvBank.text = ""
        evOTP.setText("")
        evAccountNo.setText("")
        evBenFName.setText("")
        evIFSCCode.setText("")
        evBenNickName.setText("")
    }
}
