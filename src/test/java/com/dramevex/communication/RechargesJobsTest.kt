/*
 * Robolectric tests of prepaid, postpaid, DTH and electricity bill recharges, plan browsing, bill
 * fetching, the transaction lists with their refresh and complaint dialogs, and the live and
 * pending recharge lists. Most tests open an operator screen from the dealer's home tiles, act on
 * it, and check the screen's text against the backend's Recharges, Ledger and State records.
 * made() adds recharges straight through Recharges.process, so the lists can be checked for
 * entries created while they are open. The helpers find rows by their text rather than their
 * position, and they wait for every dialog, because the screens load asynchronously.
 */
package com.dramevex.communication

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Admin
import backend.Ledger
import backend.Recharges
import backend.Request
import backend.State
import com.dramevex.communication.ui.browseplan.BrowsePlanActivity
import com.dramevex.communication.ui.browseplan.DTHBrowsePlanActivity
import com.dramevex.communication.ui.dth.DTHRechargeActivity
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.postpaid.PostPaidRechargeActivity
import com.dramevex.communication.ui.prepaid.PrePaidRechargeActivity
import com.dramevex.communication.ui.utilityrecharge.UtilityBillActivity
import com.google.android.material.navigation.NavigationView
import com.jalnodor.ui.home.utility.utilityservice.UtilityServiceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Issue 8: recharges and bill payments, from the dealer's home tiles through the stand-in. */
class RechargesJobsTest : AppTest() {

    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers by the URI's last path segment. phones gives one number written with a country
         * prefix and spaces, emails gives an empty cursor, and any other path gives one contact
         * row with id 7 that has a phone. The prepaid test expects the screen to show that number
         * as ten digits.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            when (uri.pathSegments.last()) {
                "phones" -> MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("+91 98765 43210")) }
                "emails" -> MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Email.DATA))
                else -> MatrixCursor(arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER)).apply { addRow(arrayOf("Ravi", "7", "1")) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * True if [v] or any TextView below it contains [text]; EditTexts count too, since they are
     * TextViews.
     */
    private fun has(v: View, text: String): Boolean = when (v) {
        is TextView -> v.text.toString().contains(text)
        is ViewGroup -> (0 until v.childCount).any { has(v.getChildAt(it), text) }
        else -> false
    }

    /**
     * Only the attached child views, which are the rows currently laid out, not every adapter
     * item.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** The row showing [text], scrolled to if the list is longer than the screen. */
    private fun row(rv: RecyclerView, text: String): View {
        var next = 0
        // While no laid-out row shows [text], each poll scrolls to the next position and wraps
        // with the modulo, so a long list is stepped through until the row appears. For 3 items
        // the positions go 0, 1, 2, 0 and so on.
        waitUntil("a row with $text") {
            rows(rv).any { has(it, text) }.also { if (!it && (rv.adapter?.itemCount ?: 0) > 0) rv.scrollToPosition(next++ % rv.adapter!!.itemCount) }
        }
        // The first laid-out row with the text wins, so the text must be unique among the visible
        // rows.
        return rows(rv).first { has(it, text) }
    }

    private fun tap(rv: RecyclerView, text: String, id: Int) {
        // idle() after the click lets the screen's response run before the next step.
        row(rv, text).findViewById<View>(id).performClick(); idle()
    }

    /** The showing dialog that holds [id], waited for. */
    private fun shown(id: Int): Dialog {
        // Waits until a showing dialog holds [id], then returns the newest such dialog; the
        // resource entry name in the message tells which dialog never came.
        waitUntil("a dialog with ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)}") {
            ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null }
        }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
    }

    private fun tile(main: MainActivity, name: String): Fragment {
        // A home tile is found by its text, and the fragment it loads into fvContainer is
        // returned.
        tap(main.findViewById(R.id.rvMenu), name, R.id.llMainHomeMenu)
        return fragmentIn(main, R.id.fvContainer)!!
    }

    private fun drawer(main: MainActivity, item: Int): Fragment {
        // Selects the drawer item by calling the activity's listener directly, then idles so the
        // fragment is in place.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nvMenu).menu.findItem(item)); idle()
        return fragmentIn(main, R.id.fvContainer)!!
    }

    /**
     * Logs in as DEALER, opens [tileName], taps the operator named [name] in its list and waits
     * for [cls] to start.
     */
    private fun <T : Activity> operator(tileName: String, name: String, cls: Class<T>): T {
        val main = login(DEALER)
        tap(tile(main, tileName).requireView().findViewById(R.id.rvRecharge), name, R.id.llRecharge)
        return waitNext(main, cls)
    }

    /** Proceeds, confirms the recharge dialog and returns the message of the dialog with [resultId]. */
    private fun recharge(act: Activity, resultId: Int = R.id.tvSuccessRechargeMsg): String {
        // The confirm button is found through its dialog. The result is read from whichever dialog
        // holds [resultId], so callers pass tvErrorMsg or tvPendingRechargeMsg for the other
        // outcomes.
        click(act, R.id.tvProceedToRecharge)
        shown(R.id.tvRecConfirm).findViewById<View>(R.id.tvRecConfirm).performClick()
        return text(shown(resultId).window!!.decorView, resultId)
    }

    /** The balance the screen shows once it reloads it, one second after the result. */
    private fun balance(act: Activity, expected: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Then polls tvBal until it reads [expected] exactly, for example Rs.4850.
        waitUntil("balance $expected") { text(act, R.id.tvBal) == expected }
    }

    /** A recharge made by [mobile]'s user through the stand-in's rule, without the screens. */
    private fun made(mobile: String, number: String, amount: String, serviceId: Int = 1) {
        // Builds a POST whose fields are serviceId, mobileNo, amount, serviceType and source, and
        // passes it to Recharges.process for the user with [mobile]; [serviceId] defaults to 1.
        Recharges.process(State.userByMobile(mobile)!!, Request("POST", emptyList(), mapOf("serviceId" to "$serviceId",
            "mobileNo" to number, "amount" to amount, "serviceType" to "Recharge", "source" to "Android"), emptyMap(), emptyMap(), null))
    }

    @Test
    fun prepaidRechargeOfAPickedContactDebitsTheWallet() {
        val act = operator("Prepaid", "Airtel", PrePaidRechargeActivity::class.java)
        // The contacts provider is registered after the screen is open but before the contact icon
        // is tapped.
        Robolectric.buildContentProvider(Contacts::class.java).create(ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(act, R.id.ivContact)
        // The picker is the next started activity; answering it with contact 7 makes the screen
        // read the number from Contacts.
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivity, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")))
        // The number with its prefix and spaces is put into the field as its ten digits.
        assertEquals("9876543210", text(act, R.id.evMobileno))
        type(act, R.id.evAmount, "150")

        // The first recharge of the test gets the id RC00000001.
        assertEquals("Recharge successful: Rs.150.00 to 9876543210, transaction RC00000001", recharge(act))
        balance(act, "Rs.4850")
        // The main screen and State show the same reloaded balance, 5000 − 150 = 4850.
        assertEquals("Rs.4850", text(MainActivity.mainInstance(), R.id.tvMainBal))
        assertEquals(4850.0, State.userByMobile(DEALER)!!.walletBalance, 0.0)
    }

    @Test
    fun browsedPlanAndSpecialOfferPutTheirAmount() {
        val act = operator("Prepaid", "Airtel", PrePaidRechargeActivity::class.java)
        type(act, R.id.evMobileno, "9876543210")
        click(act, R.id.tvBrowsePlan)
        val browse = waitNext(act, BrowsePlanActivity::class.java)
        // Plan pages load asynchronously, so the page showing 299.00 is looked for among the
        // browse activity's fragments.
        waitUntil("plan pages") { browse.supportFragmentManager.fragments.any { it.view?.let { v -> has(v, "299.00") } == true } }
        val page = browse.supportFragmentManager.fragments.first { it.view?.let { v -> has(v, "299.00") } == true }
        tap(page.requireView().findViewById(R.id.rvPopular), "299.00", R.id.tvSelect)
        assertEquals("299.00", text(act, R.id.evAmount))
        // Choosing a plan copies its amount back as shown, with decimals, and closes the browse
        // screen.
        assertTrue(browse.isFinishing)

        click(act, R.id.tvSpecialOffer)
        tap(shown(R.id.rvSpecialOffer).findViewById(R.id.rvSpecialOffer), "719.00", R.id.tvSelect)
        // A special offer puts in its amount without decimals.
        assertEquals("719", text(act, R.id.evAmount))
    }

    @Test
    fun postpaidBillIsFetchedPaidAndThenNoLongerDue() {
        val act = operator("Postpaid", "AirtelPostPaid", PostPaidRechargeActivity::class.java)
        type(act, R.id.evMobileno, "9876543210")
        click(act, R.id.tvBillFetch)
        // The bill dialog lists 499.00 due. Choosing it fills in 499, which is then lowered to 200
        // to pay part of the bill.
        tap(shown(R.id.rvBillFecth).findViewById(R.id.rvBillFecth), "499.00", R.id.tvBillSelect)
        assertEquals("499", text(act, R.id.evAmount))
        type(act, R.id.evAmount, "200")
        assertTrue(recharge(act).startsWith("Recharge successful: Rs.200.00 to 9876543210"))
        balance(act, "Rs.4800")
        // Closes the result and bill dialogs, so the next shown() finds the fresh bill dialog.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        type(act, R.id.evMobileno, "9876543210")
        click(act, R.id.tvBillFetch)
        // The bill now shows 499 − 200 = 299.00 still due.
        tap(shown(R.id.rvBillFecth).findViewById(R.id.rvBillFecth), "299.00", R.id.tvBillSelect)
        assertEquals("299", text(act, R.id.evAmount))

        assertTrue(recharge(act).startsWith("Recharge successful: Rs.299.00 to 9876543210"))
        // 4800 − 299 = 4501.
        balance(act, "Rs.4501")
        type(act, R.id.evMobileno, "9876543210")
        click(act, R.id.tvBillFetch)
        // With the bill fully paid, fetching it again reports that nothing is due.
        assertEquals("Payment received for the billing period - no bill due", waitDialog())
    }

    @Test
    fun dthCustomerInfoPlanAndRecharge() {
        val act = operator("DTH", "DishTV", DTHRechargeActivity::class.java)
        type(act, R.id.evCustomerId, "01234567890")
        click(act, R.id.tvCustomerInfo)
        val info = shown(R.id.rvCusInfo)
        // The customer info row shows a balance of 120.00 before any recharge.
        assertTrue(has(row(info.findViewById(R.id.rvCusInfo), "Neha Singh"), "120.00"))
        info.findViewById<View>(R.id.ivInfoClose).performClick()

        click(act, R.id.tvBrowsePlan)
        val browse = waitNext(act, DTHBrowsePlanActivity::class.java)
        // DTH plans show their period and amount in one text, which is searched for whole.
        waitUntil("plan pages") { browse.supportFragmentManager.fragments.any { it.view?.let { v -> has(v, "1 MONTHS : Rs. 299.00") } == true } }
        val page = browse.supportFragmentManager.fragments.first { it.view?.let { v -> has(v, "1 MONTHS : Rs. 299.00") } == true }
        tap(page.requireView().findViewById(R.id.rvPopular), "1 MONTHS : Rs. 299.00", R.id.tvSelect)
        // The plan fills in its amount as 299, without decimals, unlike the prepaid plan.
        assertEquals("299", text(act, R.id.evAmount))

        assertTrue(recharge(act).startsWith("Recharge successful: Rs.299.00 to 01234567890"))
        balance(act, "Rs.4701")
        type(act, R.id.evCustomerId, "01234567890")
        click(act, R.id.tvCustomerInfo)
        // After the 299 recharge the customer's balance reads 120 + 299 = 419.00.
        assertTrue(has(row(shown(R.id.rvCusInfo).findViewById(R.id.rvCusInfo), "Neha Singh"), "419.00"))
    }

    /** The bill screen of TorrentPower, from the electricity tab of Pay Bills, once its fields are shown. */
    private fun bill(): UtilityBillActivity {
        val main = login(DEALER)
        val bills = tile(main, "Pay Bills")
        // Pay Bills loads its tabs as child fragments; the one with ARG_UTILITY_TYPE 6 is awaited
        // until its view exists.
        waitUntil("electricity tab") { bills.childFragmentManager.fragments.any { it.arguments?.getInt("ARG_UTILITY_TYPE") == 6 && it.view != null } }
        val electricity = bills.childFragmentManager.fragments.first { it.arguments?.getInt("ARG_UTILITY_TYPE") == 6 } as UtilityServiceFragment
        tap(electricity.requireView().findViewById(R.id.rvRecharge), "TorrentPower", R.id.llRecharge)
        val act = waitNext(main, UtilityBillActivity::class.java)
        // Waits until llCity is visible and then idles, so the city field is ready before the test
        // types into the form.
        waitUntil("city field") { act.findViewById<View>(R.id.llCity).visibility == View.VISIBLE }
        idle()
        return act
    }

    @Test
    fun electricityBillOfACityIsFetchedAndPaid() {
        val act = bill()
        type(act, R.id.evBillNo, "500600700")
        click(act, R.id.tvVerify)
        // Verifying the bill number lists the customer; choosing the entry fills in the amount and
        // puts the name into evParam5.
        tap(shown(R.id.rvSpecialOffer).findViewById(R.id.rvSpecialOffer), "Kiran Patel", R.id.tvSelectEle)
        assertEquals("860", text(act, R.id.evAmount))
        assertEquals("Kiran Patel", text(act, R.id.evParam5))

        // The server is stopped, keeping its port, so that proceeding meets a network error; the
        // finally block restarts it on the same port so the steps after it can reach it.
        val port = server.port
        server.stop()
        try {
            click(act, R.id.tvProceedToRecharge)
            shown(R.id.tvRecConfirm).findViewById<View>(R.id.tvRecConfirm).performClick()
            // After the error the proceed button must be enabled again, so the recharge can be
            // retried.
            waitUntil("proceed enabled after a network error") { act.findViewById<View>(R.id.tvProceedToRecharge).isEnabled }
        } finally {
            server.start(port)
        }
        // The retry is the test's first recharge, RC00000001, so the failed attempt recorded none;
        // a bill payment reports its success in the tvErrorMsg dialog.
        assertEquals("Recharge successful: Rs.860.00 to 500600700, transaction RC00000001", recharge(act, R.id.tvErrorMsg))
        // 5000 − 860 = 4140.
        balance(act, "Rs.4140")
        // The stored recharge keeps the city as its second parameter, and the bill is left with
        // nothing due.
        assertEquals("Ahmedabad", Recharges.list[0].params[1])
        assertEquals(0.0, Recharges.bills.first { it.number == "500600700" }.due, 0.0)
    }

    @Test
    fun todaysTransactionsRefreshAndAComplaintOnOne() {
        // This recharge exists before the list opens, so the list must show it at once.
        made(DEALER, "9800000001", "10", serviceId = 5)
        val act = operator("DTH", "DishTV", DTHRechargeActivity::class.java)
        click(act, R.id.llShowTransOther)
        var list = shown(R.id.rvTransactions)
        row(list.findViewById(R.id.rvTransactions), "9800000001")
        // The second recharge, RC00000002, is made while the list is open and appears only after
        // llRefreshData.
        made(DEALER, "12345678", "20", serviceId = 5)
        list.findViewById<View>(R.id.llRefreshData).performClick()
        tap(list.findViewById(R.id.rvTransactions), "12345678", R.id.tvComplain)

        val complain = shown(R.id.evRemark)
        complain.findViewById<TextView>(R.id.evRemark).text = "Not credited"
        complain.findViewById<View>(R.id.tvCompSubmit).performClick()
        // The complaint is stored as ticket 1 against recharge 2, with the typed remark.
        assertEquals("Complaint 1 registered for recharge RC00000002", waitDialog())
        assertEquals("Not credited", Recharges.tickets.single { it.rechargeId == 2 }.message)

        // Cancelling and reopening gives a fresh list. A second complaint on the same recharge is
        // refused while the first is pending, so the ticket count stays at 1.
        list.cancel(); idle()
        click(act, R.id.llShowTransOther)
        list = shown(R.id.rvTransactions)
        tap(list.findViewById(R.id.rvTransactions), "12345678", R.id.tvComplain)
        val again = shown(R.id.evRemark)
        again.findViewById<TextView>(R.id.evRemark).text = "Still not credited"
        again.findViewById<View>(R.id.tvCompSubmit).performClick()
        assertEquals("A complaint on recharge RC00000002 is already pending", waitDialog())
        assertEquals(1, Recharges.tickets.size)
    }

    @Test
    fun prepaidPostpaidAndBillTakeAComplaintAfterARefresh() {
        // Runs the same flow on prepaid, postpaid and the electricity bill screen within one test,
        // so recharges and complaints add up. Iteration i makes recharge i + 1 and complaint i +
        // 1; for example, the third gets complaint 3 on RC00000003.
        listOf<() -> Activity>({ operator("Prepaid", "Airtel", PrePaidRechargeActivity::class.java) },
            { operator("Postpaid", "AirtelPostPaid", PostPaidRechargeActivity::class.java) }, { bill() }).forEachIndexed { i, open ->
            val act = open()
            click(act, R.id.llShowTransOther)
            val list = shown(R.id.rvTransactions)
            made(DEALER, "981000000$i", "20")
            list.findViewById<View>(R.id.llRefreshData).performClick()
            tap(list.findViewById(R.id.rvTransactions), "981000000$i", R.id.tvComplain)
            val complain = shown(R.id.evRemark)
            complain.findViewById<TextView>(R.id.evRemark).text = "Not credited"
            complain.findViewById<View>(R.id.tvCompSubmit).performClick()
            assertEquals("Complaint ${i + 1} registered for recharge RC0000000${i + 1}", waitDialog())
            // The result, complaint and list dialogs are closed, so the next iteration's lookups
            // find only its own dialogs.
            shownDialog()!!.dismiss()
            complain.dismiss()
            list.cancel()
        }
    }

    @Test
    fun transactionsShowAgainAfterARefreshAndATouchOutside() {
        listOf<() -> Activity>({ operator("DTH", "DishTV", DTHRechargeActivity::class.java) },
            { operator("Prepaid", "Airtel", PrePaidRechargeActivity::class.java) },
            { operator("Postpaid", "AirtelPostPaid", PostPaidRechargeActivity::class.java) }, { bill() },
            { login(DISTRIBUTOR).also { drawer(it, R.id.nav_today_recharge) } }).forEachIndexed { i, open ->
            val act = open()
            // The fifth case is the distributor's main screen on its today's recharge drawer item,
            // which opens the list through llShowTrans instead of llShowTransOther.
            val show = if (act is MainActivity) R.id.llShowTrans else R.id.llShowTransOther
            click(act, show)
            val list = shown(R.id.rvTransactions)
            made(DEALER, "982000000$i", "20")
            list.findViewById<View>(R.id.llRefreshData).performClick()
            row(list.findViewById(R.id.rvTransactions), "982000000$i")
            // cancel() closes the list the way a touch outside does; after reopening, the list
            // must show the recharge again.
            list.cancel(); idle()
            click(act, show)
            shown(R.id.rvTransactions).also { row(it.findViewById(R.id.rvTransactions), "982000000$i") }.cancel()
            idle()
        }
    }

    @Test
    fun liveRechargesOfTheRoleWithDetailAndComplaint() {
        made(DEALER, "9811111111", "99")
        made(DEALER, "7000000", "50")
        // The MDS user's recharge is outside the distributor's view, so only the dealer's two rows
        // are expected.
        made(MDS, "9822222222", "10")
        val main = login(DISTRIBUTOR)
        val live = drawer(main, R.id.nav_today_recharge).requireView().findViewById<RecyclerView>(R.id.rvTodayRecharge)
        waitUntil("two rows") { live.childCount == 2 }
        // 7000000 is listed as failed and 9811111111 as successful.
        assertTrue(has(row(live, "7000000"), "Fail"))
        val done = row(live, "9811111111")
        assertTrue(has(done, "Success"))
        done.findViewById<View>(R.id.ivMoreLess).performClick(); idle()
        val open = row(live, "9811111111")
        assertEquals(View.VISIBLE, open.findViewById<View>(R.id.llMoreLess).visibility)
        // The opening and closing balances bracket the 99 recharge: 5000 − 99 = 4901.
        assertEquals("op bal : ₹5000", text(open, R.id.tvOpeningBal))
        assertEquals("cl bal : ₹4901", text(open, R.id.tvClosingBal))

        click(main, R.id.llShowTrans)
        val list = shown(R.id.rvTransactions)
        row(list.findViewById(R.id.rvTransactions), "9811111111")
        made(DEALER, "9855555555", "30")
        list.findViewById<View>(R.id.llRefreshData).performClick()
        tap(list.findViewById(R.id.rvTransactions), "9855555555", R.id.tvComplain)
        val complain = shown(R.id.evRemark)
        complain.findViewById<TextView>(R.id.evRemark).text = "Balance not received"
        complain.findViewById<View>(R.id.tvCompSubmit).performClick()
        // 9855555555 is the fourth recharge of the test, hence RC00000004, and it gets the first
        // complaint.
        assertEquals("Complaint 1 registered for recharge RC00000004", waitDialog())
    }

    @Test
    fun pendingRechargesListForTheAdmin() {
        val main = login(ADMIN)
        var view = drawer(main, R.id.nav_pending_recharge).requireView()
        // With no recharges, the pending screen shows tvNotFound and hides its list.
        waitUntil("empty list") { view.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.rvPendingRecharge).visibility)

        made(DEALER, "9833333333", "1500")
        made(DEALER, "9844444444", "200")
        // The drawer item is selected again to reload the screen.
        view = drawer(main, R.id.nav_pending_recharge).requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rvPendingRecharge)
        assertTrue(has(row(rv, "9833333333"), "Pending"))
        // Of the two recharges, only the 1500 one is pending, so there is one row.
        assertEquals(1, rv.childCount)
    }

    @Test
    fun numberAndAmountAreCheckedBeforeTheRecharge() {
        val act = operator("Prepaid", "Jio", PrePaidRechargeActivity::class.java)
        // Proceeding is checked field by field: the number first, then the amount.
        click(act, R.id.tvProceedToRecharge)
        assertEquals("Please enter mobile number", waitDialog())
        type(act, R.id.evMobileno, "9876543210")
        click(act, R.id.tvProceedToRecharge)
        assertEquals("Please enter amount", waitDialog())
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        // Adds an active block entry. The refusal below names Jio, and nothing is recorded or
        // debited.
        Admin.blocks += mapOf("ServiceId" to "2", "ServiceTypeId" to "1", "UserType" to "4", "MdsId" to "2", "DistId" to "0",
            "DealerId" to "4", "Status" to "True")
        type(act, R.id.evAmount, "100")
        assertEquals("Jio is blocked for your account", recharge(act, R.id.tvErrorMsg))
        assertTrue(Recharges.list.isEmpty())
        assertEquals(5000.0, State.userByMobile(DEALER)!!.walletBalance, 0.0)
    }

    @Test
    fun pendingIsDebitedAndFailuresAreNot() {
        val act = operator("Prepaid", "Jio", PrePaidRechargeActivity::class.java)
        type(act, R.id.evMobileno, "9876543210")
        type(act, R.id.evAmount, "1500")
        // A 1500 recharge stays pending but is debited at once, leaving 3500.
        assertEquals("Recharge in Progress", recharge(act, R.id.tvPendingRechargeMsg))
        balance(act, "Rs.3500")

        // A recharge to an eight-digit number fails.
        type(act, R.id.evMobileno, "98765432")
        type(act, R.id.evAmount, "100")
        assertEquals("Recharge Not Successfully Done", recharge(act, R.id.tvErrorMsg))
        type(act, R.id.evMobileno, "9876543210")
        // 3500.01 is one paisa more than the 3500 left, so it fails.
        type(act, R.id.evAmount, "3500.01")
        // The earlier failure dialog holds the same message and is still showing; closing it makes
        // shown() read the new one.
        latestDialog()!!.dismiss()
        assertEquals("Recharge Not Successfully Done", recharge(act, R.id.tvErrorMsg))

        assertEquals(listOf(Recharges.PENDING, Recharges.FAILED, Recharges.FAILED), Recharges.list.map { it.status })
        assertEquals(3500.0, State.userByMobile(DEALER)!!.walletBalance, 0.0)
        // Failures leave no ledger entry, so only the pending 1500 was debited.
        assertEquals(listOf(1500.0), Ledger.list.map { it.amount })
    }
}
