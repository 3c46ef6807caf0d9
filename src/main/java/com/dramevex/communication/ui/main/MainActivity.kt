/*
 * Hosts the logged-in main screen: a drawer menu, a bottom navigation bar and a toolbar around one
 * fragment container, with wallet balance labels in the drawer header and the title bar. At start
 * it loads the stored user, trims both menus by the user's numeric role, and puts a HomeFragment
 * in the container. Every menu tap goes through one selection handler, which swaps the container's
 * fragment, opens a confirmation dialog or starts a network call. Support info, user details and
 * the referral code come from RxJava calls that write results into `pref`. Back presses return to
 * home before offering to exit.
 */
package com.dramevex.communication.ui.main

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.SupportData
import com.dramevex.communication.data.model.UserData
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.MdsDisDillerListFragment.DistributorListFragment
import com.dramevex.communication.ui.MdsDisDillerListFragment.MdsDisDealerListFragment
import com.dramevex.communication.ui.addbalance.AddBalanceFragment
import com.dramevex.communication.ui.balancerevert.BalanceRevertFragment
import com.dramevex.communication.ui.balancetransfer.BalanceTransferFragment
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.commissionin.CommissionInReportActivity
import com.dramevex.communication.ui.complainstatus.ComplainStatusActivity
import com.dramevex.communication.ui.complaint.ComplaintFragment
import com.dramevex.communication.ui.complaint.pendingcomplaint.PendingComplaintActivity
import com.dramevex.communication.ui.complaint.resolvedcomplaint.ResolvedComplaintActivity
import com.dramevex.communication.ui.createuser.CreateUserFragment
import com.dramevex.communication.ui.dashboard.DashboardFragment
import com.dramevex.communication.ui.dmrsearchreport.DMRSearchTransactionAdminReportActivity
import com.dramevex.communication.ui.enquiry.EnquiryFragment
import com.dramevex.communication.ui.home.HomeFragment
import com.dramevex.communication.ui.login.LoginActivity
import com.dramevex.communication.ui.loginhistory.LoginHistoryFragment
import com.dramevex.communication.ui.moneytransfer.MoneyTransferFragment
import com.dramevex.communication.ui.mycommission.MyCommissionActivity
import com.dramevex.communication.ui.mycommission.MyCommissionPackageActivity
import com.dramevex.communication.ui.mycommission.MyCommissionPlanFragment
import com.dramevex.communication.ui.paymentreports.InReportActivity
import com.dramevex.communication.ui.paymentreports.OutReportActivity
import com.dramevex.communication.ui.pendingrecharge.PendingRechargeReportActivity
import com.dramevex.communication.ui.rechargeinfogateway.RechargeInfoByGatewayReportActivity
import com.dramevex.communication.ui.rechargereport.pendinggateway.PendingGatewayReportActivity
import com.dramevex.communication.ui.rechargereport.searchmobileno.SearchByMobileNoFragment
import com.dramevex.communication.ui.rechargereport.serviceinfobygateway.ServiceInfoByGatewayReportActivity
import com.dramevex.communication.ui.rechargereport.servicewisesales.ServiceWiseSalesReportActivity
import com.dramevex.communication.ui.report.ReportFragment
import com.dramevex.communication.ui.settings.SettingsFragment
import com.dramevex.communication.ui.support.SupportFragment
import com.dramevex.communication.ui.todayrecharge.TodaysRechargeFragment
import com.dramevex.communication.ui.transactionreport.TransactionReportActivity
import com.dramevex.communication.ui.utilityrecharge.UtilityRechargeFragment
import com.dramevex.communication.utils.AppLogger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.gson.Gson
import com.dorveria.recharge.ui.aeps.AEPSFragment
import com.dorveria.recharge.ui.aeps.AEPSReportActivity
import com.dorveria.recharge.ui.dmrsearchreport.DMRSearchTransactionDistributorActivity
import com.dorveria.recharge.ui.dmrsearchreport.DMRSearchTransactionMDSActivity
import com.dorveria.recharge.ui.dmrsearchreport.DMRSearchTransactionReportActivity
import com.dorveria.recharge.ui.dth.DTHServiceFragment
import com.dorveria.recharge.ui.postpaid.PostpaidFragment
import com.dorveria.recharge.ui.razorpayaddmoney.RazorPaymentAddMoneyActivity
import com.torvitia.communication.ui.searchrecharge.SearchRechargeFragment
import com.talrenix.ui.home.recharge.prepaid.PrepaidFragment

import io.reactivex.functions.Consumer

import java.text.DecimalFormat
import java.util.HashMap

import org.jetbrains.anko.startActivity

/**
 * One activity serves as the listener for both navigation views and for the refresh icon, so all
 * of their events come into this class.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Gives other classes a static handle to the most recent MainActivity. The handle is set in
     * init() and never cleared.
     */
    companion object {
        private var main: MainActivity? = null

        /**
         * Throws NullPointerException if called before any MainActivity has run init(). After this
         * activity is destroyed it still returns the same instance.
         */
        fun mainInstance(): MainActivity {
            return main!!
        }
    }

    /**
     * Copy of the user's role number, set in setShowHideMenu(). It stays 0 until that method runs.
     */
    private var roleId: Int = 0
    /**
     * Assigned from `pref` in init(). Any read before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var user: UserData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // All setup happens in init(), after setContentView, because every findViewById call there
        // needs the inflated layout.
        init()
    }

    /**
     * Order matters here. `main` and `user` are set first because later steps read `user`. The
     * toolbar must be installed before supportActionBar is read. The listeners and menu trimming
     * must be in place before the first fragment is shown at the end. callSupportAPI() only starts
     * an async request, so nothing else here waits for it.
     */
    private fun init() {
        main = this
        user = pref.userData
        callSupportAPI()
        // DecimalFormat("##.##") drops trailing zeros and keeps at most two decimals, so a stored
        // balance of 1234.567 shows as "1234.57" and 10.0 shows as "10". The "%1s" format only
        // sets a minimum width of one, so it leaves the text as is. The same formatting is
        // repeated in onResume and onUserResponseSuccess.
        findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0).findViewById<TextView>(R.id.tvBalance).text = String.format("%1s",DecimalFormat("##.##").format(pref.walletBal.toDouble()))
        findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0).findViewById<TextView>(R.id.tvUserName).text = user.userName
        findViewById<TextView>(R.id.tvMainBal).text = String.format("%1s",DecimalFormat("##.##").format(pref.walletBal.toDouble()))

        // Installing the toolbar as the action bar is what makes the home button below show up and
        // route to onOptionsItemSelected.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val actionBar: ActionBar? = supportActionBar
        actionBar?.let {
            // The up arrow is replaced with the drawer icon. Its android.R.id.home click opens the
            // drawer in onOptionsItemSelected, and the empty title leaves room for the tvMainTitle
            // label.
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_dehaze_black_24dp)
            it.title = ""
        }

        findViewById<NavigationView>(R.id.nvMenu).setNavigationItemSelectedListener(this)
        findViewById<BottomNavigationView>(R.id.bnMenu).setOnNavigationItemSelectedListener(this)

        // Roles 2, 3 and 4 lose the complaints tab in the bottom bar. Role 1 and any other role
        // number keep it.
        when (user.roleId) {
            2, 3, 4 -> {
                findViewById<BottomNavigationView>(R.id.bnMenu).menu.findItem(R.id.navb_complaints).isVisible = false
            }
        }

        // Role 1 loses the bottom-bar add-money tab. Every other role loses the drawer's dashboard
        // item instead. This check reads the role from `pref` again rather than from `user`.
        if (pref.userData.roleId == 1) {
            hideAddMoneyItem()
        }
        else { hideItem() }

        findViewById<ImageView>(R.id.ivRefresh).setOnClickListener(this)
        setShowHideMenu()

        showFragment()
    }
    /**
     * Hides only the drawer's dashboard entry. A hidden item cannot be tapped, so its branch in
     * onNavigationItemSelected is not reached for these roles.
     */
    private fun hideItem() {
        val updateItem = findViewById<NavigationView>(R.id.nvMenu).menu.findItem(R.id.nav_dashboard)
        updateItem.isVisible = false

    }
    /**
     * Hides only the bottom bar's add-money tab, which would otherwise start a separate activity.
     */
    private fun hideAddMoneyItem() {
        val navMenu = findViewById<BottomNavigationView>(R.id.bnMenu).getMenu()
        val updateItem = navMenu.findItem(R.id.navb_addmoney)
        updateItem.isVisible = false

    }

    /**
     * Every item starts visible from the menu resource. The blocks below only ever hide items, so
     * the final menu is the union of all matching rules. For example, role 4 keeps the recharge,
     * money transfer and AEPS items but loses balance transfer, revert, create user and the dealer
     * and distributor lists. Role 1 keeps add balance, the MDS list, the gateway reports and the
     * complaint lists but loses the transaction and commission reports. A role number outside 1 to
     * 4 gets both the "not 4" and "not 1" rules.
     */
    private fun setShowHideMenu() {
        val menu: Menu = findViewById<NavigationView>(R.id.nvMenu).menu
        // A null roleId throws here, which would stop init() before showFragment() runs.
        roleId = user.roleId!!

        // Any role other than 4 loses the recharge, payment, AEPS, login-history, complaint-status
        // and commission-in items.
        if (roleId != 4) {
            menu.findItem(R.id.nav_prepaid).isVisible = false
            menu.findItem(R.id.nav_postpaid).isVisible = false
            menu.findItem(R.id.nav_dth).isVisible = false
            menu.findItem(R.id.nav_utility).isVisible = false
            menu.findItem(R.id.nav_money_trans).isVisible = false
            menu.findItem(R.id.nav_aeps).isVisible = false
            menu.findItem(R.id.nav_login_history).isVisible = false
            menu.findItem(R.id.nav_complain_status).isVisible = false
            menu.findItem(R.id.nav_commission_in).isVisible = false
        }

        if (roleId != 1) {
            menu.findItem(R.id.nav_addbal).isVisible = false
        }

        // Role 4 loses the items for moving balance, creating users and the commission and dealer
        // lists.
        if (roleId == 4) {
            menu.findItem(R.id.nav_bal_trans).isVisible = false
            menu.findItem(R.id.nav_bal_revert).isVisible = false
            menu.findItem(R.id.nav_create_user).isVisible = false
            menu.findItem(R.id.nav_commission_in_out).isVisible = false
            menu.findItem(R.id.nav_dealer_list).isVisible = false
        }

        if (roleId != 1) {
            menu.findItem(R.id.nav_mds_list).isVisible = false

            menu.findItem(R.id.nav_service_info_by_gateway).isVisible = false
            menu.findItem(R.id.nav_pending_by_gateway).isVisible = false
            menu.findItem(R.id.nav_recharge_info_by_gateway).isVisible = false

            menu.findItem(R.id.nav_pending_complaint).isVisible = false
            menu.findItem(R.id.nav_resolved_complaint).isVisible = false
        }

        // Role 1 loses the reporting, commission, customer-care and AEPS-report items that the
        // other roles keep.
        if (roleId == 1) {
            menu.findItem(R.id.nav_transaction_report).isVisible = false
            menu.findItem(R.id.nav_my_commission).isVisible = false
            menu.findItem(R.id.nav_my_commission_package).isVisible = false
            menu.findItem(R.id.nav_my_commission_plan).isVisible = false
            menu.findItem(R.id.nav_customer_care).isVisible = false
            menu.findItem(R.id.nav_aeps_report).isVisible = false
        }

        if (roleId == 2) {
            menu.findItem(R.id.nav_mds_list).isVisible = false
        }
        // Only roles 3 and 4 lose the distributor list. Roles 1 and 2 keep it.
        if (roleId == 3 || roleId == 4) {
            menu.findItem(R.id.nav_distributor_list).isVisible = false
        }
    }

    /**
     * Runs again each time the activity comes back to the front, for example after the add-money
     * activity closes. It redraws both balance labels from the value saved in `pref`, so a balance
     * written there while away shows up here. It also resets the header strip to its default
     * state: balance shown, offer icon and transaction strip hidden.
     */
    override fun onResume() {
        super.onResume()
        findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0).findViewById<TextView>(R.id.tvBalance).text = String.format("%1s",DecimalFormat("##.##").format(pref.walletBal.toDouble()))
        findViewById<TextView>(R.id.tvMainBal).text = String.format("%1s",DecimalFormat("##.##").format(pref.walletBal.toDouble()))
        findViewById<LinearLayout>(R.id.llBalance).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivOffer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llShowTrans).visibility = View.GONE
    }

    /**
     * Handles taps from both the drawer (nav_ ids) and the bottom bar (navb_ ids). The bottom-bar
     * tabs and the drawer's home item use replaceFragment, which adds a back-stack entry. Every
     * other screen uses showFragmentOther, which swaps without a back-stack entry and sets the
     * title. Dialog and network items leave the current fragment in place.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Every item except live recharge resets the header strip to its default. Live recharge
        // leaves the strip as it was.
        if (item.itemId != R.id.nav_today_recharge) {
            findViewById<LinearLayout>(R.id.llBalance).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRefresh).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llShowTrans).visibility = View.GONE

        }
        when (item.itemId) {
            R.id.nav_home -> {
                replaceFragment(HomeFragment())
            }

            R.id.nav_dashboard -> {
                showFragmentOther(DashboardFragment(), "Dashboard")
            }
            // Shows the stored balance with a "Rs " prefix, so 1234.567 appears as "Rs 1234.57".
            // The stored balance is not refreshed first.
            R.id.nav_balance -> {
                alertBalanceDialog("Rs "+String.format("%1s",DecimalFormat("##.##").format(pref.walletBal.toDouble())))
            }
            R.id.nav_today_recharge -> {
                showFragmentOther(TodaysRechargeFragment(), "Live Recharge")
            }
            R.id.nav_search_recharge -> {
                showFragmentOther(SearchRechargeFragment(), "Search Recharge")
            }
            R.id.nav_search_by_mno -> {
                showFragmentOther(SearchByMobileNoFragment(), "Search by Mobile No")
            }
            // Uses the same fragment class as the mobile-number search. Only the title differs.
            R.id.nav_rech_status -> {
                showFragmentOther(SearchByMobileNoFragment(), "Recharge Status")
            }
            R.id.nav_pending_recharge -> {
                // The report classes named ...Activity are passed where a Fragment is required, so
                // they are Fragment subclasses and open inside the container.
                showFragmentOther(PendingRechargeReportActivity(), "Pending Recharge")
            }
            R.id.nav_transaction_report -> {
                showFragmentOther(TransactionReportActivity(), "Transaction Report")
            }
            R.id.nav_dmr_search_transaction -> {
                // The report screen depends on the role of the logged-in user
                when (pref.userData.roleId) {
                    // Role 1, 2 and 3 each get their own report class. Any other role number,
                    // including 4, gets the general report.
                    1 -> {
                        showFragmentOther(DMRSearchTransactionAdminReportActivity(), "DMR Search Transaction")
                    }
                    2 -> {
                        showFragmentOther(DMRSearchTransactionMDSActivity(), "DMR Search Transaction")
                    }
                    3 -> {
                        showFragmentOther( DMRSearchTransactionDistributorActivity(), "DMR Search Transaction")
                    }

                    else -> {
                        showFragmentOther( DMRSearchTransactionReportActivity(), "DMR Search Transaction")
                    }
                }
            }
            R.id.nav_aeps_report -> {
                showFragmentOther(AEPSReportActivity(), "AEPS Report")
            }
            R.id.nav_payment_in -> {
                showFragmentOther(InReportActivity(), "PaymentIn Report")
            }
            R.id.nav_payment_out -> {
                showFragmentOther(OutReportActivity(), "PaymentOut Report")
            }
            R.id.nav_complain_status -> {
                showFragmentOther(ComplainStatusActivity(), "Complain Status")
            }
            R.id.nav_commission_in -> {
                showFragmentOther(CommissionInReportActivity(), "Commission In")
            }
            R.id.nav_commission_in_out -> {
                // Same fragment class as the Commission In item, shown under a different title.
                showFragmentOther(CommissionInReportActivity(), "Commission InOut")
            }
            R.id.nav_settings -> {
                showFragmentOther(SettingsFragment(), "Settings")
            }
            R.id.nav_support -> {
                showFragmentOther(SupportFragment(), "Support")
            }
            R.id.nav_enquiry -> {
                showFragmentOther(EnquiryFragment(), "Enquiry")
            }
            R.id.nav_login_history -> {
                showFragmentOther(LoginHistoryFragment(), "Login History")
            }
            R.id.nav_service_wise_sales -> {
                showFragmentOther(ServiceWiseSalesReportActivity(), "Service wise sales")
            }
            R.id.nav_pending_complaint -> {
                showFragmentOther(PendingComplaintActivity(), "Pending Complaint")
            }
            R.id.nav_resolved_complaint -> {
                showFragmentOther(ResolvedComplaintActivity(), "Resolved Complaint")
            }
            R.id.nav_my_commission -> {
                showFragmentOther(MyCommissionActivity(), "My Commission")
            }
            R.id.nav_my_commission_package -> {
                showFragmentOther(MyCommissionPackageActivity(), "My Commission Package")
            }
            R.id.nav_my_commission_plan -> {
                showFragmentOther(MyCommissionPlanFragment(), "My Commission Plan")
            }
            R.id.nav_referal -> {
                // Starts a chain of calls: fetch the referral code, build a dynamic link and open
                // the system share sheet. Nothing is shown until the network call returns.
                callRefferCodeAPI()
            }
            R.id.nav_logout -> {
                val msg: String= getString(R.string.do_u_want_logout)
                // Only asks for confirmation here. The logout itself happens when OK is tapped in
                // alertLogoutExitDialog.
                alertLogoutExitDialog(msg,"TYPE_LOGOUT")
            }
            R.id.nav_utility -> {
                showFragmentOther(UtilityRechargeFragment(), "Pay Bills")
            }
            R.id.nav_dth -> {
                showFragmentOther(DTHServiceFragment(), "DTH")
            }
            R.id.nav_postpaid -> {
                showFragmentOther(PostpaidFragment(), "Postpaid")
            }
            R.id.nav_prepaid -> {
                showFragmentOther(PrepaidFragment.newInstance(1, "Recharge", "PrePaid"), "Prepaid")
            }
            R.id.nav_mds_list -> {
                // The three list items reuse one fragment class with a different integer argument
                // (2, 3 or 4).
                showFragmentOther(MdsDisDealerListFragment.newInstance(2), "MDS List")
            }
            R.id.nav_distributor_list -> {
                showFragmentOther(MdsDisDealerListFragment.newInstance(3), "Distributor List")
            }
            R.id.nav_dealer_list -> {
                 // Role 2 gets a separate DistributorListFragment under the "Dealer List" title.
                 // Every other role that can see this item gets the shared list with argument 4.
                 if (user.roleId  != 2 ) {
                     showFragmentOther(MdsDisDealerListFragment.newInstance(4), "Dealer List")
                 }
                else {
                     showFragmentOther(DistributorListFragment(), "Dealer List")
                 }
            }
            R.id.nav_bal_trans -> {
                showFragmentOther(BalanceTransferFragment(), "Balance Transfer")
            }
            R.id.nav_bal_revert -> {
                showFragmentOther(BalanceRevertFragment(), "Balance Revert")
            }
            R.id.nav_addbal -> {
                showFragmentOther(AddBalanceFragment(), "Add Balance")
            }
            R.id.nav_money_trans -> {
                showFragmentOther(MoneyTransferFragment(), "Send Money")
            }
            R.id.nav_aeps -> {
                showFragmentOther(AEPSFragment(), "AEPS")
            }
            R.id.nav_create_user -> {
                showFragmentOther(CreateUserFragment(), "Create User")
            }
            R.id.nav_service_info_by_gateway -> {
                showFragmentOther(ServiceInfoByGatewayReportActivity(), "Service Info by Gateway")
            }
            R.id.nav_pending_by_gateway -> {
                showFragmentOther(PendingGatewayReportActivity(), "Pending by Gateway")
            }
            R.id.nav_recharge_info_by_gateway -> {
                showFragmentOther(RechargeInfoByGatewayReportActivity(),"Recharge Info By Gateway")
            }
            R.id.nav_customer_care -> {
                alertCustomerCallDialog()
            }
            R.id.navb_home -> {
                replaceFragment(HomeFragment())
            }

            R.id.navb_reports -> {
                replaceFragment(ReportFragment())
            }
            R.id.navb_complaints -> {
                replaceFragment(ComplaintFragment())
            }
            R.id.navb_addmoney -> {
                // Opens a separate activity instead of a fragment. When it finishes, onResume
                // redraws the balance labels from `pref`.
                startActivity<RazorPaymentAddMoneyActivity>()
            }

            R.id.navb_support -> {
                replaceFragment(SupportFragment())
            }
        }
        // The drawer is closed after every selection, even one from the bottom bar. Returning true
        // tells both views to mark the tapped item as selected.
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Handles the toolbar's drawer icon and its overflow logout item. Any other item is passed to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
                return true
            }
            R.id.menu_logout -> {
                val msg: String= getString(R.string.do_u_want_logout)
                alertLogoutExitDialog(msg,"TYPE_LOGOUT")
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The checks run in this order: an open drawer is closed first. Any fragment other than
     * HomeFragment sends the user back to the home screen. Only when home is already showing does
     * the exit confirmation appear.
     */
    override fun onBackPressed() {
        val currentFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.fvContainer)
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        } else if ( currentFragment !is HomeFragment) {
            if (currentFragment is AEPSFragment) {
                if (AEPSFragment.newInstance().view!!.findViewById<CardView>(R.id.cvCard).visibility == View.VISIBLE) {

                    AEPSFragment.newInstance().view!!.findViewById<CardView>(R.id.cvCardMenu).visibility = View.VISIBLE
                    AEPSFragment.newInstance().view!!.findViewById<CardView>(R.id.cvCard).visibility = View.GONE
                    return
                }
            }
            // A fragment may have hidden the bottom bar, so it is shown again before going home.
            if (findViewById<BottomNavigationView>(R.id.bnMenu).visibility == View.GONE) {
                findViewById<BottomNavigationView>(R.id.bnMenu).visibility = View.VISIBLE
            }
            showFragment()
            // Selects the home tab and resets the title and the header strip to match a fresh home
            // screen.
            findViewById<BottomNavigationView>(R.id.bnMenu).selectedItemId = R.id.navb_home
            findViewById<TextView>(R.id.tvMainTitle).text = getString(R.string.app_name)
            findViewById<LinearLayout>(R.id.llBalance).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRefresh).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivOffer).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llShowTrans).visibility = View.GONE
        } else {
            val msg: String= getString(R.string.do_u_want_to_exit)
            // The exit confirmation, unlike logout, does not open the login screen when accepted.
            alertLogoutExitDialog(msg,"TYPE_EXIT")
        }
    }

    /**
     * Uses add rather than replace and no back stack. It is called at startup and when going back
     * from another screen to home.
     */
    private fun showFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.fvContainer, HomeFragment(), HomeFragment().tag)
            .commit()
    }

    /**
     * Puts the screen on the back stack, so the system's back handling can pop it. onBackPressed
     * checks the container itself before that happens.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fvContainer, fragment, fragment.tag)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Replaces without a back-stack entry, so leaving these screens relies on onBackPressed going
     * straight to home. The title label is set right after commit, whether or not the fragment has
     * been attached yet.
     */
    fun showFragmentOther(fragment: Fragment, title: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fvContainer, fragment)
            .commit()
        findViewById<TextView>(R.id.tvMainTitle).text = title
    }

    /**
     * requestFeature must be called before setContentView, or the platform throws. The transparent
     * window background lets the layout's own shape show through. Any exception while building the
     * dialog is caught, and then no dialog appears.
     */
    private fun alertBalanceDialog( msg: String) {
        try {
            val dialog = Dialog(this@MainActivity)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_balance)
            dialog.setCanceledOnTouchOutside(true)

            val tvMsg = dialog.findViewById(R.id.tvBalance) as TextView
            tvMsg.text = msg


            val tvOkay = dialog.findViewById(R.id.tvBalOkay) as TextView
            tvOkay.setOnClickListener { dialog.dismiss() }

            setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Only the first value of `type` is read. With "TYPE_LOGOUT" the title reads "Logout". Any
     * other value, or none at all, shows the app name as the title.
     */
    fun alertLogoutExitDialog(message: String, vararg type: String) {
        try {
            val dialog = Dialog(this@MainActivity)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_logout)
            dialog.setCanceledOnTouchOutside(true)

            val tvMsg = dialog.findViewById(R.id.tvMsg) as TextView
            tvMsg.text = message

            if (type.isNotEmpty() && type[0] == "TYPE_LOGOUT") {
                val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
                tvTitle.text = "Logout"
            } else {
                val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
                tvTitle.text = getString(R.string.app_name)
            }

            val tvOkay = dialog.findViewById(R.id.tvOkay) as TextView
            tvOkay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // On OK: "TYPE_LOGOUT" clears the login flag, opens LoginActivity and finishes
                    // this activity. "TYPE_EXIT" clears the flag and only finishes. Any other type
                    // just closes the dialog.
                    if (type.isNotEmpty() && type[0] == "TYPE_LOGOUT") {
                        pref.setLogin(false)
                        startActivity<LoginActivity>()
                        finish()
                    } else if (type.isNotEmpty() && type[0] == "TYPE_EXIT") {
                        pref.setLogin(false)
                        finish()
                    }
                    dialog.dismiss()
                }
            })

            val tvCancel = dialog.findViewById(R.id.tvCancel) as TextView
            tvCancel.setOnClickListener { dialog.dismiss() }

            setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Fetches support info once at startup. The subscription is held in mCompositeDisposable with
     * the activity's other requests. A successful response is stored as pref.supportData, which
     * the customer-care dialog reads later.
     */
    private fun callSupportAPI() {
        val req = HashMap<String, Any>()
        mCompositeDisposable.add(
            callApi(requestInterface.supportInfo, false)
                .subscribe(
                    Consumer<BaseResponse<SupportData>> {
                        onResponseSuccess(it)
                    },
                    Consumer {
                        onResponseFailure(it, false)
                    }
                )
        )
    }

    /**
     * When onStatusFalse reports a failed status, nothing is stored. A success with a null
     * jsonResult throws at the !! below.
     */
    private fun onResponseSuccess(resp: BaseResponse<SupportData>) {
        if (onStatusFalse(resp, false))
            return
        val json = Gson().toJson(resp)

        AppLogger.e("Support json++ =>", json)

        pref.supportData = resp.jsonResult!!
    }

    /**
     * Only the refresh icon is registered with this listener, so every other view id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivRefresh -> {
                callGetUserDetailAPI()
            }
        }
    }

    /**
     * Fetches fresh details for the stored user id and updates the saved wallet balance. A null
     * userId throws before any request is made.
     */
    private fun callGetUserDetailAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.userDetailById(pref.userData.userId!!), true)
                .subscribe(
                    Consumer<BaseResponse<UserDetailData>> {
                        onUserResponseSuccess(it)
                    },
                    Consumer {
                        onResponseFailure(it, true)
                    }
                )
        )
    }

    private fun onUserResponseSuccess(resp: BaseResponse<UserDetailData>) {
        if (onStatusFalse(resp, true))
            return
        val json = Gson().toJson(resp)

        AppLogger.e("User Data json++ =>", json)

        // Saves the new balance first, so onResume and the balance dialog later show the same
        // value that is drawn here.
        pref.walletBal =resp.jsonResult?.walletBalance!!

        findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0).findViewById<TextView>(R.id.tvBalance).text = String.format("%1s",DecimalFormat("##.##").format(pref.walletBal.toDouble()))
        findViewById<TextView>(R.id.tvMainBal).text = String.format("%1s",DecimalFormat("##.##").format(pref.walletBal.toDouble()))

    }
    /**
     * Reads the number from pref.supportData, which callSupportAPI fills. The same number is used
     * in the message and in the dial intent. ACTION_DIAL only opens the dialer with the number
     * filled in and does not place the call. Errors are logged rather than shown.
     */
    fun  alertCustomerCallDialog() {
        try {
            val dialog = Dialog(this@MainActivity)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_customer_care)
            dialog.setCanceledOnTouchOutside(true)

            val phoneNo = pref.supportData.customerCareNo

            val tvMsg = dialog.findViewById(R.id.tvMsg) as TextView
            tvMsg.text = String.format("Please Contact customer Care Number %1s",phoneNo)

            val tvCall = dialog.findViewById(R.id.tvCall) as TextView
            tvCall.setOnClickListener {
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null))
                startActivity(callIntent)
                dialog.dismiss()
            }

            val tvCancel = dialog.findViewById(R.id.tvCancel) as TextView
            tvCancel.setOnClickListener { dialog.dismiss() }

            setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
            AppLogger.e("HomeFragment", e)
        }
    }

    /**
     * Asks the server for this user's referral code. A string result goes to createlink. A null
     * userId throws before the request.
     */
    private fun callRefferCodeAPI() {
        mCompositeDisposable.add(
            callApi(requestInterface.getReferrerCode(pref.userData.userId!!), false)
                .subscribe(
                    Consumer<BaseResponse<String>> {
                        onReferreResponseSuccess(it)
                    },
                    Consumer {
                        onResponseFailure(it, false)
                    }
                )
        )
    }

    /**
     * On a good status the returned code goes on to createlink. A null result throws at the !!.
     */
    private fun onReferreResponseSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, false))
            return
        val json = Gson().toJson(resp)

        AppLogger.e("CityData json++ =>", json)

        createlink(resp.jsonResult!!)

    }
    /**
     * Builds a long dynamic link from fixed values and only logs its URI. The code is passed on
     * unchanged to createReferlink, which does the sharing.
     */
    fun createlink(rCode: String )
    {

        Log.e("main","create link " )



        var link= FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLink(Uri.parse("https://www.referral-site.example/"))
            .setDynamicLinkDomain("app-links.example")

            .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
            .buildDynamicLink()




        Log.e("main","  Long refer "+link.uri)
        createReferlink(rCode)
    }

    fun createReferlink(rCode: String )
    {

        // The long link joins a fixed base, a target address that carries the referral code as its
        // custid parameter, and this app's package name as the apn parameter.
        val surl = "https://app-links.example/?link="+ "http://www.referral-site.example/myrefer.php?custid="+rCode +"&apn="+packageName
        Log.e("mainactivity", "sharelink - " + surl)
        // Shortening is asynchronous. Because the listener is registered with this activity, it is
        // removed when the activity stops, so a result that arrives after that is dropped.
        var shortLinkTask:Task<ShortDynamicLink> = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(Uri.parse(surl)).buildShortDynamicLink()
        shortLinkTask.addOnCompleteListener(this, object : OnCompleteListener<ShortDynamicLink> {
            override fun onComplete(task: Task<ShortDynamicLink>) {
                // On success the short link is offered to other apps as plain text through
                // ACTION_SEND. On failure the exception is only logged, and the user sees nothing.
                if(task.isSuccessful) {
                    val shortLink = task.result!!.shortLink
                    val previewLink = task.result!!.previewLink
                    Log.e("main ", "short link " + shortLink)
                    val sharingIntent = Intent()
                    sharingIntent.action = Intent.ACTION_SEND
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                    sharingIntent.type = "text/plain"
                    startActivity(sharingIntent)
                }
                else
                {
                    Log.e("main" , " error "+ task.exception)
                }
            }
        })

    }

}
