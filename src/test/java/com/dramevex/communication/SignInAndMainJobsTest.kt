/*
 * Drives the app's splash, login, registration, forgot-password, main, home, settings and report
 * screens under Robolectric and checks what they show against the backend objects State, Money and
 * Recharges, which the tests read and change directly. Each test starts an activity through shared
 * helpers (start, login, next, waitNext, type, click, text, waitUntil, latestDialog), acts on its
 * views, then asserts on screen text, dialogs, toasts, started intents and the PrefHelper of
 * App.instance. The private helpers here reach screens through the drawer and bottom bar, force
 * RecyclerViews to lay out their rows, and capture a freshly shown dialog. Much of the app's work
 * is posted to the main looper, so each action is followed by idle() or a waitUntil before
 * anything is asserted.
 */
package com.dramevex.communication

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Money
import backend.Recharges
import backend.State
import com.dorveria.recharge.ui.loginhistory.LoginHistoryActivity
import com.dorveria.recharge.ui.register.RegistrationActivity
import com.dramevex.communication.ui.comission.CommissionActivity
import com.dramevex.communication.ui.forgot.ForgotPasswordActivity
import com.dramevex.communication.ui.gateway.GatewayActivity
import com.dramevex.communication.ui.home.HomeFragment
import com.dramevex.communication.ui.login.LoginActivity
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.settings.changepswd.ChangePasswordActivity
import com.dramevex.communication.ui.settings.profile.MyProfileActivity
import com.dramevex.communication.ui.settings.serviceblock.ServiceBlockActivity
import com.dramevex.communication.ui.settings.support.SupportDetailActivity
import com.dramevex.communication.ui.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.torvitia.communication.ui.settings.bankinfo.BankInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Issue 7: sign-in and the main screen, run through the app's screens against the backend stand-in. */
class SignInAndMainJobsTest : AppTest() {
    /**
     * Declared with a getter, so each use reads App.instance.prefHelper again instead of keeping
     * the value seen when the test object was built.
     */
    private val pref get() = App.instance.prefHelper

    /**
     * The fragment now in the main container; the !! fails the test at once if no fragment is
     * attached there.
     */
    private fun current(main: MainActivity): Fragment = fragmentIn(main, R.id.fvContainer)!!
    /**
     * Runs the drawer item's action straight from the menu without opening the drawer, then idles
     * so the fragment change or dialog it starts is in place before the caller looks.
     */
    private fun drawer(main: MainActivity, id: Int) {
        main.findViewById<NavigationView>(R.id.nvMenu).menu.performIdentifierAction(id, 0); idle()
    }
    /**
     * Setting selectedItemId runs the bar's selection listener the same way a tap does, then idles
     * so the new tab's fragment is attached.
     */
    private fun bottom(main: MainActivity, id: Int) {
        main.findViewById<BottomNavigationView>(R.id.bnMenu).selectedItemId = id; idle()
    }
    /**
     * Without a real layout pass a RecyclerView has no children, so it is measured and laid out at
     * 1080 by 20000 pixels exactly; the tall height is there so every row of these short lists is
     * bound and attached, since rows that do not fit would be missing from childCount.
     */
    private fun laidOut(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }
    /**
     * Text of the given view in each attached row, in adapter order, which lets callers compare
     * whole lists.
     */
    private fun rowTexts(rv: RecyclerView, textId: Int) = laidOut(rv).map { text(it, textId) }
    /**
     * Clicks the clickId view inside the first row whose text equals label; first throws
     * NoSuchElementException when no row matches, which fails the test with that error.
     */
    private fun tapRow(rv: RecyclerView, textId: Int, label: String, clickId: Int) {
        laidOut(rv).first { text(it, textId) == label }.findViewById<View>(clickId).performClick(); idle()
    }
    /**
     * The drawer's first header view, which holds the user name and balance.
     */
    private fun header(main: MainActivity) = main.findViewById<NavigationView>(R.id.nvMenu).getHeaderView(0)
    /**
     * Looks the view up in the newest dialog; the !! fails the test if no dialog has been shown
     * yet.
     */
    private fun dialogView(id: Int): View = latestDialog()!!.findViewById(id)
    /**
     * The dialog open before the action is kept and compared by identity, so an older dialog
     * showing the same message does not count; the wait ends only when a different dialog is
     * showing and contains the view id, and its text is returned. The default id fits error
     * dialogs, while the customer-care dialog passes tvMsg.
     */
    private fun newDialog(id: Int = R.id.tvErrorMsg, action: () -> Unit): String {
        val before = latestDialog()
        action()
        waitUntil("a new dialog") { latestDialog().let { it !== before && it!!.isShowing && it.findViewById<View>(id) != null } }
        return dialogText(id)
    }
    /**
     * Titles of the drawer's top-level items whose isVisible is false, as a set so the order of
     * items does not matter; Menu.size and getItem do not reach into submenus.
     */
    private fun hiddenTitles(main: MainActivity): Set<String> {
        val menu = main.findViewById<NavigationView>(R.id.nvMenu).menu
        return (0 until menu.size()).map { menu.getItem(it) }.filter { !it.isVisible }.map { it.title.toString() }.toSet()
    }

    /**
     * The link carries the referral URL inside its link parameter, and the custid of that inner
     * URL is what must end up in the preferences.
     */
    @Test
    fun splashStoresTheReferralOfItsLinkAndOpensLoginAfterItsDelay() {
        val link = "https://app-links.example/?link=http://www.referral-site.example/myrefer.php?custid=REF3&apn=x"
        val splash = start(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertEquals("REF3", pref.refferal)
        // With no start after 2900 ms but one after a further 100 ms, the splash delay falls in
        // the range above 2900 and up to 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        next(splash, LoginActivity::class.java)
        assertTrue(splash.isFinishing)

        // This second link has no custid, so the stored referral stays REF3; pressing back before
        // the delay runs out means nothing is started even after three more seconds.
        val left = start(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("http://www.referral-site.example/offers")))
        assertEquals("REF3", pref.refferal)
        left.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(left).peekNextStartedActivity())
    }

    /**
     * A handler on the OkHttp client logger collects every logged message, so the end of the test
     * can check that neither the password nor the session token was logged.
     */
    @Test
    fun loginRefusesEmptyFieldsAndWrongPasswordThenStoresTheSession() {
        val logged = ArrayList<String>()
        java.util.logging.Logger.getLogger("okhttp3.OkHttpClient").addHandler(object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        })
        val screen = start(LoginActivity::class.java)
        // The checks run in order: an empty mobile number is reported before an empty password.
        assertEquals("Please enter mobile number", newDialog { click(screen, R.id.tvLogin) })
        type(screen, R.id.evMobileNo, DEALER)
        assertEquals("Please enter password", newDialog { click(screen, R.id.tvLogin) })
        type(screen, R.id.evPassword, "mds123")
        // With the dealer's number and another account's password the server answers Wrong
        // password; with an unknown number it answers Mobile number is not registered, and no
        // session is stored after either.
        assertEquals("Wrong password", newDialog { click(screen, R.id.tvLogin) })
        type(screen, R.id.evMobileNo, "9111111111")
        assertEquals("Mobile number is not registered", newDialog { click(screen, R.id.tvLogin) })
        assertFalse(pref.isLogin())

        type(screen, R.id.evMobileNo, DEALER)
        type(screen, R.id.evPassword, "dealer123")
        click(screen, R.id.tvLogin)
        waitNext(screen, MainActivity::class.java)
        assertEquals("DealerShop Login successful", ShadowToast.getTextOfLatestToast())
        // After success the login flag is set, the stored token maps to user id 4 in State.tokens,
        // the role is 4 and the wallet balance is kept as text with two decimals.
        assertEquals(listOf(true, 4, 4, "5000.00"),
            listOf(pref.isLogin(), State.tokens[pref.getToken()], pref.getUserData().roleId, pref.getWalletBal()))
        // An empty list means no captured log message contained the password or the token.
        assertEquals(emptyList<String>(), logged.filter { "dealer123" in it || pref.getToken() in it })
    }

    /**
     * Logs in, ticking Remember me only when asked, logs out through the drawer and its confirm
     * dialog, and returns the LoginActivity that the logout opens.
     */
    @Test
    fun rememberedMobileFillsTheLoginScreenUntilRememberMeIsUnticked() {
        fun loginAndOut(tick: Boolean): LoginActivity {
            val screen = start(LoginActivity::class.java)
            type(screen, R.id.evMobileNo, DEALER)
            type(screen, R.id.evPassword, "dealer123")
            if (tick) screen.findViewById<View>(R.id.chkRememberMe).performClick()
            click(screen, R.id.tvLogin)
            val main = waitNext(screen, MainActivity::class.java)
            drawer(main, R.id.nav_logout)
            dialogView(R.id.tvOkay).performClick()
            return next(main, LoginActivity::class.java)
        }
        // Without the tick the next login screen shows an empty mobile field; with it the number
        // and the ticked box come back.
        assertEquals("", text(loginAndOut(false), R.id.evMobileNo))
        val screen = loginAndOut(true)
        assertEquals(DEALER, text(screen, R.id.evMobileNo))
        assertTrue(screen.findViewById<android.widget.CheckBox>(R.id.chkRememberMe).isChecked)
        // Unticking on the login screen alone is enough: a fresh login screen then shows no
        // number.
        screen.findViewById<View>(R.id.chkRememberMe).performClick()
        assertEquals("", text(start(LoginActivity::class.java), R.id.evMobileNo))
    }

    /**
     * The forgot-password screen gives the same empty and unknown-number messages as login before
     * it sends the password.
     */
    @Test
    fun forgotPasswordAnswersAKnownMobileAndRefusesAnUnknownOne() {
        val screen = start(LoginActivity::class.java)
        click(screen, R.id.tvForgotPassword)
        val forgot = next(screen, ForgotPasswordActivity::class.java)
        assertEquals("Please enter mobile number", newDialog { click(forgot, R.id.tvSubmit) })
        type(forgot, R.id.evMobileNo, "9111111111")
        assertEquals("Mobile number is not registered", newDialog { click(forgot, R.id.tvSubmit) })
        type(forgot, R.id.evMobileNo, MDS)
        assertEquals("Your password has been sent to your registered mobile number", newDialog { click(forgot, R.id.tvSubmit) })
        // Money.lastOtp returns the last message sent to that number; it carries the password,
        // which is mds123 for the MDS account.
        assertEquals("Your password is mds123", Money.lastOtp(MDS))
    }

    /**
     * Opens the picker dialog for field, types query into its search box, expects the filtered
     * list to hold exactly one row named name, taps it and checks the field now shows that name.
     */
    private fun pick(reg: RegistrationActivity, field: Int, search: Int, list: Int, rowText: Int, query: String, name: String) {
        click(reg, field)
        latestDialog()!!.findViewById<EditText>(search).setText(query)
        val rv = latestDialog()!!.findViewById<RecyclerView>(list)
        assertEquals(listOf(name), rowTexts(rv, rowText))
        tapRow(rv, rowText, name, rowText)
        assertEquals(name, text(reg, field))
    }

    /**
     * Fills every text field the form asks for; country, state and city come from the pickers.
     */
    private fun fillRegistration(reg: RegistrationActivity, shop: String, mobile: String) {
        type(reg, R.id.evUserName, shop); type(reg, R.id.evMobileNo, mobile); type(reg, R.id.evFirstName, "Nita")
        type(reg, R.id.evLastName, "Rao"); type(reg, R.id.evEmailId, "nita@example.com"); type(reg, R.id.evPincode, "395003")
    }

    /**
     * The default country and its first city load after the screen opens, so the wait for New
     * Delhi comes before any pick; otherwise a late load could overwrite a picked value.
     */
    private fun openRegistration(from: LoginActivity): RegistrationActivity {
        click(from, R.id.tvCreateUser)
        return next(from, RegistrationActivity::class.java).also { reg ->
            waitUntil("the first city") { text(reg, R.id.tvCity) == "New Delhi" }
            assertEquals("India", text(reg, R.id.tvCountry))
        }
    }

    /**
     * A plain referral link also stores REF3, and three seconds of idling let the splash move on
     * to login.
     */
    @Test
    fun registrationPicksPlacesAndSignsUpUnderTheStoredReferral() {
        val splash = start(SplashActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("http://www.referral-site.example/myrefer.php?custid=REF3")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val reg = openRegistration(next(splash, LoginActivity::class.java))
        pick(reg, R.id.tvCountry, R.id.evCountrySearch, R.id.rvCounryList, R.id.tvName, "uni", "United Kingdom")
        // A country with no states shows placeholder texts in both the state and city fields, and
        // the city dialog keeps its list GONE, so it is closed by hand.
        waitUntil("no states") { text(reg, R.id.tvState) == "No state found" && text(reg, R.id.tvCity) == "No city found" }
        click(reg, R.id.tvCity)
        assertEquals(View.GONE, latestDialog()!!.findViewById<View>(R.id.rvCityList).visibility)
        latestDialog()!!.dismiss()
        // Picking India again reloads its states and cities, which the waits for New Delhi and
        // then Ahmedabad confirm before each next pick.
        pick(reg, R.id.tvCountry, R.id.evCountrySearch, R.id.rvCounryList, R.id.tvName, "ind", "India")
        waitUntil("India's places") { text(reg, R.id.tvCity) == "New Delhi" }
        pick(reg, R.id.tvState, R.id.evStateSearch, R.id.rvStateList, R.id.tvStateName, "guj", "Gujarat")
        waitUntil("Gujarat's cities") { text(reg, R.id.tvCity) == "Ahmedabad" }
        pick(reg, R.id.tvCity, R.id.evCitySearch, R.id.rvCityList, R.id.tvCityName, "sur", "Surat")
        fillRegistration(reg, "NitaStore", "9876500001")
        click(reg, R.id.tvRegister)
        waitUntil("the login screen") { shadowOf(reg).peekNextStartedActivity() != null }
        next(reg, LoginActivity::class.java)
        val message = ShadowToast.getTextOfLatestToast()
        assertTrue(message, message.startsWith("Registration successful. Your login password is "))
        val user = State.userByMobile("9876500001")!!
        // parentId 3 matches the number in the stored code REF3, just as the dealer's share link
        // later carries REF4 and the dealer's token maps to 4; the other ids are the ones State
        // holds for India, Gujarat and Surat.
        assertEquals(listOf(3, 4, 101, 12, 3), listOf(user.parentId, user.roleId, user.countryId, user.stateId, user.cityId))
        assertTrue(pref.isRefferalUsed())

        // The new password is the last space-separated word of the success toast, and logging in
        // with it shows the shop name in the drawer header.
        val main = login("9876500001", message.substringAfterLast(" "))
        assertEquals("NitaStore", text(header(main), R.id.tvUserName))
    }

    /**
     * The form checks the shop name first, then the 10-digit number (987650000 has nine digits),
     * then whether the number is already registered.
     */
    @Test
    fun registrationRefusesABadFormAKnownMobileAndReportsAServerFault() {
        val reg = openRegistration(start(LoginActivity::class.java))
        assertEquals("Please enter shop name", newDialog { click(reg, R.id.tvRegister) })
        fillRegistration(reg, "NitaStore", "987650000")
        assertEquals("Please enter valid 10 digit phone number!!!", newDialog { click(reg, R.id.tvRegister) })
        type(reg, R.id.evMobileNo, DEALER)
        assertEquals("Mobile number is already registered", newDialog { click(reg, R.id.tvRegister) })
        // With every role-1 user removed from State, signing up a new number gets the generic
        // server message and no user with that number is stored.
        State.users.removeIf { it.roleId == 1 }
        type(reg, R.id.evMobileNo, "9876500002")
        assertEquals("Bad Request. Please Try Again!!", newDialog { click(reg, R.id.tvRegister) })
        assertNull(State.userByMobile("9876500002"))

        // With no countries at all, the country dialog shows its not-found label; with no country
        // picked, tapping state and city opens nothing, so the newest dialog is still the
        // dismissed country dialog and is not showing.
        State.countries.clear()
        val login = start(LoginActivity::class.java)
        click(login, R.id.tvCreateUser)
        val none = next(login, RegistrationActivity::class.java)
        click(none, R.id.tvCountry)
        val countries = latestDialog()!!
        waitUntil("no countries") { countries.findViewById<View>(R.id.tvCountryNotFound).visibility == View.VISIBLE }
        countries.dismiss()
        click(none, R.id.tvState)
        click(none, R.id.tvCity)
        assertFalse(latestDialog()!!.isShowing)
    }

    /**
     * The header and main screen show the balance without decimals, while the balance dialog adds
     * the Rs prefix.
     */
    @Test
    fun mainScreenShowsNameAndBalanceAndRefreshesTheBalance() {
        val main = login(DEALER)
        val header = header(main)
        assertEquals(listOf("DealerShop", "5000", "5000"),
            listOf(text(header, R.id.tvUserName), text(header, R.id.tvBalance), text(main, R.id.tvMainBal)))
        drawer(main, R.id.nav_balance)
        assertEquals("Rs 5000", dialogText(R.id.tvBalance))

        // The balance is changed in State only, so the new value can reach the screen only through
        // the refresh; the screen shows 4321.5 as is, while the preferences keep 4321.50.
        State.user(4)!!.walletBalance = 4321.5
        click(main, R.id.ivRefresh)
        waitUntil("the new balance") { text(main, R.id.tvMainBal) == "4321.5" }
        assertEquals("4321.5", text(header, R.id.tvBalance))
        assertEquals("4321.50", pref.getWalletBal())
    }

    /**
     * Clearing every token makes the session unknown to the backend; the next request, opened from
     * the Login History report row, gets the authentication message and logs the user out before
     * the dialog is confirmed.
     */
    @Test
    fun expiredSessionIsRefusedAndEndsTheMainScreen() {
        val main = login(DEALER)
        State.tokens.clear()
        bottom(main, R.id.navb_reports)
        val rv = current(main).requireView().findViewById<RecyclerView>(R.id.rvReport)
        assertEquals("Your Authentication Denied. Please Login Again!!",
            newDialog { tapRow(rv, R.id.tvTitle, "Login History", R.id.llMain) })
        assertFalse(pref.isLogin())
        // Confirming the dialog finishes the main screen.
        dialogView(R.id.tvOkay).performClick()
        assertTrue(main.isFinishing)
    }

    /**
     * Expected hidden drawer titles per account are built by joining these sets; each assertion
     * gets the mobile as its message so a failure names the account.
     */
    @Test
    fun drawerAndBottomBarShowTheItemsOfTheRole() {
        val not4 = setOf("Prepaid", "Postpaid", "DTH", "Pay Bills", "Send Money", "AEPS", "Login History", "Complain Status", "Commission In")
        val not1 = setOf("Dashboard", "Add Balance", "MDS List", "Service Info by Gateway", "Pending by Gateway",
            "Recharge Info By Gateway", "Pending Complaint", "Resolved Complaint")
        val only1 = setOf("Transaction Report", "My Commission", "My Commission Package", "My Commission Plan", "Customer Care", "AEPS Report")
        val only4 = setOf("Balance Transfer", "Balance Revert", "Create User", "Commission InOut", "Dealer List")
        val hidden = mapOf(ADMIN to not4 + only1, MDS to not4 + not1, DISTRIBUTOR to not4 + not1 + "Distributor List",
            DEALER to not1 + only4 + "Distributor List")
        for ((mobile, titles) in hidden) {
            val main = login(mobile)
            assertEquals(mobile, titles, hiddenTitles(main))
            val bar = main.findViewById<BottomNavigationView>(R.id.bnMenu).menu
            // The add-money tab shows for every account except ADMIN, and the complaints tab only
            // for ADMIN.
            assertEquals(mobile, mobile != ADMIN, bar.findItem(R.id.navb_addmoney).isVisible)
            assertEquals(mobile, mobile == ADMIN, bar.findItem(R.id.navb_complaints).isVisible)
        }
    }

    /**
     * Maps a home tile label to the simple class name of the screen its tap should show; two
     * labels can share a class, and labels whose screen depends on the role are added inside the
     * test.
     */
    private val tileScreens = mapOf("Prepaid" to "PrepaidFragment", "Postpaid" to "PostpaidFragment", "DTH" to "DTHServiceFragment",
        "Pay Bills" to "UtilityRechargeFragment", "Send Money" to "MoneyTransferFragment", "AEPS" to "AEPSFragment",
        "Add Balance" to "AddBalanceFragment", "Balance Transfer" to "BalanceTransferFragment", "Create User" to "CreateUserFragment",
        "Live Recharge" to "TodaysRechargeFragment", "Search by Mobile No" to "SearchByMobileNoFragment",
        "MDS List" to "MdsDisDealerListFragment", "Distributor List" to "MdsDisDealerListFragment",
        "Service Info by Gateway" to "ServiceInfoByGatewayReportActivity", "Pending by Gateway" to "PendingGatewayReportActivity",
        "Service wise sales" to "ServiceWiseSalesReportActivity", "Recharge Info By Gateway" to "RechargeInfoByGatewayReportActivity",
        "Transaction Report" to "TransactionReportActivity", "Complain Status" to "ComplainStatusActivity",
        "My Commission Package" to "MyCommissionPackageActivity", "My Commission Plan" to "MyCommissionPlanFragment",
        "Commission InOut" to "CommissionInReportActivity", "Commission In" to "CommissionInReportActivity",
        "Pending Recharge" to "PendingRechargeReportActivity", "DMR Plan" to "DMRSlabFragment", "Pending Complaint" to "PendingComplaintActivity",
        "Resolved Complaint" to "ResolvedComplaintActivity", "AEPS Report" to "AEPSReportFragment", "Settings" to "SettingsFragment")

    /**
     * Tile lists are compared in order, and mid holds the tiles that MDS and DISTRIBUTOR share
     * after their own first ones.
     */
    @Test
    fun homeShowsTheTilesOfTheRoleAndEachOpensItsScreen() {
        val mid = listOf("Live Recharge", "Search Recharge", "Search by Mobile No", "Service wise sales", "Transaction Report",
            "My Commission Package", "My Commission Plan", "Commission InOut", "Pending Recharge", "DMR Search Transaction",
            "DMR Plan", "AEPS Report", "Settings")
        val tiles = mapOf(
            ADMIN to listOf("Add Balance", "Balance Transfer", "Create User", "Live Recharge", "Search by Mobile No", "MDS List",
                "Distributor List", "Dealer List", "Search Recharge", "Service Info by Gateway", "Pending by Gateway",
                "Service wise sales", "Recharge Info By Gateway", "Commission InOut", "Pending Recharge", "DMR Search Transaction",
                "Pending Complaint", "Resolved Complaint", "Settings"),
            MDS to listOf("Balance Transfer", "Create User", "Distributor List", "Dealer List") + mid,
            DISTRIBUTOR to listOf("Balance Transfer", "Create User", "Dealer List") + mid,
            DEALER to listOf("Prepaid", "Postpaid", "DTH", "Pay Bills", "Send Money", "AEPS", "Live Recharge", "Search by Mobile No",
                "Search Recharge", "Service wise sales", "Transaction Report", "Complain Status", "My Commission Package",
                "My Commission Plan", "Commission In", "Pending Recharge", "DMR Search Transaction", "DMR Plan", "AEPS Report",
                "Settings"))
        // For each account, the screens of Dealer List, Search Recharge and DMR Search Transaction
        // in that order; the dealer's empty entry is never used because the dealer has no Dealer
        // List tile.
        val byRole = mapOf(ADMIN to listOf("MdsDisDealerListFragment", "SearchRechargeAdminFragment", "DMRSearchTransactionAdminReportActivity"),
            MDS to listOf("DistributorListFragment", "SearchRechargeMDSFragment", "DMRSearchTransactionMDSActivity"),
            DISTRIBUTOR to listOf("MdsDisDealerListFragment", "SearchRechargeDistributorFragment", "DMRSearchTransactionDistributorActivity"),
            DEALER to listOf("", "SearchRechargeFragment", "DMRSearchTransactionReportActivity"))
        val opened = HashSet<String>()
        for ((mobile, labels) in tiles) {
            val main = login(mobile)
            // zip pairs the three labels with the role's classes by position, and these pairs
            // replace tileScreens entries with the same label.
            val screens = tileScreens + listOf("Dealer List", "Search Recharge", "DMR Search Transaction").zip(byRole.getValue(mobile))
            // Looked up again each time, so it reads whatever HomeFragment is current after going
            // back.
            fun menu() = (current(main) as HomeFragment).requireView().findViewById<RecyclerView>(R.id.rvMenu)
            val shown = rowTexts(menu(), R.id.tvName)
            // Only tiles with a known screen take part in the comparison; any other tile is still
            // tapped below.
            assertEquals(mobile, labels, shown.filter { it in tileScreens || it in screens })
            // add returns false for a label and class pair already tapped under an earlier
            // account, so each pair is opened once; for example Live Recharge is skipped for MDS,
            // while Dealer List is tapped again because its class differs by role.
            for (label in shown.filter { opened.add(it + screens[it]) }) {
                tapRow(menu(), R.id.tvName, label, R.id.llMainHomeMenu)
                val screen = current(main).javaClass.simpleName
                // For a label with no known class only the change away from the home screen is
                // checked.
                assertEquals(label, screens[label] ?: screen, screen)
                assertFalse(label, current(main) is HomeFragment)
                if (label != "Send Money") assertEquals(label, text(main, R.id.tvMainTitle))
                // Up to three back presses, stopping once home is current; a screen that needs
                // more leaves a non-home fragment and the next cast in menu() fails.
                repeat(3) { if (current(main) !is HomeFragment) { main.onBackPressed(); idle() } }
            }
        }
    }

    /**
     * Users 2, 3 and 4 get 700, 1500 and 250.25; the distributor's home shows 1500 as OSUP and
     * 250.25 as OSDN, and whole values drop their decimals, so 1500.0 is shown as 1500.
     */
    @Test
    fun homeShowsOutstandingWithRefreshNewsAndCyclingBanners() {
        listOf(700.0, 1500.0, 250.25).forEachIndexed { i, os -> State.user(i + 2)!!.outstanding = os }
        State.banners += listOf("file:///banner1.png", "file:///banner2.png", "file:///banner3.png")
        val main = login(DISTRIBUTOR)
        val home = current(main).requireView()
        waitUntil("outstanding") { text(home, R.id.tvOsDN) == "250.25" }
        assertEquals(listOf("OSUP :  ", "1500", "OSDN :  "), listOf(text(home, R.id.tvTitleOSUP), text(home, R.id.tvOSUP), text(home, R.id.tvTitleOSDN)))
        // Only user 4's figure changes, so the refresh must fetch again for OSDN to read 90.
        State.user(4)!!.outstanding = 90.0
        click(main, R.id.ivRefreshHome)
        waitUntil("refreshed outstanding") { text(home, R.id.tvOsDN) == "90" }
        // The news ticker repeats the first item with six spaces between the copies.
        waitUntil("news") { text(home, R.id.tvNews).startsWith(State.news[0] + "      " + State.news[0]) }
        waitUntil("banners") { home.findViewById<View>(R.id.flBanner).visibility == View.VISIBLE }
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        // The page is read after each three-second idle: 1, 2, 0, 1, so with three pages it moves
        // one step each time and wraps from the last page back to the first.
        val pages = (1..4).map { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); pager.currentItem }
        assertEquals(listOf(1, 2, 0, 1), pages)

        // With no banners, the admin home shows the static banner image, and both the OSDN row and
        // the news ticker stay GONE.
        State.banners.clear()
        val admin = current(login(ADMIN)).requireView()
        waitUntil("admin outstanding") { text(admin, R.id.tvOSUP) == "700" }
        assertEquals(View.GONE, admin.findViewById<View>(R.id.llOSDN).visibility)
        assertEquals(View.GONE, admin.findViewById<View>(R.id.tvNews).visibility)
        waitUntil("the static banner") { admin.findViewById<View>(R.id.ivBanner).visibility == View.VISIBLE }
    }

    /**
     * The drawer's referral item opens an ACTION_SEND share whose text is the link; feeding that
     * link to the splash stores the dealer's own code.
     */
    @Test
    fun sharedReferralLinkCarriesTheSharersCodeToTheSplash() {
        val main = login(DEALER)
        drawer(main, R.id.nav_referal)
        waitUntil("the share sheet") { shadowOf(main).peekNextStartedActivity() != null }
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val link = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.startsWith("https://app-links.example/"))
        start(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertEquals("REF4", pref.refferal)
    }

    @Test
    fun customerCareDialsTheStandInsNumberAndLogoutAndExitEndTheSession() {
        // The number is set before login because the support details are fetched after it and kept
        // in the preferences, which the wait checks before the drawer item is used.
        State.customerCareNo = "18005550100"
        val main = login(DEALER)
        waitUntil("support details") { pref.getSupportData().customerCareNo == "18005550100" }
        drawer(main, R.id.nav_customer_care)
        assertEquals("Please Contact customer Care Number 18005550100", dialogText(R.id.tvMsg))
        dialogView(R.id.tvCall).performClick()
        // Calling uses ACTION_DIAL with a tel: URI, which opens the dialer with the number instead
        // of placing the call.
        shadowOf(main).nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:18005550100", it.data.toString()) }

        drawer(main, R.id.nav_logout)
        assertEquals(listOf("Logout", "Do you want to logout?"), listOf(dialogText(R.id.tvTitle), dialogText(R.id.tvMsg)))
        // Confirming the logout opens login, finishes the main screen and clears the stored user,
        // so userId reads null.
        dialogView(R.id.tvOkay).performClick()
        next(main, LoginActivity::class.java)
        assertTrue(main.isFinishing)
        assertFalse(pref.isLogin())
        assertNull(pref.getUserData().userId)

        val again = login(DEALER)
        // Back on the main screen asks to exit, and confirming it also ends the session.
        again.onBackPressed()
        assertEquals("Do you want to exit?", dialogText(R.id.tvMsg))
        dialogView(R.id.tvOkay).performClick()
        assertTrue(again.isFinishing)
        assertFalse(pref.isLogin())
    }

    @Test
    fun settingsRowsOfTheRoleOpenTheirScreensAndDialogs() {
        val common = listOf(R.id.llMyProfile to MyProfileActivity::class.java, R.id.llChangePswd to ChangePasswordActivity::class.java,
            R.id.llBankInfo to BankInfoActivity::class.java)
        val rows = mapOf(ADMIN to common + listOf(R.id.llComission to CommissionActivity::class.java,
            R.id.llGateWay to GatewayActivity::class.java, R.id.llSupport to SupportDetailActivity::class.java,
            R.id.llServiceBlock to ServiceBlockActivity::class.java),
            DEALER to common + listOf(R.id.llLoginHistory to LoginHistoryActivity::class.java))
        // All settings row ids of both accounts, so the visibility check also catches rows of the
        // other account left showing.
        val all = rows.values.flatten().map { it.first }.toSet()
        for ((mobile, opens) in rows) {
            val main = login(mobile)
            drawer(main, R.id.nav_settings)
            val settings = current(main).requireView()
            assertEquals(mobile, opens.map { it.first }.toSet(), all.filter { settings.findViewById<View>(it).visibility == View.VISIBLE }.toSet())
            for ((row, screen) in opens) {
                settings.findViewById<View>(row).performClick()
                // Each row click starts one activity, and next takes them in click order.
                next(main, screen)
            }
            // No number is set in this test, so the dialog shows the number State holds from the
            // start.
            assertEquals("Please Contact customer Care Number 18001234567",
                newDialog(R.id.tvMsg) { settings.findViewById<View>(R.id.llCustomerCare).performClick() })
            // Only the logout dialog is opened here; it is not confirmed.
            settings.findViewById<View>(R.id.llLogout).performClick()
            assertEquals("Logout", dialogText(R.id.tvTitle))
        }
    }

    @Test
    fun reportsTabOpensTheReportOfEachRowAndSupportTabShowsTheStandInsDetails() {
        // Rows are written as title|screen class|screen title, with the third part given only when
        // the main title differs from the row title.
        val common = listOf("PaymentIn Report|InReportActivity", "PaymentOut Report|OutReportActivity")
        val dealer = common + listOf("Service wise sales|ServiceWiseSalesReportActivity", "Transaction Report|TransactionReportActivity",
            "Login History|LoginHistoryFragment", "ComplainStatus|ComplainStatusActivity|Complain Status",
            "My Commission|MyCommissionActivity", "My Commission Package|MyCommissionPackageActivity",
            "CommissionIn|CommissionInReportActivity|Commission In", "Pending Recharge|PendingRechargeReportActivity",
            "DMR Search Transaction|DMRSearchTransactionReportActivity")
        val admin = common + listOf("Service Info by Gateway|ServiceInfoByGatewayReportActivity",
            "Pending by Gateway|PendingGatewayReportActivity", "Service wise sales|ServiceWiseSalesReportActivity",
            "Recharge Info By Gateway|RechargeInfoByGatewayReportActivity", "CommissionInOut|CommissionInReportActivity|Commission InOut",
            "Pending Recharge|PendingRechargeReportActivity", "DMR Search Transaction|DMRSearchTransactionAdminReportActivity")
        State.customerCareNo = "18005550100"
        val opened = HashSet<String>()
        for ((mobile, rows) in mapOf(DEALER to dealer, ADMIN to admin)) {
            val main = login(mobile)
            val expected = rows.map { it.split("|") }
            bottom(main, R.id.navb_reports)
            assertEquals(mobile, expected.map { it[0] }, rowTexts(current(main).requireView().findViewById(R.id.rvReport), R.id.tvTitle))
            // Rows already checked under an earlier account are skipped, so the shared PaymentIn
            // and PaymentOut rows run only for the dealer.
            for (row in expected.filter { opened.add(it.joinToString()) }) {
                // The reports tab is selected again before each row, since the previous tap
                // replaced its fragment with the report screen.
                bottom(main, R.id.navb_reports)
                val rv = current(main).requireView().findViewById<RecyclerView>(R.id.rvReport)
                tapRow(rv, R.id.tvTitle, row[0], R.id.llMain)
                assertEquals(row[0], row[1], current(main).javaClass.simpleName)
                assertEquals(row[0], row.getOrElse(2) { row[0] }, text(main, R.id.tvMainTitle))
            }
            // The support tab loads the customer-care number that State holds.
            bottom(main, R.id.navb_support)
            waitUntil("support details") { text(current(main).requireView(), R.id.tvCustomerCareNo) == "18005550100" }
        }
    }

    @Test
    fun adminDashboardShowsTodaysRechargeAmountsByStatus() {
        // Builds a recharge for user 4 with the given amount and status, dated now unless a date
        // is passed.
        fun recharge(id: Int, amount: Double, status: Int, date: String = State.now()) = Recharges.Recharge(id, 4, 1, "Airtel", 1,
            "Prepaid", "9876543210", amount, status, 0.0, 0.0, "Android", "Default", emptyList(), date)
        // Today's records give success 150 + 49.5 = 199.50, pending 1000.00 and failed 20.00, a
        // total of 1219.50; record 5 has an old fixed date, and counting it would make success
        // 499.50 and the total 1519.50.
        Recharges.list += listOf(recharge(1, 150.0, Recharges.SUCCESS), recharge(2, 49.5, Recharges.SUCCESS),
            recharge(3, 1000.0, Recharges.PENDING), recharge(4, 20.0, Recharges.FAILED),
            recharge(5, 300.0, Recharges.SUCCESS, "2000-01-01T10:00:00"))
        val main = login(ADMIN)
        drawer(main, R.id.nav_dashboard)
        assertEquals("Dashboard", text(main, R.id.tvMainTitle))
        val board = current(main).requireView()
        waitUntil("today's figures") { text(board, R.id.tvTotal) == "1219.50" }
        assertEquals(listOf("199.50", "1000.00", "20.00"), listOf(text(board, R.id.tvSuccess), text(board, R.id.tvPending), text(board, R.id.tvFail)))
    }
}
