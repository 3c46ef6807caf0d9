/*
 * Pays money out to an agent's bank account in four steps. The agent id is prefilled from the
 * logged-in user's id and used to fetch that agent's banks into a list. Tapping a row's settlement
 * button opens a dialog for the amount and transfer mode, and the amount is sent for a charges
 * quote. A confirmation dialog then shows the details and charges before the payout request goes
 * out. Each network call is added to mCompositeDisposable and reports to its own success handler,
 * or to onResponseFailure on error. The fields transCode, transName and charges carry values from
 * one dialog to the next, so the steps must run in this order.
 */
package com.dorveria.recharge.ui.aeps.banksettlement

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BankSettlementData
import com.dramevex.communication.data.model.BankSettlementInfoData
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ChargesData
import com.dramevex.communication.data.model.TransTypeData
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist.BankTransTypeSpinnerAdapter
import com.dramevex.communication.ui.topup.pendingtopuprequestlist.BankSettlementAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import java.text.DecimalFormat
import android.view.Window

/**
 * Acts as the click listener for its own buttons and for the settlement buttons in the bank rows,
 * and as the item-selected listener for the transfer-mode spinner.
 */
class BankSettlementFragment : BaseFragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Rebuilt each time the amount dialog opens; onItemSelected reads the chosen item back from
     * it.
     */
    private lateinit var adapterTransType: BankTransTypeSpinnerAdapter

    /**
     * Each settlement tap builds a new Dialog and stores it here; the Submit listener reaches the
     * current dialog through this field.
     */
    private lateinit var dialogBank: Dialog
    private lateinit var dialogTransfer: Dialog
    private lateinit var adapterBank: BankSettlementAdapter
    /**
     * Defaults to "1" and "IMPS" until the spinner reports a selection. After that it holds the
     * chosen item's id and name, such as "NEFT". The code goes out as the payout's payment type,
     * and the name is shown as the mode on the confirm dialog.
     */
    var transCode: String = "1"
    var transName: String = "IMPS"

    /**
     * Holds dealerDebitAmount from the latest charges quote and is shown on the confirm dialog; it
     * reads "0" until the first quote arrives.
     */
    private var charges = "0"


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bank_settlement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Pads the user id to at least three digits: 7 becomes "007", 42 becomes "042", and 123 or
     * 12345 stay as they are.
     */
    private fun init() {
        view!!.findViewById<EditText>(R.id.evAgentId).setText(
            when (pref.userData.userId.toString().length) {
                1 -> "00${pref.userData.userId}"
                2 -> "0${pref.userData.userId}"
                else -> {
                    "${pref.userData.userId}"
                }
            }
        )
        view!!.findViewById<TextView>(R.id.tvReset).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvGetBank).setOnClickListener(this)
        // The adapter is given this fragment, so taps on a row's tvSettlement arrive in onClick
        // below.
        adapterBank = BankSettlementAdapter(R.layout.list_item_bank_settlement, this)
        view!!.findViewById<RecyclerView>(R.id.rvSettlement).adapter = adapterBank

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvReset -> {
                view!!.findViewById<EditText>(R.id.evAgentId).setText("")
                view!!.findViewById<EditText>(R.id.evAgentId).isEnabled = true
                // The previous agent's banks stay hidden until Get Bank looks the new id up.
                view!!.findViewById<LinearLayout>(R.id.llBankInfo).visibility = View.GONE
            }
            R.id.tvGetBank -> {
                if (isValid()) {
                    callGetBankApi()
                }
            }

            R.id.tvSettlement -> {
                // The row's position travels in the tapped view's tag and picks the bank entry
                // from adapterBank.
                val position = v!!.tag as Int
                alertBeneficiarTransferDialog(adapterBank.getItem(position))

            }

        }
    }

    /**
     * The trimmed text of the agent id field is sent; isValid has already made sure it is not
     * blank.
     */
    private fun callGetBankApi() {
        val agentId = view!!.findViewById<EditText>(R.id.evAgentId).text.toString()
        mCompositeDisposable.add(
            callApi(requestInterface.MNKGetBankdetailforPayout(agentId.trim()), true)
                .subscribe(Consumer<BaseResponse<BankSettlementData>> {
                    onResponseSuccess(it)
                }, { throwable ->
                    onResponseFailure(throwable, true)
                })
        )
    }

    /**
     * Handles the bank lookup. It shows either the bank list or the not-found text, never both.
     */
    private fun onResponseSuccess(resp: BaseResponse<BankSettlementData>) {
        // If onStatusFalse returns true, nothing else here runs and the views keep their current
        // state.
        if (onStatusFalse(resp, true)) {
            return
        }
        // The whole response is serialized to JSON and logged before use.
        val json = Gson().toJson(resp)
        AppLogger.e("BankData json++ =>", json)
        // A missing jsonResult, a null list and an empty list all count as not found.
        if (resp.jsonResult?.data.isNullOrEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.llBankInfo).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.llBankInfo).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            // The agent id is locked to the banks shown, until Reset, so a payout goes to that agent.
            view!!.findViewById<EditText>(R.id.evAgentId).isEnabled = false

            adapterBank.addAll(resp.jsonResult!!.data!!)
        }
    }

    /**
     * Opens the amount-and-mode dialog for one bank row. Submit hands the amount to
     * callTransactionCharges, which leads on to the confirm dialog.
     */
    fun alertBeneficiarTransferDialog(bData: BankSettlementInfoData) {
        try {
            dialogBank = Dialog(activity!!)
            dialogBank.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialogBank.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogBank.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialogBank.setContentView(R.layout.dialog_bank_settlement)
            dialogBank.setCanceledOnTouchOutside(true)
            // This must come after setContentView, because it looks up the spinner inside the
            // dialog's content.
            setTransTypeData()
            dialogBank.findViewById<TextView>(R.id.tvBAcHolderName).text = bData.account_holder_name
            dialogBank.findViewById<TextView>(R.id.tvBAcNo).text = bData.account_no
            dialogBank.findViewById<TextView>(R.id.tvSubmit)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val amount =
                            dialogBank.findViewById<TextInputEditText>(R.id.evAmount).text.toString()
                        // An amount that is only spaces counts as empty: focus moves to the field
                        // and an alert is shown.
                        if (TextUtils.isEmpty(amount.trim())) {
                            dialogBank.findViewById<TextInputEditText>(R.id.evAmount)
                                .requestFocus()
                            AppGlobal.alertDialog(
                                activity!!,
                                getString(R.string.please_enter_amount)
                            )

                        } else {
                            // Submit is disabled before the quote call so a second tap cannot
                            // start another. The dialog closes at once while the quote runs in the
                            // background.
                            dialogBank.findViewById<TextView>(R.id.tvSubmit).isEnabled = false
                            callTransactionCharges(
                                dialogBank.findViewById<TextInputEditText>(R.id.evAmount).text.toString()
                                    .trim(),
                                bData
                            )
                            dialogBank.dismiss()
                        }
                    }
                })


            AppGlobal.setLayoutParams(dialogBank)
            dialogBank.show()
        } catch (e: Exception) {

        }
    }

    /**
     * Asks the server what this payout will cost. Only the amount varies; the other entries are
     * fixed values naming the payout service, the circle, the gateway and the source.
     */
    internal fun callTransactionCharges(
        amount: String,
        bData: BankSettlementInfoData
    ) {
        val param = HashMap<String, String>()
        param[getString(R.string.param_ServiceId)] = "13"
        param[getString(R.string.param_ServiceTypeId)] = "5"
        param[getString(R.string.param_ServiceName)] = "AEPSPayout"
        param[getString(R.string.param_ServiceType)] = "AEPSPayout"
        param[getString(R.string.param_Amount)] = amount
        param[getString(R.string.param_CircleId)] = "0"
        param[getString(R.string.param_Circle)] = "All"
        param[getString(R.string.param_DMRGateway)] = "MNKPayout"
        param[getString(R.string.param_Source)] = "Android"
        mCompositeDisposable.add(
            callApi(requestInterface.TransactionCharges(param), true)
                .subscribe(Consumer<BaseResponse<ChargesData>> {
                    onTransactionChargesSuccess(it, bData, amount)
                }, { throwable ->
                    onResponseFailure(throwable, true)
                })
        )
    }

    private fun onTransactionChargesSuccess(
        resp: BaseResponse<ChargesData>,
        bData: BankSettlementInfoData,
        amount: String
    ) {
        // On a status-false response, the confirm dialog never opens.
        if (onStatusFalse(resp, true)) {
            return
        }
        val json = Gson().toJson(resp)
        AppLogger.e("ChargesData json++ =>", json)
        // Stored in the field so that the confirm dialog built next can show it.
        charges = resp.jsonResult?.dealerDebitAmount!!
        alertBeneficiarTransferConfirmDialog(bData, amount)



    }

    /**
     * Shows the bank details, mode, amount and charges for a last check. Confirm sends the payout;
     * Cancel just closes the dialog, and nothing is sent.
     */
    fun alertBeneficiarTransferConfirmDialog(
        bData: BankSettlementInfoData,
        amnt: String
    ) {
        try {
            dialogTransfer = Dialog(activity!!)
            dialogTransfer.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialogTransfer.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogTransfer.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialogTransfer.setContentView(R.layout.dialog_transfer_confirm)
            dialogTransfer.setCanceledOnTouchOutside(true)
            // The shared confirm layout gets the title "Confirm", and its mobile-number row is
            // hidden because a bank payout has none.
            dialogTransfer.findViewById<TextView>(R.id.tvBenTitle).text = "Confirm"
            dialogTransfer.findViewById<LinearLayout>(R.id.llMNo).visibility = View.GONE
            dialogTransfer.findViewById<TextView>(R.id.tvBeneName).text = bData.account_holder_name
            dialogTransfer.findViewById<TextView>(R.id.tvAccountNo).text = bData.account_no
            dialogTransfer.findViewById<TextView>(R.id.tvIFSC).text = bData.ifsc_code
            dialogTransfer.findViewById<TextView>(R.id.tvBank).text = bData.bank_name
            dialogTransfer.findViewById<TextView>(R.id.tvMode).text = transName
            dialogTransfer.findViewById<TextView>(R.id.tvAmount).text = amnt
            dialogTransfer.findViewById<TextView>(R.id.tvCharges).text = charges

            dialogTransfer.findViewById<TextView>(R.id.tvTranConfirm)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // The button is disabled and the dialog dismissed before the payout call,
                        // so one confirm sends one request.
                        dialogTransfer.findViewById<TextView>(R.id.tvTranConfirm).isEnabled = false
                        dialogTransfer.dismiss()
                        callSendMoney(bData, amnt)
                    }
                })
            dialogTransfer.findViewById<TextView>(R.id.tvTraCancel)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        dialogTransfer.dismiss()
                    }
                })


            AppGlobal.setLayoutParams(dialogTransfer)
            dialogTransfer.show()
        } catch (e: Exception) {

        }
    }

    /**
     * Builds the payout request from the agent id, the amount, the selected transfer code, and the
     * logged-in user's id and role id.
     */
    internal fun callSendMoney(beData: BankSettlementInfoData, amount: String) {
        val param = HashMap<String, String>()
        // The agent id is read from the field at send time, not carried over from the bank lookup.
        // The field stays locked from Get Bank until Reset, so it is the id the banks were found for.
        param[getString(R.string.param_partner_agent_id)] = view!!.findViewById<EditText>(R.id.evAgentId).text.toString().trim()
        param[getString(R.string.param_amount)] = amount
        param[getString(R.string.param_payment_type)] = transCode
        param[getString(R.string.param_Source)] = "Android"
        param[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        param[getString(R.string.param_UserType)] = pref.userData.roleId.toString()

        mCompositeDisposable.add(
            callApi(requestInterface.MNKPayout(param), true)
                .subscribe(Consumer<BaseResponse<String>> {
                    // The amount string is passed along so the success handler can show it.
                    onSendMoneySuccess(it, amount)
                }, { throwable ->
                    onResponseFailure(throwable, true)
                })
        )
    }

    /**
     * Shows the outcome of a payout that the server did not flag as failed.
     */
    private fun onSendMoneySuccess(resp: BaseResponse<String>, amount: String) {
        if (onStatusFalse(resp, true)) {
            return
        }
        // The branch depends on the amount as an integer. For "150", the success dialog shows
        // "Amount is 150". For "50", an error-style dialog shows the text returned in jsonResult.
        if (amount.toInt() >= 100) {
            alertSuccessDialog("Transfer Successfully", amount)
        } else {
            AppGlobal.alertErrorDialog(activity!!, resp.jsonResult!!)
        }

    }

    /**
     * Shows a one-off success dialog that is built locally, not kept in a field; OK only closes
     * it.
     */
    private fun alertSuccessDialog(message: String, amount: String) {

        try {
            val dialog = Dialog(activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_trans_success)
            dialog.setCanceledOnTouchOutside(true)

            // The "%1s" format prints the amount as it was entered, so "150" gives "Amount is
            // 150".
            dialog.findViewById<TextView>(R.id.tvTranAmount).text = String.format("Amount is %1s",amount)
            dialog.findViewById<TextView>(R.id.tvSuccessRechargeMsg).text = message

            dialog.findViewById<TextView>(R.id.tvOkaySRecharge)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        dialog.dismiss()

                    }
                })


            AppGlobal.setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {

        }
    }
    /**
     * Fetches the logged-in user's details to refresh the wallet balance held in pref and shown on
     * screen.
     */
    private fun callGetUserDetailAPI() {
        mCompositeDisposable.add(callApi(requestInterface.userDetailById(pref.userData.userId!!),true).
        subscribe(Consumer<BaseResponse<UserDetailData>> {
            onUserResponseSuccess(it)
        },{throwable ->
            onResponseFailure(throwable,true)
        }))
    }

    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if(onStatusFalse(resp,true)){
            return
        }
        val json = Gson().toJson(resp)
        AppLogger.e("User Data json++ =>", json)
        // The new balance is stored in pref first, and both on-screen labels are then formatted
        // from that stored value.
        pref.walletBal= resp.jsonResult?.walletBalance!!
        // MainActivity.mainInstance() supplies the hosting activity; the balance goes into the
        // navigation header and the main toolbar label.
        MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu).
        getHeaderView(0).findViewById<TextView>(R.id.tvBalance).
        text = String.format("%1s",(DecimalFormat("##.##").format(pref.walletBal.toDouble())))
        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainBal).
        text = String.format("%1s",(DecimalFormat("##.##").format(pref.walletBal.toDouble())))
    }

    /**
     * Offers two modes whose id and name are the same text, so choosing NEFT sets transCode to
     * "NEFT".
     */
    private fun setTransTypeData() {


        val data: ArrayList<TransTypeData> = ArrayList()
        data.add(TransTypeData("IMPS", "IMPS"))
        data.add(TransTypeData("NEFT", "NEFT"))
        adapterTransType = BankTransTypeSpinnerAdapter(data, activity!!)
        // Setting this fragment as the spinner's listener is what routes the user's choice into
        // transCode and transName.
        dialogBank.findViewById<Spinner>(R.id.spIMPS).adapter = adapterTransType
        dialogBank.findViewById<Spinner>(R.id.spIMPS).onItemSelectedListener = this
    }

    /**
     * Checks only that the agent id is not blank after trimming; the format of the id is left to
     * the server.
     */
    private fun isValid(): Boolean {
        if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.evAgentId).text.toString().trim())) {
            view!!.findViewById<EditText>(R.id.evAgentId).requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_agent_id))
            return false
        }

        return true
    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        // Only the mode spinner is handled here; selections from any other spinner are ignored.
        when (p0?.id) {
            R.id.spIMPS -> {
                val data = adapterTransType.getItem(p2) as TransTypeData
                transCode = data.id!!
                transName = data.name!!
            }
        }
    }

    /**
     * With nothing selected, transCode and transName keep their previous values.
     */
    override fun onNothingSelected(p0: AdapterView<*>?) {
    }
}
