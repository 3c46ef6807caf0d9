/*
 * Lets the user record an outstanding voucher against another user. The screen first fills a type
 * spinner with three fixed user types, and picking a type loads the users of that type. For a user
 * whose role is not 1, the type row is hidden and the users under the current user are loaded
 * instead. Both loads end in onResponseSuccess, which rebuilds the user spinner; its selection
 * sets toId. Submit checks the amount and posts fromId, toId, type, amount and remark. On success
 * it shows the server message and clears the text fields.
 */
package com.jalnodor.ui.home.outstanding.addoutstanding

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.OutStandingData
import com.dramevex.communication.data.model.TypeUser
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.balancetransfer.TypeUserSpinnerAdapter
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

class AddOutStandingActivity : BaseActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener {
    private lateinit var adapterUserType: UserTypeOutSpinnerAdapter
    /**
     * Id of the selected user type, set from arTypeUser on each type selection.
     */
    private var userType = 0
    private val arTypeUser = ArrayList<TypeUser>()
    /**
     * Id of the chosen recipient, sent as the toId parameter; it stays "0" until a user is picked
     * in spSelUserType.
     */
    private var toId:String="0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_out_standing)
        init()
    }

    private fun init() {
        findViewById<TextView>(R.id.tvTitle).text = "Add OutStanding"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
        setTypeUserData()

        // Role 1 picks a user type first; any other role hides that row and loads its own child
        // users directly.
        if(pref.userData.roleId!=1){
            callUserByParentId()
            findViewById<LinearLayout>(R.id.llUType).visibility=View.GONE
        }
    }

    private fun setTypeUserData() {
        // Positions map to ids 2, 3 and 4, so position 1 ("Distributor") gives userType 3.
        arTypeUser.add(TypeUser(2, "MasterDistributor"))
        arTypeUser.add(TypeUser(3, "Distributor"))
        arTypeUser.add(TypeUser(4, "Dealer"))
        val adapter = TypeUserSpinnerAdapter(arTypeUser, this)
        findViewById<Spinner>(R.id.spUserType).adapter = adapter
        findViewById<Spinner>(R.id.spUserType).onItemSelectedListener = this
    }
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // One listener serves both spinners, so the parent's id decides the branch.
        when (parent?.id) {
            adnantelecom.mobilerecharge.com.R.id.spUserType -> {
                userType = arTypeUser[pos].id!!
                AppLogger.e("User Type", userType.toString())
                 findViewById<TextView>(R.id.tvSelectUser).text = arTypeUser[pos].userType
                 // Each type change replaces the user list with the users of the new type.
                 callUserTypeAPI(userType)
            }
            adnantelecom.mobilerecharge.com.R.id.spSelUserType -> {
                // The user spinner's items are UserTypeData, so the cast holds; picking the
                // placeholder entry sets toId to "0".
                val data = adapterUserType.getItem(pos) as UserTypeData
                toId = data.id!!
            }
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
    private fun callUserTypeAPI(uType:Int) {
        mCompositeDisposable.add(
            callApi(requestInterface.usersByType(uType),true)
                .subscribe(
                    { resp -> onResponseSuccess(resp) },{ throwable -> onResponseFailure(throwable, true)}
                )
        )
    }
    private fun callUserByParentId() {
        mCompositeDisposable.add(
            callApi(requestInterface.userByParentId(pref.userData.userId.toString()),true)
                .subscribe(
                    { resp -> onResponseSuccess(resp) },{ throwable -> onResponseFailure(throwable, true)}
                )
        )
    }
    /**
     * Both user-list calls end here. Each result replaces the user spinner's adapter, an empty one
     * with a "No Any Data" entry (id "0"). A null result leaves the previous adapter and toId in place.
     */
    private fun onResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
        if (super.onStatusFalse(resp, true)) {
            return
        }
        val json = Gson().toJson(resp)
        AppLogger.e("UserTypeData json++ =>", json)
        if (resp.jsonResult == null)
        {
        }
        else
        {
            // Placeholder entry shown when the list has no users
            if (resp.jsonResult.isNullOrEmpty())
            {
                val data = UserTypeData().apply { userName = "No Any Data"
                    id="0"
                }
                resp.jsonResult!!.add(0,data)
            }
            adapterUserType = UserTypeOutSpinnerAdapter(resp.jsonResult!!, this)
            findViewById<Spinner>(R.id.spSelUserType).adapter = adapterUserType
            findViewById<Spinner>(R.id.spSelUserType).onItemSelectedListener = this
        }

    }
    private fun callAddOutStandingAPI()
    {
        val params = HashMap<String, Any>()
        // The sender is always the logged-in user and transactionType is fixed at "1". Amount and
        // remark are trimmed, so "  250 " is sent as "250".
        params[this.getString(R.string.param_fromId)] = pref.userData.userId.toString()
        params[this.getString(R.string.param_toId)] = toId
        params[this.getString(R.string.param_transactionType)] = "1"
        params[this.getString(R.string.param_amount)] =  findViewById<TextInputEditText>(R.id.evAmount).text.toString().trim()
        params[this.getString(R.string.param_remark)] =  findViewById<TextInputEditText>(R.id.evRemark).text.toString().trim()
        mCompositeDisposable.add(
            callApi(requestInterface.AddoustandingVoucher(params),true)
                .subscribe(
                    { resp -> onOutStandingResponseSuccess(resp) },{ throwable -> onResponseFailure(throwable, true)}
                )
        )
    }

    private fun onOutStandingResponseSuccess(resp: BaseResponse<OutStandingData>) {
        if (super.onStatusFalse(resp, true)) {
            return
        }
        val json = Gson().toJson(resp)
        AppLogger.e("AddOutStanding Data json++ =>", json)
        AppGlobal.alertSuccessDialog(this, resp.message!!)
        // Only the amount and remark are cleared. toId and both spinner selections stay, so a
        // second submit goes to the same recipient.
        setClearText()

    }

    override fun onClick(v: View?) {
        when(v?.id)
        {
            adnantelecom.mobilerecharge.com.R.id.ivBack->onBackPressed()

            adnantelecom.mobilerecharge.com.R.id.tvSubmit->{
                // The request is sent only when isValid passes.
                if(isValid())
                {
                    callAddOutStandingAPI()
                }
            }
        }
    }

    private fun setClearText()
    {
        findViewById<TextInputEditText>(R.id.evAmount).setText("")
        findViewById<TextInputEditText>(R.id.evRemark).setText("")
    }
    private fun isValid(): Boolean {
        // Only the amount is checked, and only for being blank after trimming; an empty remark is
        // accepted. On failure, focus moves to the amount field and a dialog explains why.
        return if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.evAmount).text.toString().trim())) {
            findViewById<TextInputEditText>(R.id.evAmount).requestFocus()
            AppGlobal.alertDialog(this,getString(R.string.please_enter_amount))
            false
        } else true
    }
}
