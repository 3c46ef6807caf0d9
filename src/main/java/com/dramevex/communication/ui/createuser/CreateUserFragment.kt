/*
 * Creates a child account one role below the logged-in user. onViewCreated fixes userType from the
 * stored role and shows its label. A tap on submit runs isValid, then callCreateUserAPI, which
 * posts the trimmed form fields as a string map. onUserResponseSuccess shows the server message
 * and empties the inputs. userType is the only state: it is set once per view and read by every
 * request.
 */
package com.dramevex.communication.ui.createuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_create_user.*

/**
 * Creates a user of the role just below the logged-in user's (admin → MDS → distributor → dealer),
 * with the logged-in user as parent.
 */
class CreateUserFragment : BaseFragment(), View.OnClickListener {

    // Role id of the user to create, sent as the UserType parameter. It stays 0 until
    // onViewCreated sets it.
    private var userType = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Next role down: roleId 1 gives 2 ("MasterDistributor") and 2 gives 3 ("Distributor").
        // Any other result, such as 4, is labelled "Dealer". The !! throws if the stored roleId is
        // null.
        userType = pref.userData.roleId!! + 1
        tvUserType.text = when (userType) {
            2 -> "MasterDistributor"
            3 -> "Distributor"
            else -> "Dealer"
        }
        tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSubmit -> {
                if (isValid()) callCreateUserAPI()
            }
        }
    }

    // Parameter keys come from string resources, and each value is trimmed, so "  abc " is sent as
    // "abc".
    private fun callCreateUserAPI() {
        val params = HashMap<String, String>()
        params[getString(R.string.param_UserName)] = evUserName.text.toString().trim()
        params[getString(R.string.param_MobileNo)] = evMobileNo.text.toString().trim()
        params[getString(R.string.param_FirstName)] = evFirstName.text.toString().trim()
        params[getString(R.string.param_LastName)] = evLastName.text.toString().trim()
        params[getString(R.string.param_Email)] = evEmailId.text.toString().trim()
        params[getString(R.string.param_Pincode)] = evPincode.text.toString().trim()
        params[getString(R.string.param_UserType)] = userType.toString()
        // The logged-in user becomes the parent of the new account.
        params[getString(R.string.param_ParentId)] = pref.userData.userId.toString()
        mCompositeDisposable.add(
            callApi(requestInterface.users(params), true)
                .subscribe({ onUserResponseSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onUserResponseSuccess(resp: BaseResponse<UserTypeData>) {
        // Stops here when onStatusFalse reports the response as failed and has already dealt with
        // it.
        if (super.onStatusFalse(resp, true)) return
        AppLogger.e("UserTypeData json++ =>", Gson().toJson(resp))
        AppGlobal.alertSuccessDialog(activity!!, resp.message!!)
        // Clearing readies the form for another user; userType is kept because the role to create
        // does not change.
        evUserName.setText("")
        evMobileNo.setText("")
        evFirstName.setText("")
        evLastName.setText("")
        evEmailId.setText("")
        evPincode.setText("")
    }

    // Checks run in form order and stop at the first failing field, which gets focus and an alert.
    // The fields checked are user name, mobile, first name, last name and pincode.
    private fun isValid(): Boolean {
        if (evUserName.text.toString().trim().isEmpty()) {
            evUserName.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_shop_name))
            return false
        }
        val mobile = evMobileNo.text.toString().trim()
        if (mobile.isEmpty()) {
            evMobileNo.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_mobile_no))
            return false
        }
        // Length is counted after trimming, so " 9876543210 " passes and "98765 43210", with 11
        // characters, fails.
        if (mobile.length != 10) {
            evMobileNo.requestFocus()
            AppGlobal.alertDialog(activity!!, "Please enter valid 10 digit phone number!!!")
            return false
        }
        if (evFirstName.text.toString().trim().isEmpty()) {
            evFirstName.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_firstname))
            return false
        }
        if (evLastName.text.toString().trim().isEmpty()) {
            evLastName.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_lastname))
            return false
        }
        if (evPincode.text.toString().trim().isEmpty()) {
            evPincode.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_pincode))
            return false
        }
        return true
    }
}
