/*
 * Lists a customer's saved money-transfer beneficiaries and runs the transfer and delete flows
 * against the server API. Setup reads the customer JSON and mobile number from the arguments,
 * requests the beneficiary list and binds it to a RecyclerView adapter. The adapter's row buttons
 * call back into onClick with the row position in the view tag. A transfer runs in a fixed order:
 * the amount dialog requests charges, the charges response opens a confirmation dialog, confirming
 * sends the money, and a successful send reloads the wallet balance shown in the main activity.
 * The fields transCode, transName and charges carry values between these steps. Deletion goes from
 * a yes/no dialog to a server call, then removes the row from the adapter.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.BenefBankListData
import com.dramevex.communication.data.model.ChargesData
import com.dramevex.communication.data.model.DMR2AllBeneficiery
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.data.model.MoneyTransferData
import com.dramevex.communication.data.model.TransTypeData
import com.dramevex.communication.data.model.TransferData
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

import io.reactivex.functions.Consumer

import java.text.DecimalFormat

/**
 * Implements the click and spinner listeners itself, so the row adapter and the dialog spinners
 * send their events back here; the handlers tell them apart by view id.
 */
class DMR2AllBeneficiaryListFragment : BaseFragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Shared by the amount and confirmation dialogs, each of which replaces it. setTransTypeData
     * and setSourceTypeData look up their spinners through this field, so they must run after
     * setContentView on the current dialog.
     */
    internal lateinit var dialog: Dialog
    private lateinit var adapterBank: DMR2BeneficiaryListAdapter
    /**
     * Set only when both argument keys are present; it stays uninitialised otherwise.
     */
    private lateinit var cData: DMR2ValidateData
    private var sourceName: String = "All"

    /**
     * Sender mobile number, taken from the arguments. It is sent with the list, send and delete
     * requests and shown in the confirmation dialog.
     */
    var mNo = ""
    /**
     * The defaults match the first entry built by setTransTypeData; selecting in spIMPS overwrites
     * both values, which the charges request and send request then read.
     */
    var transCode = "1"
    var transName = "IMPS"
    private lateinit var adapterTransType: BankTransTypeSpinnerAdapter
    private lateinit var arSourceType: ArrayList<String>
    /**
     * Holds dealerDebitAmount from the latest charges response and is shown in the confirmation
     * dialog; it stays "0" until the first response arrives.
     */
    private var charges = "0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_beneficiary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Reloads the list when this page becomes visible after the pref flag isAddBene was set. The
     * flag is cleared first, so each setting of it causes one reload.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && pref.isAddBene) {
            pref.isAddBene = false
            init()
        }
    }

    /**
     * callAllBeneficiary is started before adapterBank is replaced below, and its success handler
     * adds rows to whatever adapterBank holds when the response arrives. Each call creates a new
     * empty adapter, so rows from an earlier load are dropped. Without both argument keys, no
     * request is made and the list stays empty.
     */
    private fun init() {
        if (arguments != null && arguments!!.containsKey(ARG_CUSTOMER_DATA)) {
            if (arguments != null && arguments!!.containsKey(ARG_MOBILE_NO)) {
                val gson = Gson()
                cData = gson.fromJson(arguments?.getString(ARG_CUSTOMER_DATA), DMR2ValidateData::class.java)
                mNo = arguments!!.getString(ARG_MOBILE_NO)!!
                callAllBeneficiary(mNo)
            }
        }
        adapterBank = DMR2BeneficiaryListAdapter(R.layout.list_item_beneficiary, this)
        val rvBeneficiary = requireView().findViewById<View>(R.id.rvBeneficiary) as RecyclerView
        rvBeneficiary.adapter = adapterBank
    }

    /**
     * Row views carry their adapter position as an Int tag. Transfer opens the amount dialog for
     * that row; delete asks for confirmation, passing the row's account number and position.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.tvTransfer -> {
                (v!!.tag as Int).let {
                    val bData = adapterBank.getItem(it)
                    alertBeneficiarTransferDialog(bData)
                }
            }
            adnantelecom.mobilerecharge.com.R.id.tvDelete -> {
                (v!!.tag as Int).let {
                    val accNo = adapterBank.getItem(it).accountNumber!!
                    alertDeleteDialog("Do you want to Delete Beneficiary?", accNo, it)
                }
            }
        }
    }

    /**
     * spIMPS selection updates the mode code and name used by the charges and send requests;
     * spSourceType indexes into arSourceType, which must hold the list the spinner was built from.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            adnantelecom.mobilerecharge.com.R.id.spIMPS -> {
                val data = adapterTransType.getItem(position) as TransTypeData
                transCode = data.id!!
                transName = data.name!!
            }
            adnantelecom.mobilerecharge.com.R.id.spSourceType -> {
                sourceName = arSourceType[position]
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Requests the beneficiaries for the given mobile number; network or parse errors go to
     * onResponseFailure.
     */
    fun callAllBeneficiary(mNo: String) {
        val params = HashMap<String, String>()
        params[getString(R.string.param_MobileNo)] = mNo
        mCompositeDisposable.add(callApi(requestInterface.BeneficiariesList(params), true)
                .subscribe(Consumer { response: BaseResponse<DMR2ValidateData> ->
                    onGetAllBeneficiarySuccess(response)
                }, Consumer { e: Throwable ->
                    onResponseFailure(e, true)
                }))
    }

    private fun onGetAllBeneficiarySuccess(resp: BaseResponse<DMR2ValidateData>) {
        // Handling stops when onStatusFalseMoney returns false for the result body.
        if (!onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }

        if (resp.messageStatus!!) {
            val data = resp.jsonResult!!.data

            // A null data object or an empty list shows the not-found text and hides the
            // RecyclerView; otherwise the rows are appended to the adapter.
            if (data?.localBeneficiaries == null || data.localBeneficiaries!!.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvBeneficiary).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvBeneficiary).visibility = View.VISIBLE
                adapterBank.addAll(data.localBeneficiaries!!)
            }
        } else {
            // When messageStatus is false, the server message is shown in an alert.
            AppGlobal.alertDialog(activity!!, resp.message!!)
        }
    }

    /**
     * Builds the amount dialog and rebuilds both spinners on each opening, so the spinner adapters
     * always belong to the dialog now showing.
     */
    fun alertBeneficiarTransferDialog(bData: DMR2AllBeneficiery) {
        try {
            dialog = Dialog(activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_transfer_beneficiary)
            dialog.setCanceledOnTouchOutside(true)
            setTransTypeData()
            setSourceTypeData()

            dialog.findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
                // Submit is disabled on the first tap, so one dialog can start only one charges
                // request. The trimmed amount text is passed on as typed.
                dialog.findViewById<TextView>(R.id.tvSubmit).isEnabled = false
                val amount = dialog.findViewById<TextInputEditText>(R.id.evAmount).text.toString().trim()
                // The dialog closes straight away; the confirmation dialog is opened later by
                // onTransactionChargesSuccess.
                callTransactionCharges(amount, bData)
                dialog.dismiss()
            }
            AppGlobal.setLayoutParams(dialog)
            dialog.show()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Shows the beneficiary details with the current transName, the amount and the charges field
     * as last set by the charges response, so it must be called after charges is updated.
     */
    fun alertBeneficiarTransferConfirmDialog(bData: DMR2AllBeneficiery, amnt: String) {
        try {
            dialog = Dialog(activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_transfer_confirm)
            dialog.setCanceledOnTouchOutside(true)

            dialog.findViewById<TextView>(R.id.tvBeneName).text = bData.accountHolderName
            dialog.findViewById<TextView>(R.id.tvAccountNo).text = bData.accountNumber
            dialog.findViewById<TextView>(R.id.tvIFSC).text = bData.ifscCode
            dialog.findViewById<TextView>(R.id.tvBank).text = bData.bankName
            dialog.findViewById<TextView>(R.id.tvMode).text = transName
            dialog.findViewById<TextView>(R.id.tvAmount).text = amnt
            dialog.findViewById<TextView>(R.id.tvCharges).text = charges
            dialog.findViewById<TextView>(R.id.tvMNo).text = mNo

            dialog.findViewById<TextView>(R.id.tvTranConfirm).setOnClickListener {
                // Disabled before dismissing, so a second tap cannot send the money twice.
                dialog.findViewById<TextView>(R.id.tvTranConfirm).isEnabled = false
                dialog.dismiss()

                val am = amnt.toDouble()
                callSendMoney(bData, amnt)
            }

            dialog.findViewById<TextView>(R.id.tvTraCancel).setOnClickListener {
                dialog.dismiss()
            }

            AppGlobal.setLayoutParams(dialog)
            dialog.show()
        } catch (ignored: Exception) {
        }
    }

    private fun setSourceTypeData() {
        // The order here defines the positions that onItemSelected maps back to sourceName.
        arSourceType = arrayListOf("All", "Website", "Android")

        val spSourceTypeAdapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, arSourceType)
        dialog.findViewById<Spinner>(R.id.spSourceType).adapter = spSourceTypeAdapter
        dialog.findViewById<Spinner>(R.id.spSourceType).onItemSelectedListener = this
    }

    private fun setTransTypeData() {
        val lTransType = ArrayList<TransTypeData>()
        // The ids "1" and "2" become transCode when selected; the names become transName.
        lTransType.add(TransTypeData("1", "IMPS"))
        lTransType.add(TransTypeData("2", "NEFT"))

        adapterTransType = BankTransTypeSpinnerAdapter(lTransType, activity!!)
        dialog.findViewById<Spinner>(R.id.spIMPS).adapter = adapterTransType
        dialog.findViewById<Spinner>(R.id.spIMPS).onItemSelectedListener = this
    }

    /**
     * The send request combines the beneficiary row fields, the current transCode as channel type
     * and the logged-in user's id and role from pref; Source is fixed to "Android". Each
     * beneficiary field is asserted non-null, so a row with any of these fields null throws here.
     */
    internal fun callSendMoney(beData: DMR2AllBeneficiery, amount: String) {
        val params = HashMap<String, String>()
        params[getString(R.string.param_MobileNo)] = mNo
        params[getString(R.string.param_amount)] = amount
        params[getString(R.string.param_benId)] = beData.beneficiaryId!!
        params[getString(R.string.param_BeneficiaryName)] = beData.accountHolderName!!
        params[getString(R.string.param_IFSC)] = beData.ifscCode!!
        params[getString(R.string.param_AccountNo)] = beData.accountNumber!!
        params[getString(R.string.param_BankName)] = beData.bankName!!

        params[getString(R.string.param_channel_type)] = transCode
        params[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        params[getString(R.string.param_UserType)] = pref.userData.roleId.toString()
        params[getString(R.string.param_Source)] = "Android"
        mCompositeDisposable.add(callApi(requestInterface.MoneyTransfer(params), true)
                .subscribe(Consumer { response: BaseResponse<DMR2ValidateData> ->
                    onSendMoneySuccess(response, amount)
                }, Consumer { e: Throwable ->
                    onResponseFailure(e, true)
                }))
    }

    /**
     * On success it shows the server message with the amount, then reloads user details so the
     * displayed wallet balance reflects the debit.
     */
    private fun onSendMoneySuccess(resp: BaseResponse<DMR2ValidateData>, amount: String) {

        if (!onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }

        if (resp.messageStatus!!) {
            val msg = resp.message!!
            alertSuccessDialog(msg, amount)
            callGetUserDetailAPI()
        } else {
            AppGlobal.alertErrorDialog(activity!!, resp.message!!)
        }

    }

    /**
     * Builds a send request from a BenefBankListData record, using the same mobile number for
     * sender and recipient mobile and the current transCode as channel.
     */
    private fun callSendMoneyMore(beData: BenefBankListData, amount: String) {
        val params = HashMap<String, String>()
        params[getString(R.string.param_recipient_accountno)] = beData.account!!
        params[getString(R.string.param_IfscCode)] = beData.ifsc!!
        params[getString(R.string.param_MobileNo)] = mNo
        params[getString(R.string.param_recipientid)] = beData.recipient_id!!
        params[getString(R.string.param_Amount)] = amount
        params[getString(R.string.param_Channel)] = transCode
        params[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        params[getString(R.string.param_UserType)] = pref.userData.roleId.toString()
        params[getString(R.string.param_Source)] = "Android"
        params[getString(R.string.param_recipient_mobileno)] = mNo
        params[getString(R.string.param_BankName)] = beData.bank!!
        params[getString(R.string.param_recipient_name)] = beData.recipient_name!!

        mCompositeDisposable.add(callApi(requestInterface.DMRChannel1SendMoneyMore(params), true)
                .subscribe(Consumer { response: BaseResponse<ArrayList<MoneyTransferData>> ->
                    onSendMoneyMoreSuccess(response, amount)
                }, Consumer { e: Throwable ->
                    onResponseFailure(e, true)
                }))
    }

    /**
     * Builds a display string from each result item's data.amount. For example, items 4000 and
     * 1000 with amount 5000 give "4000 + 1000 = 5000". The message shown comes from the first item
     * only. Here onStatusFalse returning true stops handling, and an empty or null list shows
     * nothing.
     */
    private fun onSendMoneyMoreSuccess(resp: BaseResponse<ArrayList<MoneyTransferData>>, amount: String) {

        if (onStatusFalse(resp, true)) {
            return
        }
        val lItem = resp.jsonResult

        if (lItem != null && lItem.isNotEmpty()) {

            var sumAmount = ""
            val length = lItem.size
            for (i in 0 until length) {
                sumAmount = if (i == 0) {
                    lItem[i].data?.amount!!
                } else {
                    sumAmount + " + " + lItem[i].data?.amount
                }
            }

            val msg = resp.jsonResult!![0].data?.message!!

            alertSuccessDialog(msg, "$sumAmount = $amount")
        }

    }

    /**
     * Uses a local Dialog, so the shared dialog field is left unchanged. The %1s format has a
     * width of one, so the amount text is shown unpadded.
     */
    private fun alertSuccessDialog(message: String, amount: String) {
        try {
            val dialog = Dialog(activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_trans_success)
            dialog.setCanceledOnTouchOutside(true)
            dialog.findViewById<TextView>(R.id.tvTranAmount).text = String.format("Amount is %1s", amount)
            dialog.findViewById<TextView>(R.id.tvSuccessRechargeMsg).text = message

            dialog.findViewById<TextView>(R.id.tvOkaySRecharge).setOnClickListener {
                dialog.dismiss()
            }
            setLayoutParams(dialog)
            dialog.show()
        } catch (ignored: Exception) {
        }

    }

    /**
     * Requests charges for the chosen mode: ServiceId carries transCode and ServiceName carries
     * transName, while the remaining parameters are fixed constants. bData and amount are passed
     * through to the handler so the flow can continue to confirmation.
     */
    internal fun callTransactionCharges(amount: String, bData: DMR2AllBeneficiery) {

        val params = HashMap<String, String>()
        params[getString(R.string.param_ServiceId)] = transCode
        params[getString(R.string.param_ServiceTypeId)] = "5"
        params[getString(R.string.param_ServiceName)] = transName
        params[getString(R.string.param_ServiceType)] = "DMR"
        params[getString(R.string.param_Amount)] = amount
        params[getString(R.string.param_CircleId)] = "0"
        params[getString(R.string.param_Circle)] = "All"
        params[getString(R.string.param_DMRGateway)] = "CBRPaytm"
        params[getString(R.string.param_Source)] = "Android"

        mCompositeDisposable.add(callApi(requestInterface.TransactionCharges(params), true)
                .subscribe(Consumer { response: BaseResponse<ChargesData> ->
                    onTransactionChargesSuccess(response, bData, amount)
                }, Consumer { e: Throwable ->
                    onResponseFailure(e, true)
                }))
    }

    /**
     * onStatusFalse returning true ends the flow, and no confirmation dialog appears.
     */
    private fun onTransactionChargesSuccess(resp: BaseResponse<ChargesData>, bData: DMR2AllBeneficiery, amount: String) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("ChargesData json++ =>", Gson().toJson(resp))
        // The field must be set before the confirmation dialog is built, because that dialog reads
        // charges when it fills its views.
        charges = resp.jsonResult?.dealerDebitAmount!!

        alertBeneficiarTransferConfirmDialog(bData, amount)
    }

    private fun callGetUserDetailAPI() {
        // Asserts that the stored userId is non-null before requesting the user details.
        mCompositeDisposable.add(callApi(requestInterface.userDetailById(pref.userData.userId!!), true)
                .subscribe(Consumer { response: BaseResponse<UserDetailData> ->
                    onUserResponseSuccess(response)
                }, Consumer { e: Throwable ->
                    onResponseFailure(e, true)
                }))
    }

    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        AppLogger.e("User Data json++ =>", Gson().toJson(resp))
        // The balance is saved in pref, then formatted with DecimalFormat("##.##"), which keeps at
        // most two decimals and drops trailing zeros. For example, 1234.567 shows as "1234.57" and
        // 100.0 shows as "100". The same value fills the navigation header and the main balance
        // view of the running MainActivity.
        pref.walletBal = resp.jsonResult?.walletBalance!!

        val headerView = MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0)

        headerView.findViewById<TextView>(R.id.tvBalance).text = String.format("%1s", DecimalFormat("##.##").format(pref.walletBal.toDouble()))
        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainBal).text = String.format("%1s", DecimalFormat("##.##").format(pref.walletBal.toDouble()))
    }

    /**
     * Yes starts the delete request before closing the dialog; pos is the row position captured
     * when delete was tapped.
     */
    private fun alertDeleteDialog(message: String, accountNo: String, pos: Int) {
        try {
            val dialog = Dialog(activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_help)
            dialog.setCanceledOnTouchOutside(true)
            dialog.findViewById<TextView>(R.id.tvHelpMsg).text = message

            dialog.findViewById<TextView>(R.id.tvHelpYes).setOnClickListener {
                callDeleteBeneficiary(accountNo, pos)
                dialog.dismiss()
            }

            dialog.findViewById<TextView>(R.id.tvHelpNo).setOnClickListener {
                dialog.dismiss()
            }

            setLayoutParams(dialog)
            dialog.show()
        } catch (ignored: Exception) {
        }

    }

    /**
     * Deletes by sender mobile number and account number; pos is carried through so the handler
     * can remove the same row.
     */
    private fun callDeleteBeneficiary(accNo: String, pos: Int) {
        val params = HashMap<String, String>()
        params[getString(R.string.param_sender_mobile_no)] = mNo
        params[getString(R.string.param_beneficiary_account_no)] = accNo
        mCompositeDisposable.add(callApi(requestInterface.MNKDeleteBeneficiary(params), true)
                .subscribe(Consumer { response: BaseResponse<TransferData> ->
                    onDeleteBeneficiarySuccess(response, accNo, pos)
                }, Consumer { e: Throwable ->
                    onResponseFailure(e, true)
                }))
    }

    private fun onDeleteBeneficiarySuccess(resp: BaseResponse<TransferData>, accNo: String, pos: Int) {
        // In this handler, handling stops when onStatusFalseMoney returns true.
        if (onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        // Code "0" counts as success. The server message is shown as a toast and the row at pos is
        // removed; any other code shows the message in an alert.
        if (resp.jsonResult!!.code == "0") {
            Toast.makeText(activity!!,
                    resp.jsonResult!!.message!!,
                    Toast.LENGTH_LONG).show()
            adapterBank.remove(pos)
        } else {
            AppGlobal.alertDialog(activity!!, resp.jsonResult!!.message!!)
        }

    }

    /**
     * Collects an OTP. An empty entry focuses the field and shows an alert; otherwise the OTP is
     * sent with the beneficiary id. The dialog closes in both cases, so an empty entry means
     * reopening it.
     */
    private fun alertConfirmOTPDialog(id: String, pos: Int) {
        try {
            val dialog = Dialog(activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_beneficiary_otp)
            dialog.setCanceledOnTouchOutside(true)
            dialog.findViewById<TextView>(R.id.tvSend).setOnClickListener {
                val otp = dialog.findViewById<TextInputEditText>(R.id.evOTP).text.toString().trim()
                if (TextUtils.isEmpty(otp)) {
                    dialog.findViewById<TextInputEditText>(R.id.evOTP).requestFocus()
                    AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_otp))
                } else {
                    val otpnew = dialog.findViewById<TextInputEditText>(R.id.evOTP).text.toString().trim()
                    callDeleteOTPBeneficiary(id, pos, otpnew)
                }
                dialog.dismiss()
            }

            dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dialog.dismiss()
            }

            setLayoutParams(dialog)
            dialog.show()
        } catch (ignored: Exception) {
        }

    }

    /**
     * Validates the deletion OTP for the beneficiary id under the sender's mobile number; pos is
     * passed on for row removal.
     */
    private fun callDeleteOTPBeneficiary(beneId: String, pos: Int, otp: String) {
        val params = HashMap<String, String>()
        params[getString(R.string.param_MobileNo)] = mNo
        params[getString(R.string.param_BENEID)] = beneId
        params[getString(R.string.param_OTP)] = otp
        mCompositeDisposable.add(callApi(requestInterface.DMRChannel1ValidateDeleteBeneficiaryOTP(params), true)
                .subscribe(Consumer { response: BaseResponse<TransferData> ->
                    onDeleteOTPBeneficiarySuccess(response, pos)
                }, Consumer { e: Throwable ->
                    onResponseFailure(e, true)
                }))
    }

    private fun onDeleteOTPBeneficiarySuccess(resp: BaseResponse<TransferData>, pos: Int) {
        if (onStatusFalseMoney(resp.jsonResult!!, true)) {
            return
        }
        // The same "0" success rule as plain deletion applies: the row is removed and a success
        // dialog shows the server message.
        if (resp.jsonResult!!.code == "0") {
            adapterBank.remove(pos)
            AppGlobal.alertSuccessDialog(activity!!, resp.jsonResult!!.message!!)

        } else {
            AppGlobal.alertDialog(activity!!, resp.jsonResult?.message!!)
        }

    }

    companion object {

        private const val ARG_CUSTOMER_DATA = "ARG_CUSTOMER_DATA"
        private const val ARG_MOBILE_NO = "ARG_MOBILE_NO"

        /**
         * custInfo must be JSON that Gson can parse into DMR2ValidateData; init loads the list
         * only when both this and mNo are present in the arguments.
         */
        fun newInstance(custInfo: String, mNo: String): DMR2AllBeneficiaryListFragment {
            val fragment = DMR2AllBeneficiaryListFragment()
            val args = Bundle()
            args.putString(ARG_CUSTOMER_DATA, custInfo)
            args.putString(ARG_MOBILE_NO, mNo)
            fragment.arguments = args
            return fragment
        }
    }

}
