/*
 * Shows a user's top-up requests for a chosen date range and lets the user file a new one through
 * a dialog. The list screen loads nothing by itself: tapping tvMyTopupRequest, or a successful
 * send, posts the dates shown in the two date fields and fills the list. The add dialog fills four
 * spinners, and this fragment is the selection listener for all of them. Each selection copies the
 * chosen entry's name, id or account into the fragment's fields, and sending reads those fields
 * together with the dialog's text inputs. Bank lists arrive from separate network calls, and a
 * parent-bank reply is dropped if the parent spinner has since moved to the other choice.
 */
package com.torvitia.communication.ui.topup.topuprequest

import android.app.DatePickerDialog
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
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ParentTypeData
import com.dramevex.communication.data.model.TopupRequestData
import com.dramevex.communication.data.model.TransTypeData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist.BankTransTypeSpinnerAdapter
import com.dramevex.communication.ui.topup.topuprequest.BankParentTypeSpinnerAdapter
import com.dramevex.communication.ui.topup.topuprequest.MyTopupRequestAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.dialog_add_topup_request.*
import kotlinx.android.synthetic.main.fragment_topup_request.view.*

import java.util.Calendar

class TopupRequestFragment : BaseFragment(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {
    /**
     * Selection state for the add dialog, written only by onItemSelected and read by
     * callSendTopupRequestAPI. Ids start at "0" and names at "" until a spinner reports a choice.
     * Opening a new dialog does not reset them, so earlier values stay until the new spinners
     * report their selections.
     */
    var paymentName = ""

    var paymentId = "0"

    var parentID = "0"

    var parentName = ""

    var parentTypeID = "0"

    var parentTypeName = ""

    var parentTypeAcNo = ""

    var bankID = "0"

    var bankName = ""

    var bankAcNo = ""
    /**
     * Given this fragment; onClick handles the ivMoreLess taps and finds the row through the
     * position held in the tapped view's tag.
     */
    private lateinit var adapterMytopuprequest: MyTopupRequestAdapter
    private lateinit var adapterParent: BankTransTypeSpinnerAdapter
    private lateinit var adapterPayment: BankTransTypeSpinnerAdapter
    /**
     * Both bank spinner adapters are replaced on every matching bank-list reply rather than
     * updated in place.
     */
    private lateinit var adapterParentType: BankParentTypeSpinnerAdapter
    private lateinit var adapterMyBank: BankParentTypeSpinnerAdapter
    /**
     * Rebuilt each time the add dialog opens. onItemSelected and the bank-list handlers reach the
     * spinners through it, so none of them may run before the first dialog exists, or the lateinit
     * access throws.
     */
    private lateinit var dialog: Dialog
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_topup_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Both date fields start at AppGlobal.currDate, so the first query covers a single day until
     * the user picks other dates.
     */
    private fun init() {
        adapterMytopuprequest = MyTopupRequestAdapter(R.layout.list_item_topup_request, this)
        requireView().rvTopupRequest.adapter = adapterMytopuprequest
        requireView().tvStartDate.text = AppGlobal.currDate
        requireView().tvEndDate.text = AppGlobal.currDate
        requireView().tvStartDate.setOnClickListener(this)
        requireView().tvEndDate.setOnClickListener(this)
        // Users with roleId 1 never see the add button and so cannot open the dialog. Its listener
        // is still attached below.
        if (pref.userData.roleId == 1) {
            requireView().tvAddTopupReq.visibility = View.GONE
        }
        requireView().tvAddTopupReq.setOnClickListener(this)
        requireView().tvMyTopupRequest.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvAddTopupReq -> alertSendRequestDialog()
            R.id.tvStartDate -> setDatePickerDialog(requireView().tvStartDate)
            R.id.tvEndDate -> setDatePickerDialog(requireView().tvEndDate)
            R.id.ivMoreLess -> {
                // The tag must hold the row position as an Int, or the cast throws. isMore must be
                // non-null for the !! to pass. The flipped item is then handed back to the adapter
                // for that same position.
                val pos = v.tag as Int
                val data = adapterMytopuprequest.getItem(pos)
                data.isMore = !data.isMore!!
                adapterMytopuprequest.update(pos, data)
            }
            R.id.tvMyTopupRequest -> callMyTopupRequestListAPI()
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            // Cash (id "2") takes no bank details. The my-bank fields are cleared, so they are
            // sent empty, and both bank rows are hidden. Any other type shows the rows again. The
            // parent-bank fields are left as they are in both cases.
            R.id.spPaymentType -> {
                val data = adapterPayment.getItem(position) as TransTypeData
                paymentName = data.name!!
                paymentId = data.id!!
                if (paymentId == "2") {
                    bankName = ""
                    bankID = "0"
                    bankAcNo = ""
                    dialog.findViewById<TextView>(R.id.tvTitleParentBank).visibility = View.GONE
                    dialog.findViewById<Spinner>(R.id.spParentBank).visibility = View.GONE
                    dialog.findViewById<TextView>(R.id.tvTitleMyBank).visibility = View.GONE
                    dialog.findViewById<Spinner>(R.id.spMyBank).visibility = View.GONE
                } else {
                    dialog.findViewById<TextView>(R.id.tvTitleParentBank).visibility = View.VISIBLE
                    dialog.findViewById<Spinner>(R.id.spParentBank).visibility = View.VISIBLE
                    dialog.findViewById<TextView>(R.id.tvTitleMyBank).visibility = View.VISIBLE
                    dialog.findViewById<Spinner>(R.id.spMyBank).visibility = View.VISIBLE
                }
            }
            R.id.spParent -> {
                val data = adapterParent.getItem(position) as TransTypeData
                // Position 0 is Admin and loads the admin bank list; any other position loads the
                // parent bank list. The request only starts here, and its reply is handled later,
                // so the reply handlers' selection check sees the position chosen now.
                if (position == 0) callCompanyToAdminParentBankListAPI() else callParentBankListAPI()
                parentName = data.name!!
                parentID = data.id!!
            }
            R.id.spParentBank -> {
                // The entry may be the placeholder with id "0" and account "-". It is copied like
                // any real bank and sent as such.
                val data = adapterParentType.getItem(position) as ParentTypeData
                parentTypeName = data.bankName!!
                parentTypeID = data.id!!
                parentTypeAcNo = data.bankAccount!!
            }
            R.id.spMyBank -> {
                val data = adapterMyBank.getItem(position) as ParentTypeData
                bankName = data.bankName!!
                bankID = data.id!!
                bankAcNo = data.bankAccount!!
            }
            else -> {}
        }
    }

    /**
     * Nothing to do here; the fields keep the last reported selection.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    private fun alertSendRequestDialog() {
        try {
            // activity!! throws when the fragment is detached, and the catch below then ends the
            // method without showing any dialog.
            dialog = Dialog(activity!!)
            // Android requires requestFeature before setContentView and throws otherwise, so this
            // order must stay.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (dialog.window != null && dialog.window!!.attributes != null) {
                dialog.window!!.attributes.windowAnimations = R.style.DialogBounceStyle
            }
            dialog.setContentView(R.layout.dialog_add_topup_request)
            dialog.setCanceledOnTouchOutside(true)

            // Setting an adapter on a Spinner triggers onItemSelected for position 0. For spParent
            // that is "Admin", so opening the dialog also requests the admin bank list while
            // callParentBankListAPI runs. Each response is used only while its choice is still
            // selected, so the admin bank list is shown for "Admin" whichever arrives last.
            setPaymentType()
            setParent()
            callParentBankListAPI()
            // The my-bank list does not depend on the parent choice, so it is requested once per
            // dialog.
            callMyBankListAPI()

            dialog.findViewById<TextView>(R.id.tvSendRequest).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // The request copies the dialog's inputs into its map before dismiss runs,
                        // so closing the dialog at once loses nothing. The dialog closes whether
                        // or not the send later succeeds.
                        if (isValid()) {
                            callSendTopupRequestAPI()
                            dialog.dismiss()
                        }
                    }
                }
            )
            dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        dialog.dismiss()
                    }
                }
            )
            setLayoutParams(dialog)
            dialog.show()
        } catch (ignored: Exception) {

        }
    }

    /**
     * The entry order here is the spinner order, so the first entry, id "1", is the one selected
     * when the dialog opens. Only the id "2" entry changes the form (see onItemSelected).
     */
    private fun setPaymentType() {
        val paymentTypeData: ArrayList<TransTypeData> = ArrayList()
        paymentTypeData.add(TransTypeData("1", "DD"))
        paymentTypeData.add(TransTypeData("2", "Cash"))
        paymentTypeData.add(TransTypeData("3", "Cheque"))
        paymentTypeData.add(TransTypeData("5", "NEFT"))
        paymentTypeData.add(TransTypeData("6", "RGTS"))
        paymentTypeData.add(TransTypeData("7", "ATMTransfer"))
        paymentTypeData.add(TransTypeData("8", "IMPS"))
        paymentTypeData.add(TransTypeData("9", "Transfer"))
        paymentTypeData.add(TransTypeData("10", "Money Transfer"))
        paymentTypeData.add(TransTypeData("4", "None"))

        adapterPayment = BankTransTypeSpinnerAdapter(paymentTypeData, activity!!)
        dialog.findViewById<Spinner>(R.id.spPaymentType).adapter = adapterPayment
        dialog.findViewById<Spinner>(R.id.spPaymentType).onItemSelectedListener = this
    }

    /**
     * onItemSelected treats position 0 as Admin, so "Admin" must stay first in this list.
     */
    private fun setParent() {
        val paymentTypeData: ArrayList<TransTypeData> = ArrayList()
        paymentTypeData.add(TransTypeData("1", "Admin"))
        paymentTypeData.add(TransTypeData("2", "Parent"))

        adapterParent = BankTransTypeSpinnerAdapter(paymentTypeData, activity!!)
        dialog.findViewById<Spinner>(R.id.spParent).adapter = adapterParent
        dialog.findViewById<Spinner>(R.id.spParent).onItemSelectedListener = this
    }

    /**
     * Checks, in order, that the amount and then the reference id are non-blank after trimming,
     * and focuses the first empty one. It does not check the bank or payment choices or whether
     * the amount is a number.
     */
    private fun isValid(): Boolean {
        if (TextUtils.isEmpty(dialog.evTransferAmount.text.toString().trim())) {
            dialog.evTransferAmount.requestFocus()
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_transfer_amount))
            return false
        } else if (TextUtils.isEmpty(dialog.evReferenceId.text.toString().trim())) {
            dialog.evReferenceId.requestFocus()
            AppGlobal.alertDialog(activity, getString(R.string.please_enter_reference_id))
            return false
        }
        return true
    }

    private fun callSendTopupRequestAPI() {
        // Every value is a string. Names and account numbers are sent, not the bank ids, and for
        // Cash the child bank name and account go empty. The parent spinner's id is sent under
        // both the parent id and parent type keys, so Admin sends "1" in both and Parent sends "2"
        // in both.
        val map: HashMap<String, String> = HashMap()
        map[getString(R.string.param_ParentBankName)] = parentTypeName
        map[getString(R.string.param_ParentBankAccount)] = parentTypeAcNo
        map[getString(R.string.param_ChildBankName)] = bankName
        map[getString(R.string.param_ChildAccountNo)] = bankAcNo
        map[getString(R.string.param_RefrenceId)] = dialog.evReferenceId.text.toString().trim()
        map[getString(R.string.param_PaymentType)] = paymentName
        map[getString(R.string.param_TransferAmount)] =
            dialog.evTransferAmount.text.toString().trim()
        map[getString(R.string.param_Remark)] = dialog.evRemark.text.toString().trim()
        map[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        map[getString(R.string.param_ParentId)] = parentID
        map[getString(R.string.param_ParentType)] = parentID
        mCompositeDisposable.add(
            callApi(requestInterface.sendTopupRequest(map), true)
                .subscribe(
                    { response: BaseResponse<TopupRequestData> ->
                        onResponseSuccess(
                            response
                        )
                    }) { throwable: Throwable ->
                    onResponseFailure(
                        throwable,
                        true
                    )
                }
        )
    }

    private fun onResponseSuccess(resp: BaseResponse<TopupRequestData>) {
        // A false status is left to onStatusFalse. Only a successful reply shows the server's
        // message and reloads the list for the current date fields.
        if (super.onStatusFalse(resp, true)) return
        val jsonObj = Gson().toJson(resp)
        AppLogger.e("SendTopuprequest json++ =>", jsonObj)
        Toast.makeText(activity!!, resp.message, Toast.LENGTH_LONG).show()
        callMyTopupRequestListAPI()
    }

    private fun callMyTopupRequestListAPI() {
        val jsonObject = JsonObject()
        // Dates are sent as the fields show them: yyyy-MM-dd after a pick, or in
        // AppGlobal.currDate's form before one. Nothing checks that the start date is not after
        // the end date.
        jsonObject.addProperty("FromDate", requireView().tvStartDate.text.toString().trim())
        jsonObject.addProperty("ToDate", requireView().tvEndDate.text.toString().trim())

        val map: HashMap<String, Any> = HashMap()
        // The two dates travel as one nested JSON object under the param_fromToDate key, next to a
        // plain user id string, which is why the map holds Any.
        map[getString(R.string.param_fromToDate)] = jsonObject
        map[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        mCompositeDisposable.add(
            callApi(requestInterface.myTopupRequest(map), true)
                .subscribe(
                    { response: BaseResponse<ArrayList<TopupRequestData>> ->
                        onTopupRequestListResponseSuccess(
                            response
                        )
                    }) { throwable: Throwable -> onResponseFailure(throwable, true) }
        )
    }

    private fun onTopupRequestListResponseSuccess(resp: BaseResponse<ArrayList<TopupRequestData>>) {
        if (super.onStatusFalse(resp, true)) return
        val jsonObj = Gson().toJson(resp)
        AppLogger.e("TopuprequestList json++ =>", jsonObj)
        // A null or empty result shows tvNotFound and hides llTopup. Otherwise the rows are passed
        // to the adapter through addAll.
        if (resp.jsonResult == null || resp.jsonResult!!.isEmpty()) {
            requireView().tvNotFound.visibility = View.VISIBLE
            requireView().llTopup.visibility = View.GONE
        } else {
            requireView().tvNotFound.visibility = View.GONE
            requireView().llTopup.visibility = View.VISIBLE

            adapterMytopuprequest.addAll(resp.jsonResult!!)
        }
    }

    private fun callParentBankListAPI() {
        // The user's own id selects the parent bank list. It must be non-null, or the !! throws
        // before any request is made.
        val userId = pref.userData.userId!!
        mCompositeDisposable.add(
            callApi(requestInterface.BankDetailByParentId(userId), true)
                .subscribe(
                    { response: BaseResponse<ArrayList<ParentTypeData>> ->
                        onParentBankSuccess(
                            response
                        )
                    }) { throwable: Throwable -> onResponseFailure(throwable, true) }
        )
    }

    private fun onParentBankSuccess(resp: BaseResponse<ArrayList<ParentTypeData>>) {
        if (super.onStatusFalse(resp, true)) return
        val jsonObj = Gson().toJson(resp)
        AppLogger.e("ParentBankList json++ =>", jsonObj)
        // A parent-bank reply that arrives while Admin is selected is dropped, so it cannot
        // replace the admin list.
        if (dialog.findViewById<Spinner>(R.id.spParent).selectedItemPosition == 0) return
        // A null list is taken as an empty one, so it gets the placeholder below.
        if (resp.jsonResult == null) resp.JsonResult = ArrayList()

        // An empty list becomes a single placeholder with id "0" and account "-". The spinner is
        // therefore never empty, and its automatic first selection copies that placeholder into
        // the parentType fields.
        if (resp.jsonResult == null || resp.jsonResult!!.isEmpty()) {
            val placeholderBank = ParentTypeData()
            placeholderBank.bankName = "No Any Parent Bank Data"
            placeholderBank.bankAccount = "-"
            placeholderBank.id = "0"
            resp.jsonResult!!.add(0, placeholderBank)
        }
        // Setting a new adapter makes the spinner select position 0 again, which overwrites the
        // parentType fields with the first entry of this list.
        adapterParentType = BankParentTypeSpinnerAdapter(resp.jsonResult!!, activity!!)
        dialog.findViewById<Spinner>(R.id.spParentBank).adapter = adapterParentType
        dialog.findViewById<Spinner>(R.id.spParentBank).onItemSelectedListener = this
    }

    private fun callCompanyToAdminParentBankListAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.AdminBankDetail(), true)
                .subscribe(
                    { response: BaseResponse<ArrayList<ParentTypeData>> ->
                        onCompanyToAdminParentBankSuccess(
                            response
                        )
                    }) { throwable: Throwable -> onResponseFailure(throwable, true) }
        )
    }

    private fun onCompanyToAdminParentBankSuccess(resp: BaseResponse<ArrayList<ParentTypeData>>) {
        if (super.onStatusFalse(resp, true)) return
        val jsonObj = Gson().toJson(resp)
        AppLogger.e("ParentBankList json++ =>", jsonObj)
        // An admin reply is dropped unless Admin (position 0) is still selected.
        if (dialog.findViewById<Spinner>(R.id.spParent).selectedItemPosition != 0) return
        // A null list is taken as an empty one, so it gets the placeholder below.
        if (resp.jsonResult == null) resp.JsonResult = ArrayList()

        // Same placeholder rule as the parent-bank reply, so both replies fill spParentBank in the
        // same shape.
        if (resp.jsonResult == null || resp.jsonResult!!.isEmpty()) {
            val placeholderBank = ParentTypeData()
            placeholderBank.bankName = "No Any Parent Bank Data"
            placeholderBank.bankAccount = "-"
            placeholderBank.id = "0"
            resp.jsonResult!!.add(0, placeholderBank)
        }
        adapterParentType = BankParentTypeSpinnerAdapter(resp.jsonResult!!, activity!!)
        dialog.findViewById<Spinner>(R.id.spParentBank).adapter = adapterParentType
        dialog.findViewById<Spinner>(R.id.spParentBank).onItemSelectedListener = this
    }

    private fun callMyBankListAPI() {
        // Looked up by the same user id as the parent list, but through BankDetailByUserId, and
        // shown whatever the parent choice is.
        val userId = pref.userData.userId!!
        mCompositeDisposable.add(
            callApi(requestInterface.BankDetailByUserId(userId), true)
                .subscribe(
                    { response: BaseResponse<ArrayList<ParentTypeData>> ->
                        onMyBankSuccess(
                            response
                        )
                    }) { throwable: Throwable -> onResponseFailure(throwable, true) }
        )
    }

    private fun onMyBankSuccess(resp: BaseResponse<ArrayList<ParentTypeData>>) {
        if (super.onStatusFalse(resp, true)) return
        val jsonObj = Gson().toJson(resp)
        AppLogger.e("MyBankList json++ =>", jsonObj)
        // A null list is taken as an empty one, so it gets the placeholder below.
        if (resp.jsonResult == null) resp.JsonResult = ArrayList()

        // Same placeholder rule with its own label. Its first selection sets bankName, bankID and
        // bankAcNo, which a later Cash choice clears.
        if (resp.jsonResult == null || resp.jsonResult!!.isEmpty()) {
            val placeholderBank = ParentTypeData()
            placeholderBank.bankName = "No Any My Bank Data"
            placeholderBank.bankAccount = "-"
            placeholderBank.id = "0"
            resp.jsonResult!!.add(0, placeholderBank)
        }
        adapterMyBank = BankParentTypeSpinnerAdapter(resp.jsonResult!!, activity!!)
        dialog.findViewById<Spinner>(R.id.spMyBank).adapter = adapterMyBank
        dialog.findViewById<Spinner>(R.id.spMyBank).onItemSelectedListener = this
    }

    private fun setDatePickerDialog(tvDate: TextView) {
        // Use the current date as the default date in the picker
        val c = Calendar.getInstance()
        // The picker always opens on today's date, not on the date already shown in tvDate.
        val year = c[Calendar.YEAR]
        // Calendar months are 0-based, and the listener adds 1 when writing. Picking the fifth of
        // March gives monthOfYear 2, which is written as YYYY-03-05.
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        // Create a new DatePickerDialog that writes the picked date into tvDate and show it
        DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, selectedYear, monthOfYear, dayOfMonth ->
            tvDate.text = String.format("%d-%02d-%02d", selectedYear, monthOfYear + 1, dayOfMonth)
        }, year, month, day).show()
    }
}
