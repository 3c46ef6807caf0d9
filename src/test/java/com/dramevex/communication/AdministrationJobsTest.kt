/*
 * Drives the app's administration screens under Robolectric as a signed-in user would, using the
 * AppTest helpers to log in, type, click and wait. Each test then checks both what the screens
 * show and what the backend State and Admin records hold afterwards. The private helpers open
 * screens through the navigation drawer, the Settings list or home tiles, and lay lists out so
 * their rows exist. They pick spinner choices only once cascading loads have settled. Several
 * tests seed Admin records directly before logging in, and each form's activity is started by hand
 * from the intent its menu click produced.
 */
package com.dramevex.communication

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Admin
import backend.State
import com.dramevex.communication.ui.comission.CommissionActivity
import com.dramevex.communication.ui.gateway.GatewayActivity
import com.dramevex.communication.ui.home.HomeMenuAdapter
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.settings.SettingsFragment
import com.dramevex.communication.ui.settings.serviceblock.ServiceBlockActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Issue 11: administration jobs (users, balances, child lists, commissions, gateways, service block). */
class AdministrationJobsTest : AppTest() {
    /**
     * Calls onNavigationItemSelected directly instead of tapping the drawer, after asserting the
     * item is visible, so a menu entry hidden for this user type fails the test here.
     */
    private fun drawer(main: MainActivity, item: Int) {
        val menuItem = main.findViewById<NavigationView>(R.id.nvMenu).menu.findItem(item)
        assertTrue(menuItem.isVisible)
        main.onNavigationItemSelected(menuItem)
        idle()
    }

    private fun settings(main: MainActivity, row: Int) {
        drawer(main, R.id.nav_settings)
        // The settings rows exist only once SettingsFragment is in fvContainer, so clicking
        // earlier would find no view.
        waitUntil("settings") { fragmentIn(main, R.id.fvContainer) is SettingsFragment }
        click(main, row)
    }

    private fun tile(main: MainActivity, name: String) {
        val rv = main.findViewById<RecyclerView>(R.id.rvMenu)
        // indexOfFirst gives -1 for an unknown name; then no view holder is found and the !!
        // throws.
        val pos = (rv.adapter as HomeMenuAdapter).list.indexOfFirst { it.name == name }
        // Under Robolectric the list has no view holders until it is measured and laid out.
        lay(rv)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.llMainHomeMenu).performClick()
        idle()
    }

    /** Clicks [id] and starts the activity it opened. */
    private fun open(from: Activity, id: Int): Activity {
        click(from, id)
        // Robolectric only records the intent the click started, so the activity is built here
        // from that intent, keeping its extras; with no intent recorded the !! throws.
        val intent = shadowOf(from).nextStartedActivity
        return start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    private fun lay(v: View) {
        // Exact 1080 by 20000 pixel specs make the view tall enough that every row of these short
        // lists is laid out as a child at once.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 20000)
    }

    private fun rows(a: Activity, list: Int = R.id.rvSetting, id: Int = R.id.tvDetail): List<String> {
        val rv = a.findViewById<RecyclerView>(list)
        // Waits for at least one item, so an empty list can't be checked this way and the wait
        // times out; the tests read tvNotFound instead.
        waitUntil("rows") { (rv.adapter?.itemCount ?: 0) > 0 }
        lay(rv)
        // Each laid-out child gives the text of its id view, in the order the layout placed them.
        return (0 until rv.childCount).map { text(rv.getChildAt(it), id) }
    }

    private fun table(a: Activity): List<String> {
        val table = a.findViewById<ListView>(R.id.tbCommission)
        waitUntil("table") { table.adapter != null }
        lay(table)
        // Each row's TextViews are joined with "|", so the header comes first and an empty cell
        // leaves "||", as in the package table.
        return (0 until table.childCount).map { row ->
            (table.getChildAt(row) as ViewGroup).let { g -> (0 until g.childCount).joinToString("|") { (g.getChildAt(it) as TextView).text } }
        }
    }

    /** Waits until the answers to the screen's calls stop changing its spinners (each answer may start another call). */
    private fun settle(a: Activity) {
        // Walks the whole view tree from the decor view to find every spinner, including ones
        // inside nested layouts.
        fun spinners(v: View): List<Spinner> =
            if (v is Spinner) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { spinners(v.getChildAt(it)) } else emptyList()
        // A spinner counts as changed when its adapter object is replaced by another or its
        // selection moves.
        fun state() = spinners(a.window.decorView).map { it.adapter to it.selectedItemPosition }
        var last = state()
        var same = 0
        // Any change resets the count; thirty unchanged polls in a row, at least 10 ms apart, end
        // the wait, and a screen still changing after twenty seconds fails the test.
        waitUntil("the screen to settle") { state().let { now -> if (now == last) same++ else same = 0; last = now }; same >= 30 }
    }

    private fun pick(a: Activity, id: Int, pos: Int) {
        val spinner = a.findViewById<Spinner>(id)
        // The adapter must hold more than pos entries, so pos 2 needs at least three choices
        // before selecting.
        waitUntil("choices of spinner") { (spinner.adapter?.count ?: 0) > pos }
        // Settling first keeps a late answer from replacing the adapter after the choice is made.
        settle(a)
        // Selects without animation; idle then runs the selection listener, which may load the
        // next spinner in the cascade, hence the second settle.
        spinner.setSelection(pos, false)
        idle()
        settle(a)
    }

    /** The dialog's message, then the dialog closed. */
    private fun message(): String = waitDialog().also { shownDialog()!!.dismiss(); idle() }

    /**
     * Each pair sets its field's text directly, in argument order.
     */
    private fun fill(a: Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, value) -> type(a, id, value) }

    /**
     * The form's user type is fixed to the level below the signed-in distributor, and the new
     * account's password is learned only from the success message.
     */
    @Test
    fun distributorCreatesADealerWhoCanLogIn() {
        val main = login(DISTRIBUTOR)
        drawer(main, R.id.nav_create_user)
        waitUntil("form") { main.findViewById<View>(R.id.tvUserType) != null }
        assertEquals("Dealer", text(main, R.id.tvUserType))
        fill(main, R.id.evUserName to "CornerShop", R.id.evMobileNo to "9000000015", R.id.evFirstName to "Kiran",
            R.id.evLastName to "Kumar", R.id.evPincode to "110001")
        click(main, R.id.tvSubmit)
        // If the message lacks that prefix, substringAfter returns the whole message and the login
        // below fails.
        val password = message().substringAfter("User created successfully. Login password is ")
        // 3 is the distributor's user id in the backend State, so the new account sits under it.
        assertEquals(3, State.userByMobile("9000000015")!!.parentId)

        val dealer = login("9000000015", password)
        waitUntil("the new dealer's balance") { text(dealer, R.id.tvMainBal) == "0" }
        // A dealer's drawer hides user creation.
        assertFalse(dealer.findViewById<NavigationView>(R.id.nvMenu).menu.findItem(R.id.nav_create_user).isVisible)
    }

    /**
     * The numbers trace the wallets: the admin's 100000 plus 2500 gives 102500. The MDS's 50000
     * less 1500 gives 48500, while user 3 goes from 20000 to 21500. Reverting 500 moves them to
     * 49000 and 21000.
     */
    @Test
    fun balanceAddedTransferredAndRevertedChangesBothWallets() {
        val admin = login(ADMIN)
        drawer(admin, R.id.nav_addbal)
        fill(admin, R.id.evAmount to "2500")
        click(admin, R.id.tvSubmit)
        assertEquals("Rs 2500.00 added to your wallet", message())
        waitUntil("admin balance") { text(admin, R.id.tvMainBal) == "102500" }

        val mds = login(MDS)
        drawer(mds, R.id.nav_bal_trans)
        // Waits for the child spinner's call to return so that a recipient is selected before
        // submitting.
        waitUntil("children") { (mds.findViewById<Spinner>(R.id.spSelUser).adapter?.count ?: 0) > 0 }
        fill(mds, R.id.evAmount to "1500")
        click(mds, R.id.tvSubmit)
        assertEquals("Rs 1500.00 transferred to DistShop", message())
        waitUntil("MDS balance") { text(mds, R.id.tvMainBal) == "48500" }
        assertEquals(21500.0, State.user(3)!!.walletBalance, 0.0)

        drawer(mds, R.id.nav_bal_revert)
        waitUntil("children") { (mds.findViewById<Spinner>(R.id.spSelUser).adapter?.count ?: 0) > 0 }
        fill(mds, R.id.evAmount to "500")
        click(mds, R.id.tvSubmit)
        assertEquals("Rs 500.00 reverted from DistShop", message())
        waitUntil("MDS balance") { text(mds, R.id.tvMainBal) == "49000" }
        assertEquals(21000.0, State.user(3)!!.walletBalance, 0.0)
    }

    @Test
    fun childListsShowTheChildrenAndARowExpands() {
        val admin = login(ADMIN)
        drawer(admin, R.id.nav_mds_list)
        assertEquals(listOf("MasterShop"), rows(admin, R.id.rvMDS, R.id.tvUserName))
        val rv = admin.findViewById<RecyclerView>(R.id.rvMDS)
        // Rows start collapsed; tapping ivMoreLess shows llMoreLess, seen only after the list is
        // laid out again.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById<View>(R.id.llMoreLess).visibility)
        rv.getChildAt(0).findViewById<View>(R.id.ivMoreLess).performClick()
        lay(rv)
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById<View>(R.id.llMoreLess).visibility)
        assertEquals("mds@example.com", text(rv.getChildAt(0), R.id.tvEmailId))

        val mds = login(MDS)
        drawer(mds, R.id.nav_dealer_list)
        // The dealer list needs a distributor chosen first; picking index 0 loads that
        // distributor's dealers.
        pick(mds, R.id.spDistributor, 0)
        assertEquals(listOf("DealerShop"), rows(mds, R.id.rvMDS, R.id.tvUserName))
    }

    @Test
    fun commissionSettingsAreSavedAndListed() {
        val admin = login(ADMIN)
        settings(admin, R.id.llComission)
        // The settings row starts CommissionActivity, a menu from which each form and list below
        // is opened in turn.
        val menu = next(admin, CommissionActivity::class.java)

        val incentive = open(menu, R.id.llCreateInsentive)
        pick(incentive, R.id.spServiceName, 1)
        fill(incentive, R.id.evMinIncentive to "10", R.id.evMaxIncentive to "5000", R.id.evAmount to "1.5")
        click(incentive, R.id.tvSubmit)
        assertEquals("Incentive saved successfully", message())
        // single() asserts that exactly one incentive row exists after the save.
        assertTrue(rows(open(menu, R.id.llInsentiveList)).single().startsWith("Service: Jio\n"))

        val surcharge = open(menu, R.id.llCreateSurcharge)
        pick(surcharge, R.id.spServiceName, 0)
        fill(surcharge, R.id.evMinIncentive to "1", R.id.evMaxIncentive to "100", R.id.evAmount to "2")
        click(surcharge, R.id.tvSubmit)
        assertEquals("Surcharge saved successfully", message())
        assertTrue(rows(open(menu, R.id.llSurchargeList)).single().contains("Min surcharge: 1\nMax surcharge: 100\nAmount: 2"))

        val dmr = open(menu, R.id.llCreateDMR)
        fill(dmr, R.id.evMinAmount to "100", R.id.evMaxAmount to "5000", R.id.evDealerDebitAmount to "10",
            R.id.evDistributorCreditAmount to "2", R.id.evMasterDistributorCreditAmount to "1", R.id.evDealerCreditAmount to "3")
        click(dmr, R.id.tvSubmit)
        assertEquals("DMR charge saved successfully", message())
        assertTrue(rows(open(menu, R.id.llDMRList)).single().contains("Min amount: 100\nMax amount: 5000"))

        val general = open(menu, R.id.llCreateGeneral)
        pick(general, R.id.spServiceName, 1)
        pick(general, R.id.spRechargeType, 0)
        fill(general, R.id.evCommission to "2.5", R.id.evSurCharhe to "0")
        click(general, R.id.tvSubmit)
        assertEquals("General commission saved successfully", message())
        assertEquals(listOf("Service: Jio\nRecharge type: Prepaid\nCommission: 2.5\nSurcharge: 0"), rows(open(menu, R.id.llGeneralList)))

        val personal = open(menu, R.id.llCreatePersonal)
        pick(personal, R.id.spServiceName, 1)
        pick(personal, R.id.spRechargeType, 0)
        pick(personal, R.id.spMasterDis, 0)
        fill(personal, R.id.evCommission to "3", R.id.evSurCharhe to "0")
        click(personal, R.id.tvSubmit)
        assertEquals("Personal commission saved successfully", message())
        assertEquals(listOf("Client: MasterShop\nService: Jio\nRecharge type: Prepaid\nCommission: 3\nSurcharge: 0"),
            rows(open(menu, R.id.llPersonalList)))
    }

    /**
     * Seeds Admin records before logging in as the MDS, user 2. A personal commission of 3 for
     * service 1 overrides the general 2.5 in My Commission, while My Commission Plan keeps the
     * general values.
     */
    @Test
    fun commissionTablesShowWhatAppliesToTheUser() {
        fun set(vararg p: Pair<String, String>) = mapOf(*p)
        Admin.generals += set("serviceId" to "1", "serviceName" to "Airtel", "rechargeTypeId" to "1",
            "rechargeTypeName" to "Prepaid", "commission" to "2.5", "surcharge" to "0", "isDeleted" to "false")
        Admin.generals += set("serviceId" to "2", "serviceName" to "Jio", "rechargeTypeId" to "1",
            "rechargeTypeName" to "Prepaid", "commission" to "2", "surcharge" to "0", "isDeleted" to "false")
        Admin.personals += set("userId" to "2", "serviceId" to "1", "serviceName" to "Airtel", "rechargeTypeId" to "1",
            "rechargeTypeName" to "Prepaid", "commission" to "3", "surcharge" to "0", "isDeleted" to "false")
        // These ids target the MDS level only, so the incentive made for user type 4 further down
        // stays out of the MDS's package table.
        val forMds = arrayOf("userType" to "2", "masterDistId" to "2", "distributorId" to "0", "dealerId" to "0")
        Admin.incentives += set(*forMds, "serviceName" to "Airtel", "amount" to "1.5")
        Admin.surcharges += set(*forMds, "serviceName" to "Jio", "amount" to "2")
        Admin.incentives += set("userType" to "4", "masterDistId" to "0", "serviceName" to "Vi", "amount" to "9")
        Admin.dmrCharges += set("mdsId" to "2", "distId" to "0", "dealerId" to "0", "isActive" to "true",
            "serviceName" to "All", "serviceType" to "IMPS", "minAmount" to "100", "maxAmount" to "5000",
            "calculateType" to "Flat", "masterDistributorCreditAmount" to "0.5", "dealerCreditAmount" to "3")

        val mds = login(MDS)
        drawer(mds, R.id.nav_my_commission)
        assertEquals(listOf("ServiceName|RechargeType|Commission|Surcharge", "Airtel|Prepaid|3|0", "Jio|Prepaid|2|0"), table(mds))
        drawer(mds, R.id.nav_my_commission_plan)
        assertEquals(listOf("ServiceName|RechargeType|Commission|Surcharge", "Airtel|Prepaid|2.5|0", "Jio|Prepaid|2|0"), table(mds))
        drawer(mds, R.id.nav_my_commission_package)
        // Incentive rows show their amount as Commission with Surcharge 0, surcharge rows show the
        // reverse, and the RechargeType cell stays empty.
        assertEquals(listOf("ServiceName||Commission|Surcharge", "Airtel||1.5|0", "Jio||0|2"), table(mds))
        drawer(mds, R.id.nav_home)
        waitUntil("tiles") { mds.findViewById<RecyclerView>(R.id.rvMenu)?.adapter != null }
        tile(mds, "DMR Plan")
        // The DMR Plan tile shows the master distributor credit, 0.5, from the charge whose mdsId
        // is 2, along with its service type.
        assertEquals(listOf("0.5"), rows(mds, R.id.rvDmrSlab, R.id.tvCommission))
        assertEquals("IMPS", text(mds, R.id.tvRechargeType))
    }

    /**
     * The gateway list shows name, user name and URL but not the password; choosing a saved
     * gateway in the rule form fills in its URL, user name and password.
     */
    @Test
    fun gatewayAddedListedAndFilledIntoARechargeGatewayRule() {
        val admin = login(ADMIN)
        settings(admin, R.id.llGateWay)
        val menu = next(admin, GatewayActivity::class.java)
        val add = open(menu, R.id.llGateWay)
        pick(add, R.id.spGatewayLogic, 0)
        fill(add, R.id.evGatewayName to "FastPay", R.id.evUserName to "fastuser", R.id.evPassword to "fp-secret",
            R.id.evURL to "fastpay/recharge")
        click(add, R.id.tvSubmit)
        assertEquals("Gateway added successfully", message())
        assertEquals(listOf("Gateway: FastPay\nUser name: fastuser\nURL: fastpay/recharge"), rows(open(menu, R.id.llGateWaySettings)))

        val rule = open(menu, R.id.llAddGateWayRecharge)
        pick(rule, R.id.spGatewayLogic, 0)
        pick(rule, R.id.spGatewayName, 0)
        waitUntil("gateway details") { text(rule, R.id.evURL) == "fastpay/recharge" }
        assertEquals("fastuser", text(rule, R.id.evUserName))
        assertEquals("fp-secret", text(rule, R.id.evPassword))
        pick(rule, R.id.spServiceName, 2)
        pick(rule, R.id.spCircle, 5)
        pick(rule, R.id.spRechargeType, 1)
        // With these indexes the saved rule must carry master distributor 2, distributor 3 and
        // dealer 4, as checked below.
        pick(rule, R.id.spMasterDis, 1)
        pick(rule, R.id.spDistributor, 0)
        pick(rule, R.id.spDealer, 0)
        fill(rule, R.id.evPriority to "1")
        // One click turns the check box on, matching the "Active: true" row read at the end.
        click(rule, R.id.chkIsActive)
        click(rule, R.id.tvAddRecharge)
        assertEquals("Recharge gateway saved successfully", message())
        assertEquals(listOf("2", "3", "4"), Admin.rechargeGateways.single().let {
            listOf(it["masterDistributorId"], it["distributorId"], it["dealerId"])
        })
        assertEquals(listOf("Service: Jio\nRecharge type: Prepaid\nCircle: Delhi NCR\nGateway: FastPay\nPriority: 1\nActive: true"),
            rows(open(menu, R.id.llGateWayInfo)))
    }

    @Test
    fun serviceBlockedForADealerIsListed() {
        val admin = login(ADMIN)
        settings(admin, R.id.llServiceBlock)
        val list = next(admin, ServiceBlockActivity::class.java)
        // No blocks exist after the reset, so the list starts on its placeholder.
        waitUntil("empty list") { list.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        val create = open(list, R.id.tvAdd)
        // User type index 3 is the dealer level, as the listed row confirms, which makes the
        // dealer spinner usable.
        pick(create, R.id.spUserType, 3)
        pick(create, R.id.spMasterDis, 1)
        pick(create, R.id.spDistributor, 1)
        pick(create, R.id.spDealer, 1)
        pick(create, R.id.spServiceName, 1)
        pick(create, R.id.spRechargeType, 0)
        click(create, R.id.chkIsActive)
        click(create, R.id.tvSubmit)
        assertEquals("Service block saved successfully", message())
        // This record keeps the dealer id under the key DealerId.
        assertEquals("4", Admin.blocks.single()["DealerId"])

        // The list is opened again from Settings to read it after the save.
        settings(admin, R.id.llServiceBlock)
        assertEquals(listOf("Service: Jio\nRecharge type: Prepaid\nUser type: Dealer\nStatus: Active"),
            rows(next(admin, ServiceBlockActivity::class.java)))
    }

    @Test
    fun userTypeCascadeLimitsTheLevelsAndTheSettingReachesOnlyThatDealer() {
        val admin = login(ADMIN)
        settings(admin, R.id.llComission)
        val form = open(next(admin, CommissionActivity::class.java), R.id.llCreateInsentive)
        // Index 3 is saved below as user type 4, with the full chain 2, 3 and 4 from the three
        // level spinners.
        pick(form, R.id.spUserType, 3)
        assertTrue(form.findViewById<Spinner>(R.id.spDealer).isEnabled)
        pick(form, R.id.spMasterDis, 1)
        pick(form, R.id.spDistributor, 1)
        pick(form, R.id.spDealer, 1)
        pick(form, R.id.spServiceName, 2)
        fill(form, R.id.evMinIncentive to "10", R.id.evMaxIncentive to "5000", R.id.evAmount to "4")
        click(form, R.id.tvSubmit)
        assertEquals("Incentive saved successfully", message())
        assertEquals(listOf("4", "2", "3", "4"), Admin.incentives.single().let {
            listOf(it["userType"], it["masterDistId"], it["distributorId"], it["dealerId"])
        })
        // Switching back to index 0 disables the master distributor and dealer spinners.
        pick(form, R.id.spUserType, 0)
        assertFalse(form.findViewById<Spinner>(R.id.spMasterDis).isEnabled)
        assertFalse(form.findViewById<Spinner>(R.id.spDealer).isEnabled)

        val dealer = login(DEALER)
        drawer(dealer, R.id.nav_my_commission_package)
        // Only dealer 4 sees the incentive; the distributor above it gets the not-found
        // placeholder.
        assertEquals(listOf("ServiceName||Commission|Surcharge", "Vi||4|0"), table(dealer))
        val distributor = login(DISTRIBUTOR)
        drawer(distributor, R.id.nav_my_commission_package)
        waitUntil("not found") { distributor.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
    }

    @Test
    fun formsRefuseMissingOrWrongFieldsWithTheAppsMessages() {
        val admin = login(ADMIN)
        drawer(admin, R.id.nav_create_user)
        fill(admin, R.id.evUserName to "Shop", R.id.evMobileNo to "90000")
        click(admin, R.id.tvSubmit)
        assertEquals("Please enter valid 10 digit phone number!!!", message())
        drawer(admin, R.id.nav_addbal)
        click(admin, R.id.tvSubmit)
        assertEquals("Please enter amount", message())

        settings(admin, R.id.llComission)
        val menu = next(admin, CommissionActivity::class.java)
        // Each create form reports the first required field left empty; the surcharge form reuses
        // the incentive form's message.
        val expected = mapOf(R.id.llCreateInsentive to "Please enter minimum incentive",
            R.id.llCreateSurcharge to "Please enter minimum incentive", R.id.llCreateDMR to "Please enter minimum amount",
            R.id.llCreateGeneral to "Please enter commission", R.id.llCreatePersonal to "Please enter commission")
        for ((row, text) in expected) {
            val form = open(menu, row)
            click(form, R.id.tvSubmit)
            assertEquals(text, message())
        }
        val dmr = open(menu, R.id.llCreateDMR)
        // With the minimum filled, validation moves on to the maximum.
        fill(dmr, R.id.evMinAmount to "100")
        click(dmr, R.id.tvSubmit)
        assertEquals("Please enter maximum amount", message())
        val incentive = open(menu, R.id.llCreateInsentive)
        // A minimum of 500 above a maximum of 100 is refused, and no incentive is stored.
        fill(incentive, R.id.evMinIncentive to "500", R.id.evMaxIncentive to "100", R.id.evAmount to "1")
        click(incentive, R.id.tvSubmit)
        assertEquals("Minimum can't be more than maximum", message())
        assertTrue(Admin.incentives.isEmpty())

        settings(admin, R.id.llGateWay)
        val gateways = next(admin, GatewayActivity::class.java)
        click(open(gateways, R.id.llGateWay), R.id.tvSubmit)
        assertEquals("Please enter gateway name", message())
        val rule = open(gateways, R.id.llAddGateWayRecharge)
        // Settles first so that no load still in flight changes the form after the user name is
        // cleared.
        settle(rule)
        type(rule, R.id.evUserName, "")
        click(rule, R.id.tvAddRecharge)
        assertEquals("Please enter username", message())
    }

    /**
     * Balances are checked by the backend: the distributor's 20000 can't cover 25000, and the
     * dealer's 5000 can't cover a 5000.01 revert. Each message names the wallet short of funds.
     */
    @Test
    fun balanceAndUserRulesAreCheckedByTheBackend() {
        val distributor = login(DISTRIBUTOR)
        drawer(distributor, R.id.nav_bal_trans)
        waitUntil("children") { (distributor.findViewById<Spinner>(R.id.spSelUser).adapter?.count ?: 0) > 0 }
        fill(distributor, R.id.evAmount to "25000")
        click(distributor, R.id.tvSubmit)
        assertEquals("Insufficient balance in the wallet of DistShop", message())
        drawer(distributor, R.id.nav_bal_revert)
        waitUntil("children") { (distributor.findViewById<Spinner>(R.id.spSelUser).adapter?.count ?: 0) > 0 }
        fill(distributor, R.id.evAmount to "5000.01")
        click(distributor, R.id.tvSubmit)
        assertEquals("Insufficient balance in the wallet of DealerShop", message())
        // Both refusals leave the wallets untouched.
        assertEquals(listOf(20000.0, 5000.0), listOf(State.user(3)!!.walletBalance, State.user(4)!!.walletBalance))

        drawer(distributor, R.id.nav_create_user)
        // Reusing an existing dealer's mobile number is refused.
        fill(distributor, R.id.evUserName to "Again", R.id.evMobileNo to DEALER, R.id.evFirstName to "A",
            R.id.evLastName to "B", R.id.evPincode to "110001")
        click(distributor, R.id.tvSubmit)
        assertEquals("Mobile number is already registered", message())
    }
}
