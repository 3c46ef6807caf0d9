/*
 * Lists the beneficiaries saved for one sender mobile number and drives money transfers and
 * deletions for them. init parses the customer JSON and mobile number from the arguments, requests
 * the beneficiary list and binds a new adapter whose row buttons call back into onClick with the
 * row position in the view tag. A transfer runs in three steps: an amount dialog checked against
 * the customer's remaining limit, a charges request, then a confirmation dialog whose confirm
 * button sends the money and, on success, refreshes the wallet balance shown in MainActivity. The
 * fields dialog, transCode, transName and charges carry state between these steps, so each step
 * reads what an earlier one set. Deletion asks for confirmation, calls the delete API and removes
 * the row locally when the response code is "0".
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
import com.dramevex.communication.data.model.BenefBankData
import com.dramevex.communication.data.model.BenefBankListData
import com.dramevex.communication.data.model.ChargesData
import com.dramevex.communication.data.model.MoneyData
import com.dramevex.communication.data.model.MoneyRegistrationData1
import com.dramevex.communication.data.model.MoneyTransferData
import com.dramevex.communication.data.model.MoneyTransferValidate1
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
 * Serves as click listener for the adapter's row buttons and as item-selected listener for both
 * dialog spinners, telling the sources apart by view id.
 */
class AllBeneficiaryListFragment : BaseFragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Replaced with a new instance on every init call, so the list shown always belongs to the
     * latest load.
     */
    private lateinit var adapterBank: BeneficiaryListAdapter
    /**
     * Set only when both argument keys are present; the transfer dialog reads its remaining limit
     * on submit.
     */
    private lateinit var cData: MoneyData
    private var sourceName = "All"
    /**
     * Sender mobile number from ARG_MOBILE_NO, sent with the list, send-money and delete requests
     * and shown in the confirmation dialog.
     */
    var mNo = ""
    private lateinit var arSourceType: ArrayList<String>
    /**
     * Dealer debit amount from the latest charges response; it is written just before the
     * confirmation dialog displays it.
     */
    private var charges = "0"
    private lateinit var adapterTransType: BankTransTypeSpinnerAdapter
    /**
     * Defaults match the first trans-type spinner entry; onItemSelected overwrites both, and
     * transCode is sent as the channel type and service id while transName is sent as the service
     * name and shown as the mode.
     */
    var transCode = "1"
    var transName = "IMPS"
    /**
     * Holds whichever transfer or confirmation dialog was built last; setTransTypeData and
     * setSourceTypeData look up their spinners on it, so it must be assigned and have its content
     * view set before they run.
     */
    private lateinit var dialog: Dialog

    companion object {
        /**
         * Both keys must be set for init to load anything; the customer string must be JSON that
         * Gson can map to MoneyData.
         */
        fun newInstance(custInfo: String, mNo: String): AllBeneficiaryListFragment {
            val fragment = AllBeneficiaryListFragment()
            val bundle = Bundle()
            bundle.putString("ARG_CUSTOMER_DATA", custInfo)
            bundle.putString("ARG_MOBILE_NO", mNo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_beneficiary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Reloads the list once after a beneficiary has been added elsewhere: the preference flag is
     * cleared before init so later visibility changes do not reload again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && pref.isAddBene()) {
            pref.setIsAddBene(false)
            init()
        }
    }

    /**
     * Loads the list only when both argument keys exist; the adapter is bound either way, so with
     * missing arguments the RecyclerView stays empty.
     */
    private fun init() {
        if (arguments != null && arguments!!.containsKey("ARG_CUSTOMER_DATA")) {
            if (arguments != null && arguments!!.containsKey("ARG_MOBILE_NO")) {
                val gson = Gson()
                cData = gson.fromJson(arguments?.getString("ARG_CUSTOMER_DATA"), MoneyData::class.java)
                mNo = arguments?.getString("ARG_MOBILE_NO")!!
                callAllBeneficiary(mNo)
            }
        }
        // A new adapter replaces the previous one, so a reload does not append to rows from an
        // earlier load.
        adapterBank = BeneficiaryListAdapter(R.layout.list_item_beneficiary, this)
        val rvBeneficiary: RecyclerView = view!!.findViewById(R.id.rvBeneficiary)
        rvBeneficiary.adapter = adapterBank
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The adapter must put the row position into the tag of the clicked view as an Int;
            // the cast throws otherwise.
            adnantelecom.mobilerecharge.com.R.id.tvTransfer -> {
                val position = v.tag as Int
                alertBeneficiarTransferDialog(adapterBank.getItem(position))
            }
            adnantelecom.mobilerecharge.com.R.id.tvDelete -> {
                val position = v.tag as Int
                val beneficiAccNo = adapterBank.getItem(position).getBeneficiary_account_no()
                // The position is carried through to the delete success handler so it can remove
                // that same row.
                alertDeleteDialog("Do you want to Delete Beneficiary?", beneficiAccNo!!, position)
            }
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
        when (parent?.id) {
            // Android also reports the initial selection when a spinner is laid out, so opening
            // the transfer dialog resets transCode and transName to the first entry ("1", IMPS)
            // until the user picks another.
            adnantelecom.mobilerecharge.com.R.id.spIMPS -> {
                val bData = adapterTransType.getItem(position) as TransTypeData
                transCode = bData.getId()!!
                transName = bData.getName()!!
            }
            adnantelecom.mobilerecharge.com.R.id.spSourceType -> {
                sourceName = arSourceType[position]
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * The list response is handled in onGetAllBeneficiarySuccess; failures go to the base class
     * handler.
     */
    fun callAllBeneficiary(mNo: String) {
        mCompositeDisposable.add(callApi(requestInterface!!.MNKDMRVALIDATE(mNo), true)
                .subscribe(Consumer<BaseResponse<MoneyTransferValidate1>> {
                    onGetAllBeneficiarySuccess(it)
                }, Consumer {
                    onResponseFailure(it, true)
                })
        )
    }

    private fun onGetAllBeneficiarySuccess(resp: BaseResponse<MoneyTransferValidate1>) {
        // When the base class reports a failed status it has already dealt with it, so the list
        // views are left unchanged.
        if (super.onStatusFalseMoney(resp.getJsonResult()!!, true)) return
        val data = resp.getJsonResult()!!.getData()
        val listBeneficiary = data?.getBeneficiary()
        // A null data block, a null list and an empty list all show the not-found text and hide
        // the list.
        if (listBeneficiary == null || listBeneficiary.isEmpty()) {
            view!!.findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvBeneficiary).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvBeneficiary).visibility = View.VISIBLE
            // Rows go into the adapter that init created just before, so the row positions used in
            // onClick refer to this list.
            adapterBank.addAll(listBeneficiary)
        }
    }

    /**
     * Step one of a transfer: collects the amount and the trans type, checks the amount against
     * the limit and then requests charges for the chosen beneficiary.
     */
    fun alertBeneficiarTransferDialog(bData: BenefBankData) {
        try {
            dialog = Dialog(this.activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.getAttributes()?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_transfer_beneficiary)
            dialog.setCanceledOnTouchOutside(true)
            // Both spinner setups read views from the dialog field, so they run only after
            // setContentView.
            setTransTypeData()
            setSourceTypeData()
            dialog.findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
                val b = dialog.findViewById<TextView>(R.id.tvSubmit)
                // Disabling the button stops a second tap from starting another charges request
                // before the dialog closes.
                b.isEnabled = false
                val amnt = dialog.findViewById<TextInputEditText>(R.id.evAmount).text.toString()
                // Blank or non-numeric input becomes 0.0 and passes the limit check; the raw
                // trimmed text is what is sent on. Example: "abc" gives 0.0, which is not above
                // the limit, so callTransactionCharges("abc", ...) runs.
                val am = amnt.trim().toDoubleOrNull() ?: 0.0

                // A blank remaining limit is treated as "0", so any positive amount is refused.
                // Example: limit "5000" and amount "6000" give 6000.0 > 5000.0 and the alert shows
                // "Rs.5000.0", because mnrl is a Double.
                val rLimit = if (AppGlobal.isNotEmpty(cData.getRemaining_limit())) cData.getRemaining_limit() else "0"
                val mnrl = rLimit!!.toDouble()

                if (am > mnrl) {
                    AppGlobal.alertDialog(this.activity!!, "Your transaction limit is over. You are only Transaction Rs.$mnrl")
                } else {

                    val amount = dialog.findViewById<TextInputEditText>(R.id.evAmount).text.toString()
                    callTransactionCharges(amount.trim(), bData)
                }
                // The dialog closes in both branches, so after a refused amount the user must
                // reopen it from the row.
                dialog.dismiss()
            }
            AppGlobal.setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
        }

    }

    /**
     * Step three of a transfer, opened by onTransactionChargesSuccess after charges has been set;
     * it shows the beneficiary, mode, amount, charges and sender number before sending.
     */
    fun alertBeneficiarTransferConfirmDialog(bData: BenefBankData, amnt: String) {
        try {
            dialog = Dialog(this.activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.getAttributes()?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_transfer_confirm)
            dialog.setCanceledOnTouchOutside(true)

            dialog.findViewById<TextView>(R.id.tvBeneName).setText(bData.getBeneficiary_name())
            dialog.findViewById<TextView>(R.id.tvAccountNo).setText(bData.getBeneficiary_account_no())
            dialog.findViewById<TextView>(R.id.tvIFSC).setText(bData.getIfsc_code())
            dialog.findViewById<TextView>(R.id.tvBank).setText(bData.getBeneficiary_bank_name())
            dialog.findViewById<TextView>(R.id.tvMode).setText(transName)
            dialog.findViewById<TextView>(R.id.tvAmount).setText(amnt)
            dialog.findViewById<TextView>(R.id.tvCharges).setText(charges)
            dialog.findViewById<TextView>(R.id.tvMNo).setText(mNo)

            dialog.findViewById<TextView>(R.id.tvTranConfirm).setOnClickListener {
                val b = dialog.findViewById<TextView>(R.id.tvTranConfirm)
                // Disabled before dismiss so a repeated tap cannot send the money twice.
                b.isEnabled = false
                dialog.dismiss()
                val am = amnt.toDouble()
                // Sends using the transCode current at this moment, which is the one chosen in the
                // amount dialog.
                callSendMoney(bData, amnt)
            }
            dialog.findViewById<TextView>(R.id.tvTraCancel).setOnClickListener {
                dialog.dismiss()
            }
            AppGlobal.setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * The list is rebuilt on each dialog open; the spinner position maps to arSourceType through
     * onItemSelected.
     */
    private fun setSourceTypeData() {
        arSourceType = arrayListOf("All", "Website", "Android")
        val adapter = ArrayAdapter<String>(this.activity!!, android.R.layout.simple_spinner_item, arSourceType)
        dialog.findViewById<Spinner>(R.id.spSourceType).adapter = adapter
        dialog.findViewById<Spinner>(R.id.spSourceType).onItemSelectedListener = this
    }

    /**
     * Ids "1" and "2" become transCode when chosen, and the names become transName.
     */
    private fun setTransTypeData() {
        val listTransType = ArrayList<TransTypeData>()
        listTransType.add(TransTypeData("1", "IMPS"))
        listTransType.add(TransTypeData("2", "NEFT"))
        adapterTransType = BankTransTypeSpinnerAdapter(listTransType, this.activity!!)
        dialog.findViewById<Spinner>(R.id.spIMPS).adapter = adapterTransType
        dialog.findViewById<Spinner>(R.id.spIMPS).onItemSelectedListener = this
    }

    /**
     * Every beneficiary value is unwrapped with !!, so a null field throws before any request is
     * made. The map keys come from string resources, and the Source value is always "Android".
     */
    internal fun callSendMoney(beData: BenefBankData, amount: String) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_sender_mobile_no)] = mNo
        map[getString(R.string.param_beneficiary_account_no)] = beData.getBeneficiary_account_no()!!
        map[getString(R.string.param_transfer_amount)] = amount
        map[getString(R.string.param_channel_type)] = transCode
        map[getString(R.string.param_BeneficiaryMobileNumber)] = beData.getBeneficiary_mobile_no()!!
        map[getString(R.string.param_BankName)] = beData.getBeneficiary_bank_name()!!
        map[getString(R.string.param_BeneficiaryName)] = beData.getBeneficiary_name()!!
        map[getString(R.string.param_IFSCCode)] = beData.getIfsc_code()!!

        // The user id and role are taken from the stored login data, not from the customer record.
        map[getString(R.string.param_UserId)] = pref.getUserData().getUserId().toString()
        map[getString(R.string.param_UserType)] = pref.getUserData().getRoleId().toString()
        map[getString(R.string.param_Source)] = "Android"

        mCompositeDisposable.add(callApi(requestInterface!!.MNKSendMoney(map), true)
                .subscribe(Consumer<BaseResponse<ArrayList<MoneyRegistrationData1>>> {
                    onSendMoneySuccess(it, amount)
                }, Consumer {
                    onResponseFailure(it, true)
                })
        )
    }

    private fun onSendMoneySuccess(resp: BaseResponse<ArrayList<MoneyRegistrationData1>>, amount: String) {
        // After the base status check, the success dialog appears only when the first result has
        // code "0"; any other code, or an empty list, shows nothing more here.
        if (super.onStatusFalseMoneyTransfer(resp.getJsonResult()!!, true)) return
        if (resp.getJsonResult()!!.isNotEmpty() && resp.getJsonResult()!![0].getCode() == "0") {
            alertSuccessDialog(resp.getJsonResult()!![0].getMessage()!!, amount)
            // The wallet balance is re-fetched only after a confirmed send, so the header and main
            // balance reflect the debit.
            callGetUserDetailAPI()
        }
    }

    private fun callSendMoneyMore(beData: BenefBankListData, amount: String) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_recipient_accountno)] = beData.getAccount()!!
        map[getString(R.string.param_IfscCode)] = beData.getIfsc()!!
        map[getString(R.string.param_MobileNo)] = mNo
        map[getString(R.string.param_recipientid)] = beData.getRecipient_id()!!
        map[getString(R.string.param_Amount)] = amount
        map[getString(R.string.param_Channel)] = transCode

        map[getString(R.string.param_UserId)] = pref.getUserData().getUserId().toString()
        map[getString(R.string.param_UserType)] = pref.getUserData().getRoleId().toString()
        map[getString(R.string.param_Source)] = "Android"

        map[getString(R.string.param_recipient_mobileno)] = mNo
        map[getString(R.string.param_BankName)] = beData.getBank()!!
        map[getString(R.string.param_recipient_name)] = beData.getRecipient_name()!!

        mCompositeDisposable.add(callApi(requestInterface!!.DMRChannel1SendMoneyMore(map), true)
                .subscribe(Consumer<BaseResponse<ArrayList<MoneyTransferData>>> {
                    onSendMoneyMoreSuccess(it, amount)
                }, Consumer {
                    onResponseFailure(it, true)
                })
        )
    }

    private fun onSendMoneyMoreSuccess(resp: BaseResponse<ArrayList<MoneyTransferData>>, amount: String) {
        if (super.onStatusFalse(resp, true)) return
        if (!resp.getJsonResult().isNullOrEmpty()) {
            var amnt = ""
            for (i in 0 until resp.getJsonResult()!!.size) {
                if (i == 0)
                    amnt = resp.getJsonResult()!![i].getData()?.getAmount()!!
                else
                    amnt = amnt + " + " + resp.getJsonResult()!![i].getData()?.getAmount()
            }
            alertSuccessDialog(resp.getJsonResult()!![0].getData()?.getMessage()!!, "$amnt = $amount")
        }
    }

    /**
     * Uses a local dialog rather than the shared field, so it does not replace the transfer dialog
     * the other steps use.
     */
    private fun alertSuccessDialog(message: String, amount: String) {
        try {
            val dialog = Dialog(this.activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.getAttributes()?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_trans_success)
            dialog.setCanceledOnTouchOutside(true)
            // Example: amount "500" gives "Amount is 500".
            dialog.findViewById<TextView>(R.id.tvTranAmount).text = String.format("Amount is %1s", amount)
            dialog.findViewById<TextView>(R.id.tvSuccessRechargeMsg).text = message
            dialog.findViewById<TextView>(R.id.tvOkaySRecharge).setOnClickListener {
                dialog.dismiss()
            }
            setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Step two of a transfer: apart from the amount and the trans type, the service values are
     * fixed for this gateway. The amount is the trimmed text typed by the user, not validated
     * further here.
     */
    internal fun callTransactionCharges(amount: String, bData: BenefBankData) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_ServiceId)] = transCode
        map[getString(R.string.param_ServiceTypeId)] = "5"
        map[getString(R.string.param_ServiceName)] = transName
        map[getString(R.string.param_ServiceType)] = "DMR"
        map[getString(R.string.param_Amount)] = amount
        map[getString(R.string.param_CircleId)] = "0"
        map[getString(R.string.param_Circle)] = "All"
        map[getString(R.string.param_DMRGateway)] = "MNKDMR"
        map[getString(R.string.param_Source)] = "Android"
        mCompositeDisposable.add(callApi(requestInterface!!.TransactionCharges(map), true)
                .subscribe(Consumer<BaseResponse<ChargesData>> {
                    onTransactionChargesSuccess(it, bData, amount)
                }, Consumer { onResponseFailure(it, true)
                })
        )
    }

    private fun onTransactionChargesSuccess(resp: BaseResponse<ChargesData>, bData: BenefBankData, amount: String) {
        if (super.onStatusFalse(resp, true)) return
        val element = Gson().toJson(resp)
        AppLogger.e("ChargesData json++ =>", element.toString())
        // Stored in the field before the confirmation dialog is built because that dialog reads
        // it; a null dealer debit amount throws here and no confirmation dialog appears.
        charges = resp.getJsonResult()?.getDealerDebitAmount()!!
        alertBeneficiarTransferConfirmDialog(bData, amount)
    }

    /*call UserDetail API*/
    private fun callGetUserDetailAPI() {
        // Requests the logged-in user's details by the stored user id to refresh the wallet
        // balance after a send.
        mCompositeDisposable.add(callApi(requestInterface!!.userDetailById(pref.getUserData().getUserId()!!), true)
                .subscribe(Consumer<BaseResponse<UserDetailData>> {
                    onUserResponseSuccess(it)
                }, Consumer {
                    onResponseFailure(it, true)
                })
        )
    }

    /**
     * Saves the new balance to preferences and then reads it back for display, so both the
     * navigation header and the main balance label show the stored value.
     */
    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if (super.onStatusFalse(resp, true)) return
        val element = Gson().toJson(resp)
        AppLogger.e("User Data json++ =>", element.toString())
        pref.setWalletBal(resp.getJsonResult()?.getWalletBalance()!!)
        val navigationView = MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu)
        val header = navigationView.getHeaderView(0)
        // DecimalFormat("##.##") keeps at most two decimals and drops trailing zeros, rounding
        // half-even by default. Examples: 1234.567 gives "1234.57" and 100.0 gives "100".
        header.findViewById<TextView>(R.id.tvBalance).text = String.format("%1s", DecimalFormat("##.##").format(pref.getWalletBal().toDouble()))
        // Reaches MainActivity through its static instance accessor, so that activity must exist
        // and contain tvMainBal.
        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainBal).text = String.format("%1s", DecimalFormat("##.##").format(pref.getWalletBal().toDouble()))
    }

    /*DeleteBeneficiary*/

    private fun alertDeleteDialog(message: String, accountNo: String, pos: Int) {
        // Builds a yes/no dialog from the help layout. Yes starts the delete request for the given
        // account and row position, then closes; No only closes.
        try {
            val dialog = Dialog(this.activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.getAttributes()?.windowAnimations = R.style.DialogBounceStyle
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
        } catch (e: Exception) {
        }
    }

    /**
     * Deletion is keyed by the sender mobile number and the beneficiary account number only.
     */
    private fun callDeleteBeneficiary(accNo: String, pos: Int) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_sender_mobile_no)] = mNo
        map[getString(R.string.param_beneficiary_account_no)] = accNo
        mCompositeDisposable.add(callApi(requestInterface!!.MNKDeleteBeneficiary(map), true)
                .subscribe(Consumer<BaseResponse<TransferData>> {
                    onDeleteBeneficiarySuccess(it, accNo, pos)
                }, Consumer {
                    onResponseFailure(it, true)
                })
        )
    }

    /**
     * Code "0" removes the row at the position captured when Delete was tapped and shows the
     * server message in a toast; any other code shows the message in an alert and keeps the row.
     */
    private fun onDeleteBeneficiarySuccess(resp: BaseResponse<TransferData>, accountNo: String, pos: Int) {
        if (super.onStatusFalseMoney(resp.getJsonResult()!!, true)) return
        if (resp.getJsonResult()!!.getCode() == "0") {
            Toast.makeText(this.activity!!, resp.getJsonResult()!!.getMessage()!!, Toast.LENGTH_LONG).show()
            // Removes the row locally instead of reloading the list, so no second list request is
            // made.
            adapterBank.remove(pos)
        } else {
            AppGlobal.alertDialog(this.activity!!, resp.getJsonResult()!!.getMessage()!!)
        }
    }

    private fun alertConfirmOTPDialog(id: String, pos: Int) {
        try {
            val dialog = Dialog(this.activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.getAttributes()?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_beneficiary_otp)
            dialog.setCanceledOnTouchOutside(true)


            dialog.findViewById<TextView>(R.id.tvSend).setOnClickListener {
                val otp = dialog.findViewById<TextInputEditText>(R.id.evOTP).text.toString()
                if (TextUtils.isEmpty(otp.trim())) {
                    dialog.findViewById<TextInputEditText>(R.id.evOTP).requestFocus()
                    AppGlobal.alertDialog(this.activity!!, getString(R.string.please_enter_otp))
                } else {
                    callDeleteOTPBeneficiary(id, pos, dialog.findViewById<TextInputEditText>(R.id.evOTP).text.toString().trim())
                }
                dialog.dismiss()
            }

            dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dialog.dismiss()
            }
            setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    private fun callDeleteOTPBeneficiary(beneficiaryId: String, pos: Int, otp: String) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_MobileNo)] = mNo
        map[getString(R.string.param_BENEID)] = beneficiaryId
        map[getString(R.string.param_OTP)] = otp
        mCompositeDisposable.add(callApi(requestInterface!!.DMRChannel1ValidateDeleteBeneficiaryOTP(map), true)
                .subscribe(Consumer<BaseResponse<TransferData>> {
                    onDeleteOTPBeneficiarySuccess(it, pos)
                }, Consumer {
                    onResponseFailure(it, true)
                })
        )
    }

    private fun onDeleteOTPBeneficiarySuccess(resp: BaseResponse<TransferData>, pos: Int) {
        if (super.onStatusFalseMoney(resp.getJsonResult()!!, true)) return
        if (resp.getJsonResult()!!.getCode() == "0") {
            adapterBank.remove(pos)
            AppGlobal.alertSuccessDialog(this.activity!!, resp.getJsonResult()!!.getMessage()!!)
        } else {
            AppGlobal.alertDialog(this.activity!!, resp.getJsonResult()!!.getMessage()!!)
        }

    }

}
