/*
 * Fetches the signed-in user's details when the screen opens and shows them in read-only text
 * fields. The edit action sends them as JSON to EditProfileActivity, and the edited copy that
 * comes back is shown. The user field connects these steps: it is set from the detail response,
 * read when edit is tapped, and replaced in onActivityResult. The detail response also stores the
 * wallet balance in preferences.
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
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_my_profile.*

import org.jetbrains.anko.startActivityForResult

class MyProfileActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned after the detail call succeeds and after each saved edit. Tapping edit before then
     * does nothing.
     */
    private lateinit var user: UserDetailData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)

        init()
    }

    private fun init() {
        tvTitle.text = getString(R.string.my_profile)
        ivBack.setOnClickListener(this)
        tvEditProfile.setOnClickListener(this)

        // Runs from onCreate, so the details are requested again whenever the activity is
        // recreated.
        callGetUserDetailAPI()
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.tvEditProfile -> {
                // Request code 105 and the key ARG_USER_DETAIL must match the ones checked and
                // read in onActivityResult.
                if (::user.isInitialized) startActivityForResult<EditProfileActivity>(105, "ARG_USER_DETAIL" to Gson().toJson(user))
            }

            adnantelecom.mobilerecharge.com.R.id.ivBack -> {
                onBackPressed()
            }
        }
    }


    /**
     * Called when user tries to gets user detail
     */
    private fun callGetUserDetailAPI() {

        // Requires a user id in the saved login data. The !! throws if it is null, before any
        // request is made.
        val userId: Int = getPref().userData.userId!!
        mCompositeDisposable.add(callApi(requestInterface.userDetailById(userId), true)
                .subscribe({ response ->
                    onUserResponseSuccess(response)
                }, { e -> onResponseFailure(e, true) }))
    }

    /**
     * Called when Web API returns successful response.
     * @param resp: object of BaseResponse.
     */
    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {

        // When the base status check returns true, user stays unset and the fields stay empty.
        if (super.onStatusFalse(resp, true)) {
            return
        }

        var json: String = Gson().toJson(resp)
        AppLogger.e("User Data json++ =>", json)
        // The balance is stored before the screen is filled. A null result or null balance throws
        // here, so user is not assigned either.
        getPref().walletBal = resp.jsonResult?.walletBalance!!

        user = resp.jsonResult!!

        setUserData(user)

    }

    /**
     * Copies each field straight onto its label. It is used both for the server response and for
     * the copy returned by the editor.
     */
    private fun setUserData(user: UserDetailData) {
        tvUserName.text = user.userName
        tvMobileNo.text = user.mobileNo
        tvFName.text = user.firstName
        tvLName.text = user.lastName
        tvAlternateMno.text = user.alternativeMobileNo
        tvEmail.text = user.email
        tvAEmail.text = user.alternativeEmail
        tvPermanentAddress.text = user.permanentAddress
        tvCurrentAdd.text = user.currentAddress
        tvPincode.text = user.pincode
        tvPanNo.text = user.panNo
        tvAadharcardNo.text = user.aadharNo
        tvGSTNo.text = user.gstNo
        tvCompName.text = user.companyName
        tvCompAddress.text = user.companyAddress
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 105 with RESULT_OK updates the screen. The saved profile is displayed and
        // kept in the user field for the next edit.
        if (resultCode == Activity.RESULT_OK && requestCode == 105) {
            // Gson parses the extra back into the same type that was serialized when the editor
            // was opened.
            user = Gson().fromJson(data?.getStringExtra("ARG_USER_DETAIL"), UserDetailData::class.java)
            setUserData(user)
        }
    }

}
