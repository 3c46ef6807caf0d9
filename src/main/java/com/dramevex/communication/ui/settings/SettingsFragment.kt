/*
 * Builds a settings menu whose rows each open another screen, a dialog or an external link when
 * tapped. onCreateView inflates the layout, then onViewCreated calls init. init registers this
 * fragment as the one click listener for every row and hides rows based on the stored user's role
 * id. onClick dispatches on the tapped view's id to start the matching activity, call the shared
 * MainActivity instance for a dialog, or open a web link. init must run after the view exists,
 * because every lookup goes through requireView.
 */
package com.dramevex.communication.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dramevex.communication.R
import com.dramevex.communication.data.model.UserData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.comission.CommissionActivity
import com.dramevex.communication.ui.gateway.GatewayActivity
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.settings.changepswd.ChangePasswordActivity
import com.dramevex.communication.ui.settings.profile.MyProfileActivity
import com.dramevex.communication.ui.settings.serviceblock.ServiceBlockActivity
import com.dramevex.communication.ui.settings.support.SupportDetailActivity
import com.dorveria.recharge.ui.loginhistory.LoginHistoryActivity
import com.torvitia.communication.ui.settings.bankinfo.BankInfoActivity

import org.jetbrains.anko.startActivity

class SettingsFragment : BaseFragment(), View.OnClickListener {

    /**
     * Filled from preferences in init and read again in onClick. Clicks can rely on it being set
     * because rows only get listeners inside init.
     */
    private lateinit var uType : UserData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // All eleven rows share this fragment as their listener, so onClick can tell them apart
        // only by view id.
        requireView().findViewById<LinearLayout>(R.id.llMyProfile).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llChangePswd).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llComission).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llGateWay).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llBankInfo).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llSupport).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llServiceBlock).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llLoginHistory).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llWhatsappChat).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llCustomerCare).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llLogout).setOnClickListener(this)

        uType = getPref().getUserData()
        // Commission, gateway, support and service block are shown only for role 1
        if(uType.getRoleId() == null || uType.getRoleId()!! != 1){
            requireView().findViewById<LinearLayout>(R.id.llComission).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llGateWay).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewCommission).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewGateway).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewSupport).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llSupport).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewServiceBlock).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llServiceBlock).visibility = View.GONE
        }

        // Login history is shown only for role 4
        if(uType.getRoleId() == null || uType.getRoleId()!! != 4){
            requireView().findViewById<View>(R.id.viewLoginHistory).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llLoginHistory).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the tap does nothing.
        when(v?.id){
            adnantelecom.mobilerecharge.com.R.id.llMyProfile -> {
                activity!!.startActivity<MyProfileActivity>()
            }

            adnantelecom.mobilerecharge.com.R.id.llChangePswd -> {
                activity!!.startActivity<ChangePasswordActivity>()
            }

            adnantelecom.mobilerecharge.com.R.id.llGateWay -> {
                activity!!.startActivity<GatewayActivity>()
            }

            adnantelecom.mobilerecharge.com.R.id.llComission -> {
                // Commission opens only when the role id is null or differs from 3. Since init
                // leaves this row visible only for role 1, a tap on the visible row always passes
                // this check.
                if(uType.getRoleId() == null || uType.getRoleId()!! != 3) {
                    activity!!.startActivity<CommissionActivity>()
                }
            }

            adnantelecom.mobilerecharge.com.R.id.llBankInfo -> {
                activity!!.startActivity<BankInfoActivity>()
            }

            adnantelecom.mobilerecharge.com.R.id.llSupport-> {
                activity!!.startActivity<SupportDetailActivity>()
            }

            adnantelecom.mobilerecharge.com.R.id.llServiceBlock-> {
                activity!!.startActivity<ServiceBlockActivity>()
            }

            adnantelecom.mobilerecharge.com.R.id.llLoginHistory-> {
                activity!!.startActivity<LoginHistoryActivity>()
            }

            adnantelecom.mobilerecharge.com.R.id.llWhatsappChat -> {
                // Uses an implicit view intent built in visitWhatsUpappLink rather than naming a
                // target activity.
                visitWhatsUpappLink()
            }

            adnantelecom.mobilerecharge.com.R.id.llCustomerCare -> {
                // Both dialog rows hand off to the object returned by MainActivity.mainInstance
                // instead of building dialogs in this fragment.
                MainActivity.mainInstance().alertCustomerCallDialog()
            }

            adnantelecom.mobilerecharge.com.R.id.llLogout -> {
                // The prompt text comes from string resources, and the literal "TYPE_LOGOUT" is
                // passed alongside it as a type tag.
                MainActivity.mainInstance().alertLogoutExitDialog(getString(R.string.do_u_want_logout),"TYPE_LOGOUT")
            }
        }
    }

    private fun visitWhatsUpappLink(){
        // ACTION_VIEW lets the system choose whichever installed app handles this https link, such
        // as a browser or the chat app.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/message/EXAMPLE00000"))
        startActivity(browserIntent)
    }

}
