/*
 * Runs the app's report screens end to end under Robolectric and checks what they show against
 * backend data each test seeds first. The seeding goes through the backend objects or the app's
 * own request interface: wallet transfers, dealer recharges, admin commission and gateway rules,
 * complaint tickets and logins. Each test then logs in a role, opens a screen from the drawer or a
 * home tile, and reads rows, totals and dialogs. The helpers advance the main looper after every
 * click, scroll or spinner choice, because fragments, dialogs and RecyclerView rows exist only
 * after that.
 */
package com.dramevex.communication

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Admin
import backend.Recharges
import backend.Request
import backend.State
import com.dorveria.recharge.ui.loginhistory.LoginHistoryActivity
import com.dorveria.recharge.ui.searchrecharge.SearchRechargeListActivity
import com.dramevex.communication.data.network.RequestInterface
import com.dramevex.communication.ui.commissionin.CommissionInActivity
import com.dramevex.communication.ui.complaint.resolvedcomplaint.ResolvedComplaintListActivity
import com.dramevex.communication.ui.home.HomeMenuAdapter
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.rechargeinfogateway.RechargeInfoByGatewayActivity
import com.dramevex.communication.ui.paymentreports.PaymentReportActivity
import com.dramevex.communication.ui.rechargereport.servicewisesales.ServiceWiseSalesActivity
import com.dramevex.communication.ui.rechargereport.serviceinfobygateway.ServiceInfoByGatewayActivity
import com.dramevex.communication.ui.rechargestatus.RechargeStatusFragment
import com.google.android.material.navigation.NavigationView
import com.jalnodor.ui.home.transactionreport.creditreport.CreditReportActivity
import com.jalnodor.ui.home.transactionreport.dailystatement.DailyStatementActivity
import com.jalnodor.ui.home.transactionreport.debit.DebitReportActivity
import com.jalnodor.ui.home.transactionreport.statement.StatementReportActivity
import com.torvitia.communication.ui.searchrecharge.SearchRechargeAdminFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.OutputStream
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Registers PdfNatives as a Robolectric shadow for every test in this class.
 */
@Config(shadows = [PdfNatives::class])
class ReportsJobsTest : AppTest() {
    /**
     * Throws at once if no seeded user has this mobile, so a wrong role constant fails here and
     * not deep inside a screen.
     */
    private fun user(mobile: String) = State.userByMobile(mobile)!!
    /**
     * Maps a service name to its id and throws NoSuchElementException if no service has that name.
     */
    private fun service(name: String) = State.services.first { it.name == name }.id

    /**
     * Asserts the drawer item is visible for the logged-in role before triggering it, so a role
     * that should not see a report fails here. The fragment is read only after idle(), once the
     * container has committed it.
     */
    private fun drawer(main: MainActivity, item: Int): Fragment {
        val menu = main.findViewById<NavigationView>(R.id.nvMenu).menu
        assertTrue(menu.findItem(item).isVisible)
        menu.performIdentifierAction(item, 0)
        idle()
        return fragmentIn(main, R.id.fvContainer)!!
    }

    /**
     * Finds the tile by its name in the adapter's list, not by layout position, so reordering the
     * home menu does not break the test.
     */
    private fun tile(main: MainActivity, name: String): Fragment {
        val rv = main.findViewById<RecyclerView>(R.id.rvMenu)
        val pos = (rv.adapter as HomeMenuAdapter).list.indexOfFirst { it.name == name }
        assertTrue("$name tile", pos >= 0)
        row(rv, pos).findViewById<View>(R.id.llMainHomeMenu).performClick()
        idle()
        return fragmentIn(main, R.id.fvContainer)!!
    }

    /**
     * Advancing 100 ms lets queued layout passes run, which a RecyclerView needs after
     * scrollToPosition before the holder exists.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Without the scroll and frame, findViewHolderForAdapterPosition returns null for an
     * off-screen row and the !! throws. Each call also moves the list, which is what triggers the
     * next page when pos is the last loaded row.
     */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        frame()
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Returns when either the adapter has items or the not-found view shows, so callers that
     * expect emptiness can use the same wait; it does not assert which one happened.
     */
    private fun rows(root: View, id: Int): RecyclerView {
        val rv = root.findViewById<RecyclerView>(id)
        waitUntil("rows or not-found") { (rv.adapter?.itemCount ?: 0) > 0 || root.findViewById<View>(R.id.tvNotFound).isShown }
        return rv
    }

    private fun rows(a: Activity, id: Int) = rows(a.window.decorView, id)
    private fun count(rv: RecyclerView) = rv.adapter!!.itemCount
    private fun clickIn(root: View, id: Int) { root.findViewById<View>(id).performClick(); idle() }

    private fun pickDate(root: View, icon: Int, date: LocalDate) {
        clickIn(root, icon)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so March (monthValue 3) is passed as 2.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Joins the text of every TextView under v depth-first, separated by spaces; a view with no
     * text adds an empty string, hence the trim in select.
     */
    private fun shown(v: View): String = if (v is ViewGroup) (0 until v.childCount).joinToString(" ") { shown(v.getChildAt(it)) }
        else (v as? TextView)?.text?.toString() ?: ""

    private fun select(root: View, id: Int, label: String) {
        val sp = root.findViewById<Spinner>(id)
        // Matches an entry by its rendered text, since the adapter's items are not plain strings.
        // It is a lambda so it is re-evaluated after the adapter fills asynchronously.
        val at = { (0 until (sp.adapter?.count ?: 0)).firstOrNull { shown(sp.adapter.getView(it, null, sp)).trim() == label } }
        waitUntil("$label in the list") { at() != null }
        // at() is computed again instead of reusing the value from the wait, which is safe only
        // because the wait just proved it non-null.
        sp.setSelection(at()!!)
        frame()
    }

    /** A balance transfer as BalanceTransferFragment sends it, through the app's RequestInterface. */
    private fun transfer(from: String, to: String, amount: Int) = RequestInterface.create().userWalletTransfer(hashMapOf(
        "fromId" to "${user(from).id}", "toId" to "${user(to).id}", "amount" to "$amount", "remark" to "")).blockingFirst()

    /** A recharge or bill payment of the dealer, through the owner's Recharges.process. */
    private fun recharge(serviceId: Int, number: String, amount: Int, type: String = "PrePaid", vararg params: Pair<String, String>) =
        synchronized(State) {
            // Holding the State lock keeps the recharge from interleaving with other work that
            // takes the same lock. Extra params are appended to the map and override a base key of
            // the same name.
            Recharges.process(user(DEALER), Request("POST", emptyList(), mapOf("serviceId" to "$serviceId", "mobileNo" to number,
                "amount" to "$amount", "serviceType" to type, "source" to "Android") + params, emptyMap(), emptyMap(), null))
        }

    @Test
    fun transactionReportsOfTheDealer() {
        // The dealer starts at 5000: +1000 gives 6000, then −199 and −49 give 5752, which the
        // statement and daily totals below rely on.
        transfer(DISTRIBUTOR, DEALER, 1000)
        recharge(service("Airtel"), "9876543210", 199)
        recharge(service("Jio"), "9123456780", 49)
        val main = login(DEALER)
        val menu = drawer(main, R.id.nav_transaction_report).requireView()
        clickIn(menu, R.id.llStatement)
        val statement = rows(next(main, StatementReportActivity::class.java), R.id.rvStatement)
        // Three rows are the transfer and the two recharges, with the credit first and the last
        // recharge on row 2.
        assertEquals(3, count(statement))
        assertEquals(listOf("1000.00", "6000.00", "CR"), listOf(R.id.tvHeaderAmnt, R.id.tvHeaderCLBal, R.id.tvHeaderCLDR).map { text(row(statement, 0), it) })
        assertEquals(listOf("49.00", "5752.00", "DR"), listOf(R.id.tvHeaderAmnt, R.id.tvHeaderCLBal, R.id.tvHeaderCLDR).map { text(row(statement, 2), it) })

        clickIn(menu, R.id.llCreditReport)
        val credit = rows(next(main, CreditReportActivity::class.java), R.id.rvStatement)
        assertEquals(1, count(credit))
        assertEquals(listOf("1000.00", user(DISTRIBUTOR).userName), listOf(R.id.tvHeaderAmnt, R.id.tvDebitClientName).map { text(row(credit, 0), it) })

        clickIn(menu, R.id.llDebitReport)
        val debit = rows(next(main, DebitReportActivity::class.java), R.id.rvStatement)
        assertEquals(listOf("199.00", "49.00"), (0..1).map { text(row(debit, it), R.id.tvHeaderAmnt) })

        clickIn(menu, R.id.llDailyStatement)
        val day = row(rows(next(main, DailyStatementActivity::class.java), R.id.rvStatement), 0)
        // Recharge 248 is 199 + 49, and closing 5752 is 5000 + 1000 − 248.
        assertEquals(listOf("5000.00", "1000.00", "0.00", "248.00", "0.00", "5752.00"), listOf(R.id.tvOpeningBal,
            R.id.tvPaymentIn, R.id.tvPaymentOut, R.id.tvRecharge, R.id.tvRefund, R.id.tvClosingBal).map { text(day, it) })

        // The back icon closes each report screen.
        for (item in listOf(R.id.llStatement, R.id.llCreditReport, R.id.llDebitReport, R.id.llDailyStatement)) {
            clickIn(menu, item)
            val intent = shadowOf(main).nextStartedActivity
            // Starts the exact intent the menu fired, so the screen gets the same extras the app
            // passes.
            val screen = start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            click(screen, R.id.ivBack)
            assertTrue(intent.component!!.shortClassName, screen.isFinishing)
        }
    }

    @Test
    fun reportDatesFromThePickerAndTheEmptyResult() {
        transfer(DISTRIBUTOR, DEALER, 300)
        val main = login(DEALER)
        clickIn(drawer(main, R.id.nav_transaction_report).requireView(), R.id.llStatement)
        val statement = next(main, StatementReportActivity::class.java)
        assertEquals(1, count(rows(statement, R.id.rvStatement)))
        // The picked range lies before the seeded transfer, so the submitted query finds nothing
        // and the not-found view is shown.
        pickDate(statement.window.decorView, R.id.tvStartDate, LocalDate.of(2020, 3, 5))
        pickDate(statement.window.decorView, R.id.tvEndDate, LocalDate.of(2020, 3, 9))
        click(statement, R.id.tvSubmit)
        waitUntil("not found") { statement.findViewById<View>(R.id.tvNotFound).isShown }

        // Every report form's picker writes year-month-day as its default does, the one format the stand-in reads.
        val admin = login(ADMIN)
        val today = LocalDate.now()
        for (item in listOf(R.id.nav_payment_in, R.id.nav_service_wise_sales, R.id.nav_service_info_by_gateway,
                R.id.nav_recharge_info_by_gateway, R.id.nav_commission_in_out)) {
            val form = drawer(admin, item).requireView()
            // The default start date is today in zero-padded ISO form.
            assertEquals(today, LocalDate.parse(text(form, R.id.tvStartDate), DateTimeFormatter.ISO_LOCAL_DATE))
            pickDate(form, R.id.ivStartDate, today)
            // The pattern y-M-d accepts unpadded month and day, so this checks the picker keeps
            // the year-month-day order without requiring padding.
            assertEquals(today, LocalDate.parse(text(form, R.id.tvStartDate), DateTimeFormatter.ofPattern("y-M-d")))
        }
    }

    @Test
    fun paymentInAndOutArePagedByTen() {
        // Amounts 1 to 11 make one more transfer than a page holds, and the newest, 11, is
        // expected first.
        for (amount in 1..11) transfer(DISTRIBUTOR, DEALER, amount)
        val main = login(DEALER)
        clickIn(drawer(main, R.id.nav_payment_in).requireView(), R.id.tvSubmit)
        val report = next(main, PaymentReportActivity::class.java)
        val rv = rows(report, R.id.rvPayRepo)
        assertEquals(10, count(rv))
        assertEquals(listOf("11.00", user(DISTRIBUTOR).userName), listOf(R.id.tvAmount, R.id.tvUserName).map { text(row(rv, 0), it) })
        // Scrolling to the last row, away and back to it again under the State lock keeps any
        // reply from interleaving with the scrolls. The check that the count stays 11 then shows a
        // repeated scroll to the end does not append the second page twice.
        synchronized(State) { for (pos in listOf(9, 0, 4, 9)) row(rv, pos) }
        waitUntil("the next page") { count(rv) > 10 }
        // A further second of looper time gives any duplicate page load the chance to arrive
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(11, count(rv))
        assertEquals("1.00", text(row(rv, 10), R.id.tvAmount))

        val out = login(DISTRIBUTOR)
        clickIn(drawer(out, R.id.nav_payment_out).requireView(), R.id.tvSubmit)
        val outRows = rows(next(out, PaymentReportActivity::class.java), R.id.rvPayRepo)
        assertEquals(10, count(outRows))
        assertEquals(user(DEALER).userName, text(row(outRows, 0), R.id.tvUserName))

        val none = login(DEALER)
        clickIn(drawer(none, R.id.nav_payment_out).requireView(), R.id.tvSubmit)
        // The dealer sent no transfers, so the list stays hidden, though rows() has already
        // returned on the not-found view.
        assertFalse(rows(next(none, PaymentReportActivity::class.java), R.id.rvPayRepo).isShown)
    }

    @Test
    fun searchRechargeOfTheAdmin() {
        // Ten successful recharges of 11 to 20 numbered 01 to 10. The short number on the next
        // line gives a recharge that is not counted under the Success filter.
        for (i in 1..10) recharge(service("Airtel"), "98765432%02d".format(i), 10 + i)
        recharge(service("Vi"), "12345", 20)
        // The extra parameter supplies the bill-payment customer field carried with the recharge.
        recharge(service("TataPower"), "100200300", 245, "Electricitybillpayment", "OtherParameter5" to "Anil Mehta")
        val main = login(ADMIN)
        val form = tile(main, "Search Recharge")
        assertTrue(form is SearchRechargeAdminFragment)
        select(form.requireView(), R.id.spMasterDis, user(MDS).userName)
        select(form.requireView(), R.id.spDistributor, user(DISTRIBUTOR).userName)
        select(form.requireView(), R.id.spDealer, user(DEALER).userName)
        select(form.requireView(), R.id.spStatus, "Success")
        clickIn(form.requireView(), R.id.tvSearch)
        val list = next(main, SearchRechargeListActivity::class.java)
        val rv = rows(list, R.id.rvSearchRecharge)
        // Eleven recharges match Success, so the first page holds ten, newest first: the bill
        // payment of 245.
        assertEquals(10, count(rv))
        assertEquals("245.00", text(row(rv, 0), R.id.tvHeaderAmnt))
        row(rv, 9)
        waitUntil("the next page") { count(rv) == 11 }
        // The eleventh row is the oldest, number 01.
        assertEquals("9876543201", text(row(rv, 10), R.id.tvHeaderMNo))

        // Toggling the expand icon reveals the hidden detail block that holds the dealer name.
        clickIn(row(rv, 0), R.id.ivMoreLess)
        assertTrue(row(rv, 0).findViewById<View>(R.id.llMoreLess).isShown)
        assertEquals(user(DEALER).userName, text(row(rv, 0), R.id.tvDealer))
        clickIn(row(rv, 1), R.id.tvViewDetail)
        waitUntil("the detail") { latestDialog()?.findViewById<View>(R.id.tvBankRefNo) != null }

        // The receipt dialog renders the recharge on row 0, the bill payment, so its biller is
        // that service.
        clickIn(row(rv, 0), R.id.tvPrintReceipt)
        val receipt = latestDialog()!!
        assertEquals("TataPower", text(receipt.window!!.decorView, R.id.tvBiller))
        receipt.findViewById<View>(R.id.ivTodayShare).performClick()
        val share = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("application/pdf", share.type)
        // The shared PDF is exposed through the app's FileProvider authority, and the file is
        // written under filesDir/pdfs.
        assertEquals("com.dramevex.communication.fileprovider", (share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))!!.authority)
        assertTrue(File(File(list.filesDir, "pdfs"), list.getString(R.string.app_name) + "Reciept.pdf").length() > 0)
    }

    @Test
    fun searchByMobileAndRechargeStatus() {
        // A 2 percent commission on this service: a recharge of 199 earns 3.98.
        Admin.generals += mapOf("serviceId" to "${service("Airtel")}", "rechargeTypeId" to "1", "commission" to "2", "surcharge" to "0")
        recharge(service("Airtel"), "9876543210", 199)
        recharge(service("Airtel"), "9876543210", 1500)
        Recharges.tickets += Recharges.Ticket(1, 2, "Not credited", user(DEALER).id)
        val main = login(ADMIN)
        val status = tile(main, "Recharge Status")
        assertTrue(status is RechargeStatusFragment)
        val root = status.requireView()
        clickIn(root, R.id.tvSearch)
        // Searching with an empty mobile shows the validation message, and no request is made.
        assertEquals(main.getString(R.string.please_enter_mobile_no), waitDialog())
        latestDialog()!!.dismiss()
        type(main, R.id.evMobileNo, "9000011111")
        clickIn(root, R.id.tvSearch)
        waitUntil("not found") { root.findViewById<View>(R.id.tvNotFound).isShown }
        type(main, R.id.evMobileNo, "9876543210")
        clickIn(root, R.id.tvSearch)
        val rv = rows(root, R.id.rvSearchMobileNo)
        waitUntil("two rows") { count(rv) == 2 }
        val pending = row(rv, 0)
        // Row 0 is the newer 1500 recharge, left pending; the admin sees the master distributor
        // and gateway columns.
        assertEquals(listOf("Pend", user(MDS).userName, "Default"), listOf(R.id.tvHeaderStatus, R.id.tvMDS, R.id.tvGatewayName).map { text(pending, it) })
        assertTrue(pending.findViewById<View>(R.id.llMDS).visibility == View.VISIBLE && pending.findViewById<View>(R.id.ivUpdateStatus).visibility == View.VISIBLE)

        clickIn(pending, R.id.ivUpdateStatus)
        // Item 1 of the status choice dialog sets the recharge to Fail.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitUntil("the stand-in's answer") {
            ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tvErrorMsg)?.text?.endsWith("is now Fail") == true }
        }
        waitUntil("the new status") { text(row(rv, 0), R.id.tvHeaderStatus) == "Fail" }
        // Only the 199 recharge remains charged, net of its 3.98 commission; the failed 1500 is
        // returned to the wallet.
        assertEquals(5000.0 - 199 + 3.98, user(DEALER).walletBalance, 0.001)
        clickIn(drawer(main, R.id.nav_resolved_complaint).requireView(), R.id.tvSearch)
        val resolved = rows(waitNext(main, ResolvedComplaintListActivity::class.java), R.id.rvResolved)
        // The seeded ticket for the dealer now appears resolved, with the message the status
        // change produced.
        assertEquals("Recharge RC00000002 is now Fail", text(row(resolved, 0), R.id.tvResolved))

        val dist = login(DISTRIBUTOR)
        val root3 = drawer(dist, R.id.nav_search_by_mno).requireView()
        type(dist, R.id.evMobileNo, "9876543210")
        clickIn(root3, R.id.tvSearch)
        // Row 1 is the older, successful 199 recharge.
        val distRow = row(rows(root3, R.id.rvSearchMobileNo), 1)
        assertEquals("Succ", text(distRow, R.id.tvHeaderStatus))
        // For a distributor the admin-only columns and the status update icon are GONE, not merely
        // invisible.
        for (hidden in listOf(R.id.llMDS, R.id.llDis, R.id.llGatewayName, R.id.ivUpdateStatus))
            assertEquals(View.GONE, distRow.findViewById<View>(hidden).visibility)
    }

    @Test
    fun salesAndGatewayReportsOfTheAdmin() {
        // Adds the gateway the rules below name; the other gateway names exist only inside the
        // rules.
        Admin.gateways += mapOf("id" to "1", "gateWayLogicId" to "1", "gateWayName" to "FastPay")
        fun rule(gateway: String, priority: String, service: String = "Airtel") = mapOf("serviceName" to service, "rechargeType" to "All",
            "masterDistributorId" to "0", "distributorId" to "0", "dealerId" to "0", "priority" to priority, "isActive" to "true", "gateWayName" to gateway)
        // For the first service FastPay wins with priority 1 over SlowPay's 2, so the lower number
        // is chosen. The third rule covers a different service, so the service without a rule is
        // routed to Default.
        Admin.rechargeGateways += listOf(rule("SlowPay", "2"), rule("FastPay", "1"), rule("OtherPay", "1", "Vi"))
        recharge(service("Airtel"), "9876543210", 199)
        recharge(service("Airtel"), "9876543211", 1500)
        recharge(service("Airtel"), "12345", 50)
        recharge(service("Jio"), "9123456780", 100)
        val main = login(ADMIN)
        clickIn(drawer(main, R.id.nav_service_wise_sales).requireView(), R.id.tvSearch)
        val sales = waitNext(main, ServiceWiseSalesActivity::class.java)
        // Success 299 is 199 + 100, fail 50 is the short number, pending is the 1500 recharge, and
        // the total is 1849. Two services appear.
        assertEquals(listOf("299.0", "50.0", "1500.0", "1849.0"), listOf(R.id.tvSuccessTot, R.id.tvFailTot, R.id.tvPendinTot, R.id.tvAllTot).map { text(sales, it) })
        assertEquals(2, count(sales.findViewById(R.id.rvService)))

        val info = drawer(main, R.id.nav_service_info_by_gateway).requireView()
        select(info, R.id.spServiceName, "Airtel")
        clickIn(info, R.id.tvSearch)
        val byGateway = row(waitNext(main, ServiceInfoByGatewayActivity::class.java).findViewById(R.id.rvService), 0)
        // All three routed recharges went to FastPay: 199 succeeded and the total is 199 + 50 +
        // 1500 = 1749.
        assertEquals(listOf("FastPay", "199.00", "1749.00"), listOf(R.id.tvName, R.id.tvSuccess, R.id.tvTotal).map { text(byGateway, it) })

        // The only pending recharge, 1500, is on FastPay.
        val pending = rows(drawer(main, R.id.nav_pending_by_gateway).requireView(), R.id.rvPending)
        assertEquals(listOf("FastPay", "1"), listOf(R.id.tvGatewayName, R.id.tvPendingCount).map { text(row(pending, 0), it) })

        val gateway = drawer(main, R.id.nav_recharge_info_by_gateway).requireView()
        select(gateway, R.id.spGatewayName, "FastPay")
        clickIn(gateway, R.id.tvSubmit)
        val byService = waitNext(main, RechargeInfoByGatewayActivity::class.java)
        assertEquals(listOf("199.0", "50.0", "1500.0", "1749.0"), listOf(R.id.tvSuccessTot, R.id.tvFailTot, R.id.tvPendinTot, R.id.tvAllTot).map { text(byService, it) })
        assertEquals(1, count(byService.findViewById(R.id.rvRechargeInfo)))
        // The last recharge went to a service with no routing rule, so it fell back to the Default
        // gateway.
        assertEquals("Default", Recharges.list.last().gateway)
    }

    @Test
    fun loginHistoryAndCommissionOfTheDealer() {
        // Seeds one older login; the two logins below add two more, giving three rows, newest
        // first.
        State.logins += State.Login(user(DEALER).id, "127.0.0.1", "2024-03-05T12:30:00")
        login(DEALER)
        val main = login(DEALER)
        val history = rows(drawer(main, R.id.nav_login_history).requireView(), R.id.rvLoginHistory)
        assertEquals(3, count(history))
        assertEquals(listOf(user(DEALER).userName, "127.0.0.1"), listOf(R.id.tvUserName, R.id.tvIpAddress).map { text(row(history, 0), it) })
        // The seeded timestamp is shown day-month-year with a 12-hour clock.
        assertEquals("05-03-2024 12:30 PM", text(row(history, 2), R.id.tvLoginDate))
        clickIn(drawer(main, R.id.nav_settings).requireView(), R.id.llLoginHistory)
        assertEquals(3, count(rows(next(main, LoginHistoryActivity::class.java), R.id.rvLoginHistory)))

        // Commission is 2.5 percent, so a 100 recharge earns 2.50. The incentive adds a flat 1.25
        // for user type 4 on amounts 100 to 500, 3.75 in all.
        Admin.generals += mapOf("serviceId" to "${service("Airtel")}", "rechargeTypeId" to "1", "commission" to "2.5", "surcharge" to "0")
        Admin.incentives += mapOf("userType" to "4", "serviceName" to "Airtel", "minIncentive" to "100", "maxIncentive" to "500",
            "calculateType" to "Flat", "amount" to "1.25")
        Admin.surcharges += mapOf("userType" to "4", "serviceName" to "Jio", "minSurcharge" to "1", "maxSurcharge" to "500",
            "calculateType" to "Percentage", "amount" to "3")
        recharge(service("Airtel"), "9876543210", 100)
        recharge(service("Jio"), "9123456780", 100)
        recharge(service("Jio"), "91234", 100)
        // The second service's 3 percent surcharge on 100 costs 3. The short-number recharge is
        // not charged, so only 200 leaves the wallet.
        assertEquals(5000 - 200 + 3.75 - 3, user(DEALER).walletBalance, 0.001)
        assertEquals(20002.5, user(DISTRIBUTOR).walletBalance, 0.001)
        clickIn(drawer(main, R.id.nav_commission_in).requireView(), R.id.tvSearch)
        val com = waitNext(main, CommissionInActivity::class.java)
        // Commission in is 3.75 and commission out is the 3 surcharge.
        assertEquals(listOf("3.75", "3"), listOf(R.id.tvComInTot, R.id.tvComOutTot).map { text(com, it) })
        assertEquals(2, count(com.findViewById(R.id.rvCommission)))
        val live = rows(drawer(main, R.id.nav_today_recharge).requireView(), R.id.rvTodayRecharge)
        // Row 2 is the oldest of the three recharges, the one that earned the 2.5 percent
        // commission.
        assertEquals("2.50", text(row(live, 2), R.id.tvDealerCommi))
    }
}
