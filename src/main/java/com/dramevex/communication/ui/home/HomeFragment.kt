/*
 * Builds the home screen: a grid of menu tiles that depends on the user's role, a banner pager
 * that advances on a timer, a scrolling news line and an outstanding-balance header. onViewCreated
 * reads the stored user once into uType, then init starts the user-detail, news and banner
 * requests through the base class's callApi and adds each subscription to mCompositeDisposable.
 * Each success handler writes into views found with requireView(). A tile tap reaches onClick,
 * which finds the tile's label through its Int tag and swaps a matching fragment into the
 * activity's fvContainer. The banner runnable shares page with the pager's page listener, and
 * onResume and onPause start and stop it once homePagerAdapter exists.
 */
package com.dramevex.communication.ui.home

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BannerListData
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.HomeMenu
import com.dramevex.communication.data.model.NewsData
import com.dramevex.communication.data.model.UserData
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.ui.MdsDisDillerListFragment.DistributorListFragment
import com.dramevex.communication.ui.MdsDisDillerListFragment.MdsDisDealerListFragment
import com.dramevex.communication.ui.addbalance.AddBalanceFragment
import com.dramevex.communication.ui.balancerevert.BalanceRevertFragment
import com.dramevex.communication.ui.balancetransfer.BalanceTransferFragment
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.commissionin.CommissionInReportActivity
import com.dramevex.communication.ui.complainstatus.ComplainStatusActivity
import com.dramevex.communication.ui.complaint.pendingcomplaint.PendingComplaintActivity
import com.dramevex.communication.ui.complaint.resolvedcomplaint.ResolvedComplaintActivity
import com.dramevex.communication.ui.createuser.CreateUserFragment
import com.dramevex.communication.ui.dmrsearchreport.DMRSearchTransactionAdminReportActivity
import com.dramevex.communication.ui.kycupload.KYCUploadFragment
import com.dramevex.communication.ui.loginhistory.LoginHistoryFragment
import com.dramevex.communication.ui.main.MainActivity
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
import com.dramevex.communication.ui.rechargestatus.RechargeStatusFragment
import com.dramevex.communication.ui.searchrecharge.SearchRechargeDistributorFragment
import com.dramevex.communication.ui.settings.SettingsFragment
import com.dramevex.communication.ui.support.SupportFragment
import com.dramevex.communication.ui.todayrecharge.TodaysRechargeFragment
import com.dramevex.communication.ui.topup.childtopuprequest.ChildTopupRequestListFragment
import com.dramevex.communication.ui.transactionreport.TransactionReportActivity
import com.dramevex.communication.ui.utilityrecharge.UtilityRechargeFragment
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.dorveria.recharge.ui.aeps.AEPSFragment
import com.dorveria.recharge.ui.aeps.aepsreport.AEPSReportFragment
import com.dorveria.recharge.ui.dmrsearchreport.DMRSearchTransactionDistributorActivity
import com.dorveria.recharge.ui.dmrsearchreport.DMRSearchTransactionMDSActivity
import com.dorveria.recharge.ui.dmrsearchreport.DMRSearchTransactionReportActivity
import com.dorveria.recharge.ui.dth.DTHServiceFragment
import com.dorveria.recharge.ui.postpaid.PostpaidFragment
import com.jalnodor.ui.home.dmrslab.DMRSlabFragment
import com.jalnodor.ui.home.outstanding.OutstandingFragment
import com.torvitia.communication.ui.searchrecharge.SearchRechargeAdminFragment
import com.torvitia.communication.ui.searchrecharge.SearchRechargeFragment
import com.torvitia.communication.ui.searchrecharge.SearchRechargeMDSFragment
import com.torvitia.communication.ui.topup.pendingtopuprequestlist.PendingTopupRequestListFragment
import com.torvitia.communication.ui.topup.topuprequest.TopupRequestFragment
import com.talrenix.ui.home.recharge.prepaid.PrepaidFragment

import io.reactivex.functions.Consumer

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.dialog_customer_care.*
import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : BaseFragment(), View.OnClickListener {
    // A Handler built with no argument binds to the Looper of the thread that constructs the
    // fragment, so the banner runnable runs on that thread.
    private val handler: Handler? = Handler()
    // Gap in milliseconds before the first banner advance and between later ones; it is turned
    // into a Long at each postDelayed call.
    private val delay: Int = 3000 //milliseconds
    // Index of the banner on screen. Both the runnable and onPageSelected write it, so a manual
    // swipe moves the point the timer counts from.
    private var page = 0
    // Snapshot of the stored user taken in onViewCreated. setMenuData and the "Dealer List" branch
    // read roleId from it, while other places call pref.getUserData() again.
    private lateinit var uType: UserData
    // Assigned only when the banner list is non-empty. onResume checks isInitialized before
    // starting the timer, because the runnable reads count from it.
    private lateinit var homePagerAdapter: HomePagerAdapter
    // Set in setMenuData. onClick uses it to turn a tapped tile's position back into its label.
    private lateinit var adapterMenu: HomeMenuAdapter
    // Reposts itself after every run, so once started it keeps going until onPause calls
    // removeCallbacks.
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            // page counts up to the last banner and then resets, so with 3 banners the sequence is
            // 1, 2, 0, 1 and so on.
            if (homePagerAdapter.count == page + 1) {
                page = 0
            } else {
                page++
            }
            // Smooth-scrolls to the new page. The pager then calls onPageSelected with the same
            // index, so page stays unchanged.
            requireView().viewPager.setCurrentItem(page, true)
            handler?.postDelayed(this, delay.toLong())
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    // uType must be set before init runs, because setMenuData reads it. Reading the lateinit
    // earlier would throw UninitializedPropertyAccessException.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        uType = pref.getUserData();
        init();
    }


    // Wires the refresh icon to onClick and loads user details without the loader. It asks for
    // news only when roleId is not 1 and builds the menu synchronously. The banner request goes
    // out last, so the menu shows before any response arrives.
    private fun init() {
        requireView().ivRefreshHome.setOnClickListener(this)
        callGetUserDetailAPI(false);

        if (pref.getUserData().roleId != 1) {
            requireView().tvNews.isSelected = true
            callNewsListAPI()
        } else {
            requireView().tvNews.visibility = View.GONE
        }
        setMenuData()
        callBannerListAPI()
    }

    // Tiles appear in the order they are added here. Each label is also the key that onClick
    // matches, so a renamed label must change in both places. Tracing role 4 gives 24 tiles, for
    // example: the six service tiles, Live Recharge, Search by Mobile No, Search Recharge, Service
    // wise sales, Transaction Report, Complain Status, both commission tiles, Commission In,
    // Pending Recharge, Recharge Status, DMR Search Transaction, DMR Plan, AEPS Report, Topup
    // Request, KYC Upload, Out Standing and Settings.
    private fun setMenuData() {
        val listMenu = arrayListOf<HomeMenu>()
        when {
            // Inside this branch roleId is 1 or 4, so the null checks below always resolve the
            // same way. Role 4 gets the six service tiles plus Live Recharge, Search by Mobile No
            // and Search Recharge. Role 1 gets Add Balance, Balance Transfer, Create User, Live
            // Recharge, Search by Mobile No, MDS List, Distributor List, Dealer List and Search
            // Recharge.
            uType.roleId == 1 || uType.roleId == 4 -> {
                if (uType.roleId != null && uType.roleId == 4) {
                    listMenu.add(HomeMenu(R.drawable.perpaid, "Prepaid", false));
                    listMenu.add(HomeMenu(R.drawable.post_paid, "Postpaid", false));
                    listMenu.add(HomeMenu(R.drawable.dth, "DTH", false));
                    listMenu.add(HomeMenu(R.drawable.utility, "Pay Bills", false));
                    listMenu.add(HomeMenu(R.drawable.money_transfer, "Send Money", false));
                    listMenu.add(HomeMenu(R.drawable.aeps, "AEPS", false));
                }

                if (uType.roleId == null || uType.roleId != 4) {
                    listMenu.add(HomeMenu(R.drawable.add_balance, "Add Balance", false));
                    listMenu.add(HomeMenu(R.drawable.balance_transfer, "Balance Transfer", false));
                    listMenu.add(HomeMenu(R.drawable.create_user, "Create User", false));
                }
                listMenu.add(HomeMenu(R.drawable.today_recharge, "Live Recharge", false));
                listMenu.add(HomeMenu(R.drawable.search_mobile, "Search by Mobile No", false));
                if (uType.roleId != 2 && uType.roleId != 3 && uType.roleId != 4) {
                    listMenu.add(HomeMenu(R.drawable.mds_list, "MDS List", false));
                }

                if (uType.roleId != 3 && uType.roleId != 4) {
                    listMenu.add(HomeMenu(R.drawable.distributor_list, "Distributor List", false));
                }
                if (uType.roleId == null || uType.roleId != 4) {
                    listMenu.add(HomeMenu(R.drawable.dealer_list, "Dealer List", false));
                }
                listMenu.add(HomeMenu(R.drawable.search_recharge, "Search Recharge", false));
            }
            // Roles 2 and 3 get the same list, except that only role 2 gets Distributor List. A
            // null roleId, or any role outside 1 to 4, matches neither branch and gets only the
            // tiles added after this when.
            uType.roleId == 3 || uType.roleId == 2 -> {
                listMenu.add(HomeMenu(R.drawable.balance_transfer, "Balance Transfer", false));
                listMenu.add(HomeMenu(R.drawable.create_user, "Create User", false));

                if (uType.roleId == null || uType.roleId != 3) {
                    listMenu.add(HomeMenu(R.drawable.distributor_list, "Distributor List", false));
                }

                listMenu.add(HomeMenu(R.drawable.dealer_list, "Dealer List", false));
                listMenu.add(HomeMenu(R.drawable.today_recharge, "Live Recharge", false));
                listMenu.add(HomeMenu(R.drawable.search_recharge, "Search Recharge", false));
                listMenu.add(HomeMenu(R.drawable.search_mobile, "Search by Mobile No", false));
            }
        }

        // Role 1 gets the two gateway tiles here and Recharge Info By Gateway below, but no
        // Transaction Report.
        if (uType.roleId != null && uType.roleId == 1) {
            listMenu.add(HomeMenu(R.drawable.service_info, "Service Info by Gateway", false));
            listMenu.add(HomeMenu(R.drawable.pending_gateway, "Pending by Gateway", false));
        }
        listMenu.add(HomeMenu(R.drawable.service_wise_sales, "Service wise sales", false));

        if (uType.roleId != null && uType.roleId == 1) {
            listMenu.add(HomeMenu(R.drawable.recharge_info_gateway, "Recharge Info By Gateway", false));
        }

        if (uType.roleId == null || uType.roleId != 1) {
            listMenu.add(HomeMenu(R.drawable.transjaction_wise_report, "Transaction Report", false));
        }

        if (uType.roleId != null && uType.roleId == 4) {
            listMenu.add(HomeMenu(R.drawable.complain_status, "Complain Status", false));
        }
        if (uType.roleId == null || uType.roleId != 1) {
            listMenu.add(HomeMenu(R.drawable.my_commission_package, "My Commission Package", false));
            listMenu.add(HomeMenu(R.drawable.my_commission_plan, "My Commission Plan", false));
        }
        // Only the label differs by role. Role 4 sees "Commission In" and every other role sees
        // "Commission InOut", and onClick opens the same screen for both.
        if (pref.getUserData().roleId != 4) {
            listMenu.add(HomeMenu(R.drawable.commission_in_out_icon, "Commission InOut", false));
        } else {
            listMenu.add(HomeMenu(R.drawable.commission_in_out_icon, "Commission In", false));
        }
        listMenu.add(HomeMenu(R.drawable.pending_recharge, "Pending Recharge", false));
        listMenu.add(HomeMenu(R.drawable.search_mobile, "Recharge Status", false));
        listMenu.add(HomeMenu(R.drawable.dmr_search, "DMR Search Transaction", false));
        // Role 1 gets Pending Complaint and Resolved Complaint where every other role gets DMR
        // Plan.
        if (uType.roleId == null || uType.roleId != 1) {
            listMenu.add(HomeMenu(R.drawable.dmr_plan, "DMR Plan", false));
        } else {
            listMenu.add(HomeMenu(R.drawable.pending_complaint, "Pending Complaint", false));
            listMenu.add(HomeMenu(R.drawable.resolve_complaint, "Resolved Complaint", false));
        }

        if (pref.getUserData().roleId != 1) {
            listMenu.add(HomeMenu(R.drawable.aeps, "AEPS Report", false));
        }
        // Top-up requests and KYC go up to a parent, which role 1 lacks; child and pending requests come to a parent.
        if (uType.roleId != 1) {
            listMenu.add(HomeMenu(R.drawable.add_balance, "Topup Request", false));
            listMenu.add(HomeMenu(R.drawable.create_user, "KYC Upload", false));
        }
        if (uType.roleId != 4) {
            listMenu.add(HomeMenu(R.drawable.balance_transfer, "Child Topup Request", false));
            listMenu.add(HomeMenu(R.drawable.pending_recharge, "Pending Topup Request", false));
        }
        listMenu.add(HomeMenu(R.drawable.payment_out_report, "Out Standing", false));
        listMenu.add(HomeMenu(R.drawable.settings, "Settings", false));

        // The fragment is handed to the adapter as its View.OnClickListener. onClick expects each
        // tile view to have id llMainHomeMenu and an Int tag equal to the tile's position in
        // adapterMenu.
        adapterMenu = HomeMenuAdapter(R.layout.list_item_home, this)
        requireView().rvMenu.adapter = adapterMenu
        // Tiles are added only after the adapter is attached to rvMenu, so the grid shows the full
        // list at once.
        adapterMenu.addAll(listMenu)
    }

    // Two view ids are handled: the refresh icon reloads user details with the loader shown, and a
    // tile opens its screen. Matching is by exact label text.
    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivRefreshHome -> {
                callGetUserDetailAPI(true);
            }
            adnantelecom.mobilerecharge.com.R.id.llMainHomeMenu -> {
                // The cast fails with ClassCastException unless the tile's tag is an Int position.
                val pos = v.tag as Int
                val name = adapterMenu.getItem(pos).name
                // For these four labels the bottom menu, the title and the home layout are left
                // unchanged. Every other label hides the bottom menu and the home layout and puts
                // the label in the toolbar title.
                when (name) {
                    "Flight Booking", "Send Money", "Logout", "Customer Care" -> {
                    }
                    else -> {
                        MainActivity.mainInstance().bnMenu.visibility = View.GONE
                        MainActivity.mainInstance().tvMainTitle.text = name
                        requireView().llMainHome.visibility = View.GONE
                    }
                }
                when (name) {
                    "MDS List" -> {
                        showFragment(MdsDisDealerListFragment.newInstance(2))
                    }
                    "Prepaid" -> {
                        showFragment(PrepaidFragment.newInstance(1, "Recharge", "PrePaid"))
                    }
                    "Search Recharge" -> {
                        // Resolves to one screen per role: 1 opens the admin screen, 2 the MDS
                        // screen and 3 the distributor screen. Anything else, including 4 and
                        // null, opens SearchRechargeFragment. For example, roleId 3 passes the
                        // first two checks and fails the third, so it opens
                        // SearchRechargeDistributorFragment.
                        val roleId = pref.getUserData().roleId
                        if (roleId == null || roleId != 1) {
                            when {
                                roleId == null || roleId != 2 -> {
                                    when {
                                        roleId == null || roleId != 3 -> {
                                            showFragment(SearchRechargeFragment());
                                        }
                                        else -> {
                                            showFragment(SearchRechargeDistributorFragment());
                                        }
                                    }
                                }
                                else -> {
                                    showFragment(SearchRechargeMDSFragment());
                                }
                            }
                        } else {
                            showFragment(SearchRechargeAdminFragment());
                        }
                    }
                    "Out Standing" -> {
                        showFragment(OutstandingFragment())
                    }
                    "Service Info by Gateway" -> {
                        showFragment(ServiceInfoByGatewayReportActivity())
                    }
                    "Pending by Gateway" -> {
                        showFragment(PendingGatewayReportActivity())
                    }
                    "Live Recharge" -> {
                        showFragment(TodaysRechargeFragment())
                    }
                    "Search by Mobile No" -> {
                        showFragment(SearchByMobileNoFragment())
                    }
                    "AEPS" -> {
                        showFragment(AEPSFragment())
                    }
                    "Complain Status" -> {
                        showFragment(ComplainStatusActivity())
                    }
                    "Service wise sales" -> {
                        showFragment(ServiceWiseSalesReportActivity())
                    }
                    "Recharge Info By Gateway" -> {
                        showFragment(RechargeInfoByGatewayReportActivity())
                    }
                    "Balance Transfer" -> {
                        showFragment(BalanceTransferFragment())
                    }
                    "Dealer List" -> {
                        // Role 2 opens DistributorListFragment. Every other role opens the shared
                        // list fragment with argument 4, while MDS List passes 2 and Distributor
                        // List passes 3.
                        if (uType.roleId == null || uType.roleId != 2) {
                            showFragment(MdsDisDealerListFragment.newInstance(4))
                        } else {
                            showFragment(DistributorListFragment())
                        }
                    }
                    "Distributor List" -> {
                        showFragment(MdsDisDealerListFragment.newInstance(3))
                    }
                    "Topup Request" -> {
                        showFragment(TopupRequestFragment())
                    }
                    "Child Topup Request" -> {
                        showFragment(ChildTopupRequestListFragment())
                    }
                    "Add Balance" -> {
                        showFragment(AddBalanceFragment())
                    }
                    "DMR Plan" -> {
                        showFragment(DMRSlabFragment())
                    }
                    "Balance Revert" -> {
                        showFragment(BalanceRevertFragment())
                    }
                    "Customer Care" -> {
                        alertCustomerCallDialog()
                    }
                    "Transaction Report" -> {
                        showFragment(TransactionReportActivity())
                    }
                    "My Commission" -> {
                        showFragment(MyCommissionActivity())
                    }
                    "Support" -> {
                        showFragment(SupportFragment())
                    }
                    "PaymentOut Report" -> {
                        showFragment(OutReportActivity())
                    }
                    "PaymentIn Report" -> {
                        showFragment(InReportActivity())
                    }
                    "Pending Topup Request" -> {
                        showFragment(PendingTopupRequestListFragment())
                    }
                    "Create User" -> {
                        showFragment(CreateUserFragment())
                    }
                    "My Commission Package" -> {
                        showFragment(MyCommissionPackageActivity())
                    }
                    "My Commission Plan" -> {
                        showFragment(MyCommissionPlanFragment())
                    }
                    "KYC Upload" -> {
                        showFragment(KYCUploadFragment());
                    }
                    "Login History" -> {
                        showFragment(LoginHistoryFragment())
                    }
                    "Recharge Status" -> {
                        showFragment(RechargeStatusFragment())
                    }
                    "Settings" -> {
                        showFragment(SettingsFragment())
                    }
                    "DTH" -> {
                        showFragment(DTHServiceFragment())
                    }
                    "Postpaid" -> {
                        showFragment(PostpaidFragment())
                    }
                    "Pay Bills" -> {
                        showFragment(UtilityRechargeFragment())
                    }
                    "Logout" -> {
                        MainActivity.mainInstance().alertLogoutExitDialog(getString(R.string.do_u_want_logout), "TYPE_LOGOUT")
                    }
                    "Send Money" -> {
                        showFragment(MoneyTransferFragment())
                    }
                    "Commission InOut" -> {
                        showFragment(CommissionInReportActivity())
                    }
                    "Commission In" -> {
                        showFragment(CommissionInReportActivity())
                    }
                    "Resolved Complaint" -> {
                        showFragment(ResolvedComplaintActivity())
                    }
                    "Pending Complaint" -> {
                        showFragment(PendingComplaintActivity())
                    }
                    "AEPS Report" -> {
                        showFragment(AEPSReportFragment())
                    }
                    "Pending Recharge" -> {
                        showFragment(PendingRechargeReportActivity())
                    }
                    "DMR Search Transaction" -> {
                        // Uses the same role ladder as "Search Recharge": 1 opens the admin
                        // report, 2 the MDS report, 3 the distributor report, and any other value
                        // opens DMRSearchTransactionReportActivity.
                        val roleId = pref.getUserData().roleId
                        if (roleId == null || roleId != 1) {
                            when {
                                roleId == null || roleId != 2 -> {
                                    when {
                                        roleId == null || roleId != 3 -> {
                                            showFragment(DMRSearchTransactionReportActivity());
                                        }
                                        else -> {
                                            showFragment(DMRSearchTransactionDistributorActivity());
                                        }
                                    }
                                }
                                else -> {
                                    showFragment(DMRSearchTransactionMDSActivity());
                                }
                            }
                        } else {
                            showFragment(DMRSearchTransactionAdminReportActivity())
                        }
                    }
                    "Flight Booking" -> {
                        // Shows only a short message. Flight Booking is also one of the labels
                        // that leaves the home chrome visible.
                        Toast.makeText(activity!!, "Coming soon", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    // Replaces whatever fills the host activity's fvContainer, so this fragment's own view goes
    // away. No back-stack entry is added. Every target passed in, including classes named with
    // Activity, must be a Fragment, as the parameter type requires. commit() runs the change
    // later, not at once.
    private fun showFragment(fragment: Fragment) {
        activity!!.supportFragmentManager.beginTransaction().replace(R.id.fvContainer, fragment).commit()
    }

    // Same container swap, but run through another fragment's activity, and it also sets the main
    // toolbar title to title.
    fun showFragmentOther(context: Fragment, fragment: Fragment, title: String) {
        context.activity!!.supportFragmentManager.beginTransaction().replace(R.id.fvContainer, fragment).commit()
        MainActivity.mainInstance().tvMainTitle.text = title
    }

    override fun onResume() {
        super.onResume()
        // onPause stopped the banner auto-scroll; it goes on once banners have loaded.
        if (::homePagerAdapter.isInitialized) handler?.postDelayed(runnable, delay.toLong())
    }

    override fun onPause() {
        super.onPause()

        // Removes every pending post of runnable, so the banner pager does not advance while the
        // fragment is paused.
        handler?.removeCallbacks(runnable)
    }

    // Builds a no-title dialog with a transparent background that offers to dial the stored
    // customer-care number. Any exception is caught and logged, so a failure here ends the tap
    // without crashing.
    private fun alertCustomerCallDialog() {
        try {
            val dialog = Dialog(activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE);
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_customer_care)
            dialog.setCanceledOnTouchOutside(true)
            val phoneNo = pref.getSupportData().customerCareNo
            // %1s is a string with a minimum width of 1, so the stored number is inserted as it
            // is.
            val msg = String.format("Please Contact customer Care Number %1s", phoneNo)
            dialog.tvMsg.text = msg
            dialog.tvCall.setOnClickListener {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, and the app needs no call permission for it.
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null))
                startActivity(callIntent)
                dialog.dismiss()
            }
            dialog.tvCancel.setOnClickListener {
                dialog.dismiss()
            }
            setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
            AppLogger.e("HomeFragment", e)
        }
    }

    // Shows the loader for this request. Errors go to onResponseFailure with the same flag.
    private fun callBannerListAPI() {
        mCompositeDisposable.add(
                callApi(requestInterface.getBannerDetail(), true).subscribe(
                        Consumer {
                            onBannerRespSuccess(it)
                        }, Consumer {
                    onResponseFailure(it, true)
                }))
    }

    // Returns early when onStatusFalse reports the response as handled. An empty list shows the
    // static ivBanner and hides the pager frame; homePagerAdapter then stays uninitialized and the
    // timer never starts. A non-empty list gets an adapter, tab dots, a listener that keeps page
    // in sync, and a first advance after delay.
    private fun onBannerRespSuccess(it: BaseResponse<ArrayList<BannerListData>>) {
        if (super.onStatusFalse(it, true)) {
            return
        }
        AppLogger.e("Delete DMRChargeData", Gson().toJson(it.jsonResult))
        val listBanner = it.jsonResult!!
        if (listBanner.isNullOrEmpty()) {
            requireView().ivBanner.visibility = View.VISIBLE
            requireView().flBanner.visibility = View.GONE
        } else {
            requireView().ivBanner.visibility = View.GONE
            requireView().flBanner.visibility = View.VISIBLE
            homePagerAdapter = HomePagerAdapter(activity!!, listBanner)
            requireView().viewPager.adapter = homePagerAdapter
            // autoRefresh is true, so the tab dots are rebuilt if the pager's adapter changes.
            requireView().tabLayout.setupWithViewPager(requireView().viewPager, true);
            requireView().viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Keeps the timer in step with manual swipes. With 4 banners, a swipe to index 2
                // makes the next tick go to 3, then 0.
                override fun onPageSelected(position: Int) {
                    page = position
                }

            })
            // This is the first post of the runnable; it reposts itself after that. onResume only
            // restarts it when homePagerAdapter exists, so it is what starts the timer.
            handler?.postDelayed(runnable, delay.toLong())
        }
    }


    private fun callNewsListAPI() {
        mCompositeDisposable.add(callApi(requestInterface.getNewsSettingList(), false).subscribe(Consumer {
            onNewsRespSuccess(it)
        }, Consumer {
            onResponseFailure(it, false)
        }))
    }

    // Shows tvNews first, then hides it again if the list is null or empty. Only the first item's
    // news is used; it is repeated five times with six spaces between copies, and any later items
    // are ignored.
    private fun onNewsRespSuccess(data: BaseResponse<ArrayList<NewsData>>) {
        if (super.onStatusFalse(data, false)) {
            return
        }
        AppLogger.e("NewsData", Gson().toJson(data.jsonResult))
        requireView().tvNews.visibility = View.VISIBLE

        val listNewsData = data.jsonResult

        if (listNewsData.isNullOrEmpty()) {
            requireView().tvNews.visibility = View.GONE
        } else {
            requireView().tvNews.text = "${listNewsData[0].news}      ${listNewsData[0].news}      ${listNewsData[0].news}      ${listNewsData[0].news}      ${listNewsData[0].news}"
        }
    }

    // isLoader is false on the call from init and true on a refresh tap. The same flag goes to the
    // failure and status handlers. userId!! throws if the stored user has no id.
    private fun callGetUserDetailAPI(isLoader: Boolean) {
        mCompositeDisposable.add(
                callApi(requestInterface.userDetailById(pref.getUserData().userId!!), isLoader).subscribe(
                        Consumer {
                            onUserResponseSuccess(isLoader, it)
                        }, Consumer {
                    onResponseFailure(it, isLoader)
                }
                ))
    }

    // Fills the outstanding header by role. Role 1 shows one "OS" line with the downline
    // outstanding, role 4 one "OS" line with its own outstanding, and roles 2 and 3 show both
    // lines. Any other role leaves the header untouched. The pattern "##.##" keeps at most two
    // decimals with no grouping, so 1234.567 prints as "1234.57" and 10.0 as "10".
    private fun onUserResponseSuccess(isLoader: Boolean, response: BaseResponse<UserDetailData>) {
        if (super.onStatusFalse(response, isLoader)) {
            return
        }

        AppLogger.e("User Data json++ =>", Gson().toJson(response));
        val data = response.jsonResult;
        when (pref.getUserData().roleId) {
            1 -> {
                requireView().llOSDN.visibility = View.GONE
                requireView().tvTitleOSUP.text = "OS :  "
                requireView().tvOSUP.text = DecimalFormat("##.##").format(data?.myDownLineOutStanding)
            }
            2, 3 -> {
                requireView().llOSDN.visibility = View.VISIBLE
                requireView().tvTitleOSUP.text = "OSUP :  "
                requireView().tvOSUP.text = DecimalFormat("##.##").format(data?.outStandingBalance)
                requireView().tvTitleOSDN.text = "OSDN :  "
                requireView().tvOsDN.text = DecimalFormat("##.##").format(data?.myDownLineOutStanding)
            }
            4 -> {
                requireView().llOSDN.visibility = View.GONE
                requireView().tvTitleOSUP.text = "OS :  "
                requireView().tvOSUP.text = DecimalFormat("##.##").format(data?.outStandingBalance)
            }
        }
    }
}
