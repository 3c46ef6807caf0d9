/*
 * Fills the edit fields from a UserDetailData that arrives as JSON in the intent, then sends every
 * field back, trimmed, to users() with the signed-in user's id. On a successful reply, the profile
 * the server returns is turned back into JSON and set as the activity result before the success
 * dialog appears. The request goes through callApi and is tracked in mCompositeDisposable.
 */
package com.dramevex.communication.ui.settings.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_edit_profile.*

/**
 * Edits the profile MyProfileActivity passes as JSON under ARG_USER_DETAIL and saves it with
 * users(PUT); the saved profile goes back under the same key with RESULT_OK.
 */
class EditProfileActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        init()
    }

    private fun init() {
        tvTitle.text = "Edit Profile"
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)

        // The extra must hold UserDetailData JSON. A field missing from the JSON comes out null,
        // and setText with null leaves that field empty.
        val user: UserDetailData = Gson().fromJson(intent.getStringExtra("ARG_USER_DETAIL"), UserDetailData::class.java)
        evFirstName.setText(user.firstName)
        evLastName.setText(user.lastName)
        evAlternateMno.setText(user.alternativeMobileNo)
        evEmail.setText(user.email)
        evAEmail.setText(user.alternativeEmail)
        evPermanentAddress.setText(user.permanentAddress)
        evCurrentAdd.setText(user.currentAddress)
        evPincode.setText(user.pincode)
        evPanNo.setText(user.panNo)
        evAadharcardNo.setText(user.aadharNo)
        evGSTNo.setText(user.gstNo)
        evCompName.setText(user.companyName)
        evCompAddress.setText(user.companyAddress)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.tvSubmit -> callEditProfileAPI()
        }
    }

    private fun callEditProfileAPI() {
        // Every field is sent even when it is empty, so clearing a field sends an empty string for
        // it rather than leaving it out.
        val param = HashMap<String, String>()
        param[getString(R.string.param_FirstName)] = evFirstName.text.toString().trim()
        param[getString(R.string.param_LastName)] = evLastName.text.toString().trim()
        param[getString(R.string.param_AlternativeMobileNo)] = evAlternateMno.text.toString().trim()
        param[getString(R.string.param_Email)] = evEmail.text.toString().trim()
        param[getString(R.string.param_AlternativeEmail)] = evAEmail.text.toString().trim()
        param[getString(R.string.param_PermanentAddress)] = evPermanentAddress.text.toString().trim()
        param[getString(R.string.param_CurrentAddress)] = evCurrentAdd.text.toString().trim()
        param[getString(R.string.param_Pincode)] = evPincode.text.toString().trim()
        param[getString(R.string.param_PanNo)] = evPanNo.text.toString().trim()
        param[getString(R.string.param_AadharNo)] = evAadharcardNo.text.toString().trim()
        param[getString(R.string.param_GstNo)] = evGSTNo.text.toString().trim()
        param[getString(R.string.param_CompanyName)] = evCompName.text.toString().trim()
        param[getString(R.string.param_CompanyAddress)] = evCompAddress.text.toString().trim()
        // The user id comes from the stored user data, not from the profile that was passed in.
        mCompositeDisposable.add(
            callApi(requestInterface.users(param, pref.getUserData().userId!!), true)
                .subscribe({ onEditProfileSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onEditProfileSuccess(resp: BaseResponse<UserDetailData>) {
        if (onStatusFalse(resp, true)) {
            return
        }
        // The server's returned profile is passed back, not the typed values, so the calling
        // screen shows what was actually saved.
        val json = Gson().toJson(resp.jsonResult)
        AppLogger.e("Edit Profile json++ =>", json)
        // The result is set before the dialog, so it is already in place whenever the activity
        // finishes.
        setResult(Activity.RESULT_OK, Intent().putExtra("ARG_USER_DETAIL", json))
        AppGlobal.alertSuccessExitDialog(this, resp.message!!, this)
    }
}
