/*
 * Runs the login screen. Once the view exists, init restores a remembered mobile number and wires
 * the clicks and the Remember me box. A login tap checks that both fields are filled, then sends
 * the trimmed mobile number and password through callApi. On success it writes the login flag,
 * token, balance and user data to pref, keeps the remember data only when the box is ticked, and
 * opens MainActivity as a fresh task. The other two taps open the forgot-password and registration
 * screens.
 */
package com.dramevex.communication.ui.login

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.RememberData
import com.dramevex.communication.data.model.UserData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.forgot.ForgotPasswordActivity
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.dorveria.recharge.ui.register.RegistrationActivity
import kotlinx.android.synthetic.main.fragment_login.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.startActivity

class LoginFragment : BaseFragment(), View.OnClickListener {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Only the mobile number is put back in its field; the stored password is never written
        // into evPassword. The !! needs isRemember to be non-null.
        if (pref.rememberData.isRemember!!) {
            evMobileNo.setText(pref.rememberData.mobileNo!!)
            chkRememberMe.isChecked = true
        }
        tvLogin.setOnClickListener(this)
        tvForgotPassword.setOnClickListener(this)
        tvCreateUser.setOnClickListener(this)

        // Each change of the box overwrites pref.rememberData with a new object. Ticking saves
        // whatever the two fields hold at that moment, so a box ticked before typing saves empty
        // values. Unticking saves empty strings with isRemember false.
        chkRememberMe.onCheckedChange { buttonView, isChecked ->
            val rememberData = RememberData()
            rememberData.isRemember = isChecked
            if (isChecked) {
                rememberData.mobileNo = evMobileNo.text.toString().trim()
                rememberData.password = evPassword.text.toString().trim()
            } else {
                rememberData.mobileNo = ""
                rememberData.password = ""
            }
            pref.rememberData = rememberData
        }
    }

    override fun onClick(view: View?) {
        // A null view matches no branch, so the tap is ignored.
        when (view?.id) {
            adnantelecom.mobilerecharge.com.R.id.tvLogin -> {
                // isValid stops at the first empty field, so no request is sent until both are
                // filled.
                if (isValid())
                    callLoginAPI()
            }
            adnantelecom.mobilerecharge.com.R.id.tvForgotPassword ->{
                activity!!.startActivity<ForgotPasswordActivity>()
            }
            adnantelecom.mobilerecharge.com.R.id.tvCreateUser ->{
                activity!!.startActivity<RegistrationActivity>()
            }
        }
    }

    private fun callLoginAPI() {
        val param = HashMap<String, String>()
        // Keys come from string resources, and values are trimmed, so " 98765 " is sent as
        // "98765".
        param[getString(R.string.param_mobileNo)] = evMobileNo.text.toString().trim()
        param[getString(R.string.param_password)] = evPassword.text.toString().trim()
        // Success goes to onResponseSuccess and any error to onResponseFailure. The subscription
        // is added to mCompositeDisposable.
        mCompositeDisposable.add(callApi(requestInterface.login(param), true)
                .subscribe({ response -> onResponseSuccess(response) }, { error -> onResponseFailure(error, true) }))
    }

    private fun onResponseSuccess(resp: BaseResponse<UserData>) {
        // When onStatusFalse returns true, handling ends here, so nothing is stored and no screen
        // opens.
        if (super.onStatusFalse(resp, true)) return

        AppLogger.e("LoginData json++ =>", "${resp.message}")

        pref.login = true
        // Token and balance are read with !!, so a response missing either throws before userData
        // is saved.
        pref.token = resp.jsonResult?.token!!
        pref.walletBal = resp.jsonResult!!.balance!!
        pref.userData = resp.jsonResult

        val rememberData = RememberData()
        rememberData.isRemember = true
        rememberData.mobileNo = evMobileNo.text.toString().trim()
        rememberData.password = evPassword.text.toString().trim()
        // Only a ticked Remember me keeps the login; unticking it has already cleared the stored one.
        if (chkRememberMe.isChecked) pref.rememberData = rememberData


        // CLEAR_TASK together with NEW_TASK empties the task, so Back from MainActivity cannot
        // return to this login screen.
        activity!!.startActivity(Intent(requireActivity(), MainActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        // The toast shows the user name and the server message, joined by one space.
        Toast.makeText(activity!!, resp.jsonResult!!.userName + " " + resp.message, Toast.LENGTH_LONG)
                .show()


    }


    private fun isValid(): Boolean {
        // Trimming first means a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(evMobileNo.text.toString().trim())) {
            evMobileNo.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_mobile_no))
            return false
        }
        if (TextUtils.isEmpty(evPassword.text.toString().trim())) {
            evPassword.requestFocus()
            AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_password))
            return false
        }
        return true
    }


    /*
     * Show welcome dialog with the given message
     * */
    fun alertSuccessDialog(message: String) {
        // The null check on context skips the dialog when the fragment has no context. Any
        // exception thrown while building the dialog is caught, and then no dialog appears.
        try {
            if (context != null) {
                val dialog = Dialog(activity!!)
                // requestFeature has to come before setContentView, which is why the no-title
                // request is made first.
                dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
                dialog.setContentView(R.layout.dialog_error)
                dialog.setCanceledOnTouchOutside(true)
                val tvMessage = dialog.findViewById(R.id.tvErrorMsg) as TextView
                tvMessage.text = (message)
                val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
                // The error layout is reused, and its title is replaced with the welcome string.
                tvTitle.text = (getString(R.string.welcome))
                val ok = dialog.findViewById(R.id.tvOkay) as TextView
                ok.setOnClickListener { dialog.dismiss() }
                AppGlobal.setLayoutParams(dialog)
                dialog.show()
            }
        } catch (e: Exception) {
        }
    }


}
