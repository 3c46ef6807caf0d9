/*
 * Runs each desk job end to end under Robolectric, logged in through the AppTest helpers as ADMIN,
 * MDS, DISTRIBUTOR or DEALER. A test opens a home tile, bottom-nav tab or drawer item, fills in
 * forms and dialogs, and then checks both the rows on screen and the backend objects the screen
 * changed: State, Topups, Recharges, Profile and Ledger. Some tests seed those objects directly
 * rather than through the UI, which puts ids, amounts and dates under their control. The screens
 * fill in asynchronously, so every helper that reads them first waits or runs the main looper.
 * row, rows, pick and dialogWith all depend on that.
 */
package com.dramevex.communication

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Recharges
import backend.Request
import backend.State
import backend.Topups
import com.dramevex.communication.data.model.ParentTypeData
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.enquiry.EnquiryFragment
import com.dramevex.communication.ui.home.HomeMenuAdapter
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.settings.profile.EditProfileActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** Issue 12: top-ups, outstanding, complaints, profile, password, bank details, support, KYC and enquiry. */
class DeskJobsTest : AppTest() {
    /**
     * idleFor runs the main-looper tasks due within the next 100 ms, letting spinner callbacks,
     * scrolls and layout passes finish before the next read.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    /**
     * The !! makes the test fail at once when no user has that mobile.
     */
    private fun user(mobile: String) = State.userByMobile(mobile)!!

    private fun tile(main: MainActivity, name: String): Fragment {
        // The menu adapter is set only once home has loaded, so a tile can't be looked up before
        // that.
        waitUntil("home") { main.findViewById<RecyclerView>(R.id.rvMenu)?.adapter != null }
        val rv = main.findViewById<RecyclerView>(R.id.rvMenu)
        val pos = (rv.adapter as HomeMenuAdapter).list.indexOfFirst { it.name == name }
        // indexOfFirst gives -1 for an absent name, and this assert turns that into a failure that
        // names the tile.
        assertTrue("$name tile", pos >= 0)
        row(rv, pos).findViewById<View>(R.id.llMainHomeMenu).performClick()
        idle()
        // The tile's click replaces the content of fvContainer, and the fragment found there is
        // the screen the tile opened.
        return fragmentIn(main, R.id.fvContainer)!!
    }

    /**
     * Returns the tile names of a fresh login in adapter order, so role checks can test membership
     * without opening anything.
     */
    private fun tiles(mobile: String) = login(mobile).let { main ->
        waitUntil("home") { main.findViewById<RecyclerView>(R.id.rvMenu)?.adapter != null }
        (main.findViewById<RecyclerView>(R.id.rvMenu).adapter as HomeMenuAdapter).list.map { it.name }
    }

    private fun row(rv: RecyclerView, pos: Int): View {
        // RecyclerView binds holders only for laid-out positions, so
        // findViewHolderForAdapterPosition would return null for an off-screen row without the
        // scroll and the settle that follows it.
        rv.scrollToPosition(pos)
        settle()
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Waits until the adapter holds exactly n items, so a call both waits for the data and checks
     * its count: rows(v, id, 1) does not pass while two rows are shown.
     */
    private fun rows(root: View, id: Int, n: Int): RecyclerView = root.findViewById<RecyclerView>(id).also { rv ->
        waitUntil("$n rows") { rv.adapter?.itemCount == n }
    }

    private fun rows(a: Activity, id: Int, n: Int) = rows(a.window.decorView, id, n)

    private fun pick(spinner: Spinner, pos: Int) {
        // A position needs more entries than its index, so picking 1 waits for at least 2 choices.
        waitUntil("spinner choices") { (spinner.adapter?.count ?: 0) > pos }
        // setSelection with animate false, followed by settle, lets the spinner's selection
        // listener run and load whatever depends on the choice.
        spinner.setSelection(pos, false)
        settle()
    }

    private fun pickDate(root: View, id: Int, date: LocalDate) {
        root.findViewById<View>(id).performClick()
        idle()
        // The click is taken to have shown a date picker, and the latest dialog is cast to it.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // LocalDate months run from 1 to 12 and DatePicker months from 0 to 11, so March (3) is
        // passed as 2.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun open(from: Activity, clicked: View? = null): Activity {
        clicked?.performClick()
        // peekNextStartedActivity leaves the intent queued, and nextStartedActivity on the next
        // line removes it, so a later open() sees only newer intents.
        waitUntil("a screen to start") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // The activity is started with the captured intent itself, so its extras reach the new
        // screen.
        return start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    private fun complaintsTab(main: MainActivity): View {
        val item = main.findViewById<BottomNavigationView>(R.id.bnMenu).menu.findItem(R.id.navb_complaints)
        // The complaints item must be visible for the logged-in role before it is selected.
        assertTrue(item.isVisible)
        // Calls the activity's own listener directly instead of clicking the bottom bar.
        main.onNavigationItemSelected(item)
        idle()
        return fragmentIn(main, R.id.fvContainer)!!.requireView()
    }

    /** The shown dialog holding [id]: the loader dialogs of later calls may be the latest. */
    private fun dialogWith(id: Int): Dialog {
        // Set inside the wait lambda. Searching from the newest shown dialog and skipping
        // dismissed ones gets past loader dialogs that were opened after the one wanted.
        var found: Dialog? = null
        waitUntil("a dialog") {
            found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
            found != null
        }
        return found!!
    }

    /**
     * Reads the message dialog's text, then dismisses it and idles, so the next
     * dialogWith(R.id.tvErrorMsg) cannot find this same dialog again.
     */
    private fun message(): String = dialogWith(R.id.tvErrorMsg).let { d -> text(d.window!!.decorView, R.id.tvErrorMsg).also { d.dismiss(); idle() } }
    private fun edit(root: View, id: Int, value: String) = root.findViewById<EditText>(id).setText(value)

    /**
     * Adds a request straight to Topups.requests without using the screens. The id and the
     * reference suffix are both size + 1, worked out before the append, so the first request gets
     * id 1 and reference UTR1. The date defaults to State.now().
     */
    private fun topup(from: String, to: String, amount: Double, date: String = State.now()) = Topups.TopupRequest(
        Topups.requests.size + 1, user(from).id, user(to).id, amount, "IMPS", "UTR${Topups.requests.size + 1}", "stock",
        "ICICI Bank", "000405006007", "", "", date
    ).also { Topups.requests += it }

    private fun recharge(amount: String): Recharges.Recharge {
        // Processes a recharge request for the dealer directly, with service 1 and a fixed mobile.
        Recharges.process(user(DEALER), Request("POST", emptyList(), mapOf("serviceId" to "1", "mobileNo" to "9876543210",
            "amount" to amount, "source" to "Android"), emptyMap(), emptyMap(), null))
        // Takes the last entry of Recharges.list to be the recharge just processed.
        return Recharges.list.last()
    }

    @Test
    fun dealerSendsATopupRequestToTheParentAndSeesItListed() {
        val main = login(DEALER)
        val screen = tile(main, "Topup Request").requireView()
        screen.findViewById<View>(R.id.tvAddTopupReq).performClick()
        settle()
        val d = dialogWith(R.id.tvSendRequest)
        val parentBank = d.findViewById<Spinner>(R.id.spParentBank)
        fun firstBank() = (parentBank.adapter?.getItem(0) as ParentTypeData?)?.bankName
        // The parent-bank spinner first shows the admin's banks. Waiting for them keeps the parent
        // choice below from racing the first load.
        waitUntil("admin banks") { firstBank() == "State Bank of India" }
        pick(d.findViewById(R.id.spParent), 1)
        // Choosing parent 1 reloads the bank list, and this waits for its first entry to become
        // the distributor's bank before moving on.
        waitUntil("parent banks") { firstBank() == "ICICI Bank" }
        pick(d.findViewById(R.id.spPaymentType), 3)
        waitUntil("my banks") { d.findViewById<Spinner>(R.id.spMyBank).adapter != null }
        settle()
        edit(d.window!!.decorView, R.id.evTransferAmount, "1500")
        edit(d.window!!.decorView, R.id.evReferenceId, "UTR778899")
        d.findViewById<View>(R.id.tvSendRequest).performClick()
        // The toast shows the amount with two decimals, so 1500 appears as 1500.00.
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "Top-up request of 1500.00 sent to DistShop" }
        val r = row(rows(screen, R.id.rvTopupRequest, 1), 0)
        // The dealer picked no bank of its own, so the row shows the no-data text for the child
        // bank. The status column reads Pen.
        assertEquals(listOf("1500.00", "NEFT", "ICICI Bank", "000405006007", "No Any My Bank Data", "UTR778899", "Pen"),
            listOf(R.id.tvTransferAmount, R.id.tvPaymentType, R.id.tvParentBankName, R.id.tvParentBankAccount,
                R.id.tvChildBankName, R.id.tvRefrenceId, R.id.tvHeaderStatus).map { text(r, it) })
        // The request went to the distributor, which shows that parent choice 1 is the
        // distributor.
        assertEquals(user(DISTRIBUTOR).id, Topups.requests.single().toUserId)
    }

    @Test
    fun parentApprovesOneChildRequestAndRejectsTheOther() {
        // Seeds two requests, ids 1 and 2, in that order. The child list shows them in the same
        // order, so row 1 is the 300 request.
        topup(DEALER, DISTRIBUTOR, 1000.0)
        topup(DEALER, DISTRIBUTOR, 300.0)
        val main = login(DISTRIBUTOR)
        val child = tile(main, "Child Topup Request").requireView()
        child.findViewById<View>(R.id.tvChildTopupRequest).performClick()
        assertEquals("300.00", text(row(rows(child, R.id.rvTopupRequest, 2), 1), R.id.tvTransferAmount))
        main.onBackPressed()
        idle()
        val pending = tile(main, "Pending Topup Request").requireView()
        row(rows(pending, R.id.rvPendingTopupRequest, 2), 0).findViewById<View>(R.id.tvApprove).performClick()
        val approve = dialogWith(R.id.evAmount)
        // The approve dialog is prefilled with the request's amount, and the test lowers it to
        // 800.
        assertEquals("1000.00", approve.findViewById<EditText>(R.id.evAmount).text.toString())
        edit(approve.window!!.decorView, R.id.evAmount, "800")
        approve.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("Top-up of 800.00 approved for DealerShop", message())
        // The wallets move by the approved 800, not the 1000 asked: the distributor goes from
        // 20000 to 19200 and the dealer from 5000 to 5800.
        assertEquals(19200.0, user(DISTRIBUTOR).walletBalance, 0.001)
        assertEquals(5800.0, user(DEALER).walletBalance, 0.001)
        // After the approval only the 300 request is still pending, so row 0 is now that one.
        row(rows(pending, R.id.rvPendingTopupRequest, 1), 0).findViewById<View>(R.id.tvRemove).performClick()
        dialogWith(R.id.evAmount).findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("Top-up request of DealerShop rejected", message())
        waitUntil("empty list") { pending.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        // Rejecting moves no money, so the dealer stays at 5800.
        assertEquals(5800.0, user(DEALER).walletBalance, 0.001)
        assertEquals(listOf(Topups.APPROVED, Topups.REJECTED), Topups.requests.map { it.status })
        // The two 800 entries both come from the approval. The rejected 300 adds no ledger entry.
        assertEquals(listOf(800.0, 800.0), backend.Ledger.list.map { it.amount })
    }

    @Test
    fun topupRulesFormChecksBalanceAndDateRange() {
        val adminTiles = tiles(ADMIN)
        // The admin has neither the request tile nor the KYC tile, while the dealer has both but
        // cannot see the child or pending lists. The distributor has both the sending and the
        // receiving tiles.
        assertFalse(adminTiles.contains("Topup Request") || adminTiles.contains("KYC Upload"))
        assertTrue(adminTiles.containsAll(listOf("Child Topup Request", "Pending Topup Request", "Out Standing")))
        val dealerTiles = tiles(DEALER)
        assertTrue(dealerTiles.containsAll(listOf("Topup Request", "KYC Upload", "Out Standing")))
        assertFalse(dealerTiles.contains("Child Topup Request") || dealerTiles.contains("Pending Topup Request"))
        assertTrue(tiles(DISTRIBUTOR).containsAll(listOf("Topup Request", "Child Topup Request", "Pending Topup Request")))

        val dealer = tile(login(DEALER), "Topup Request").requireView()
        dealer.findViewById<View>(R.id.tvAddTopupReq).performClick()
        settle()
        val d = dialogWith(R.id.tvSendRequest)
        d.findViewById<View>(R.id.tvSendRequest).performClick()
        // An empty form is checked for the amount first and only then for the reference, so each
        // message needs its own submit.
        assertEquals("Please enter transfer amount", message())
        edit(d.window!!.decorView, R.id.evTransferAmount, "100")
        d.findViewById<View>(R.id.tvSendRequest).performClick()
        assertEquals("Please enter reference ID", message())

        val earlier = LocalDate.now().minusDays(3)
        // The request is dated three days back. The list below shows nothing until its start date
        // is moved back to that day.
        topup(DEALER, DISTRIBUTOR, 25000.0, "${earlier}T10:00:00")
        dealer.findViewById<View>(R.id.tvMyTopupRequest).performClick()
        waitUntil("empty day") { dealer.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        pickDate(dealer, R.id.tvStartDate, earlier)
        assertEquals(earlier.toString(), text(dealer, R.id.tvStartDate))
        dealer.findViewById<View>(R.id.tvMyTopupRequest).performClick()
        rows(dealer, R.id.rvTopupRequest, 1)

        val pending = tile(login(DISTRIBUTOR), "Pending Topup Request").requireView()
        row(rows(pending, R.id.rvPendingTopupRequest, 1), 0).findViewById<View>(R.id.tvApprove).performClick()
        val approve = dialogWith(R.id.evAmount)
        // Clearing the prefilled amount triggers the empty-amount check.
        edit(approve.window!!.decorView, R.id.evAmount, "")
        approve.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("Please enter amount", message())
        // A fresh approve dialog is prefilled with 25000, which is more than the distributor's
        // 20000. The request therefore stays pending and the dealer's 5000 is untouched.
        row(pending.findViewById(R.id.rvPendingTopupRequest), 0).findViewById<View>(R.id.tvApprove).performClick()
        dialogWith(R.id.evAmount).findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("Insufficient balance: your wallet holds 20000.00", message())
        assertEquals(Topups.PENDING, Topups.requests.single().status)
        assertEquals(5000.0, user(DEALER).walletBalance, 0.001)
    }

    @Test
    fun outstandingAddedByTheAdminShowsInVouchersWalletListsAndFigures() {
        val admin = login(ADMIN)
        val os = tile(admin, "Out Standing").requireView()
        val add = open(admin, os.findViewById(R.id.llAddOutStandingVoucher))
        settle()
        val users = add.findViewById<Spinner>(R.id.spSelUserType)
        // The selected-user spinner first loads the users of the default user type, and this waits
        // for that first load.
        waitUntil("MDS users") { (users.adapter?.getItem(0) as UserTypeData?)?.userName == "MasterShop" }
        // Picking user type 2 reloads the user list, and the wait on the next line makes sure
        // DealerShop is then the selected user.
        pick(add.findViewById(R.id.spUserType), 2)
        waitUntil("dealers") { (users.adapter?.getItem(0) as UserTypeData?)?.userName == "DealerShop" }
        settle()
        type(add, R.id.evAmount, "700")
        type(add, R.id.evRemark, "stock on credit")
        click(add, R.id.tvSubmit)
        assertEquals("Outstanding of DealerShop is now 700.00", message())
        // The voucher sets the dealer's outstanding directly, so the user object reads 700
        // straight after the message.
        assertEquals(700.0, user(DEALER).outstanding, 0.001)
        val vouchers = open(admin, os.findViewById(R.id.llMyOutstandingVoucher))
        val v = row(rows(vouchers, R.id.rvOutStanding, 1), 0)
        assertEquals(listOf("700", "Credit", "DealerShop", "AdminShop"),
            listOf(R.id.tvAmount, R.id.tvPaymentType, R.id.tvToUserName, R.id.tvFromUserName).map { text(v, it) })

        val dist = login(DISTRIBUTOR)
        // The distributor's home shows the dealer's outstanding in tvOsDN. The same 700 then shows
        // up in its child list and in its wallet list next to the dealer's 5000 wallet.
        waitUntil("OSDN") { text(dist, R.id.tvOsDN) == "700" }
        val distOs = tile(dist, "Out Standing").requireView()
        val child = open(dist, distOs.findViewById(R.id.llChildOutstanding))
        assertEquals("700", text(row(rows(child, R.id.rvOutStanding, 1), 0), R.id.tvCurrentOutstanding))
        val wallets = open(dist, distOs.findViewById(R.id.llMyOutstandingWalletList))
        val w = row(rows(wallets, R.id.rvOutStanding, 1), 0)
        assertEquals(listOf("DealerShop", "5000", "700"),
            listOf(R.id.tvUserName, R.id.tvWalletAmount, R.id.tvOutStandingAmount).map { text(w, it) })

        val dealer = login(DEALER)
        waitUntil("OS") { text(dealer, R.id.tvOSUP) == "700" }
        val dealerOs = tile(dealer, "Out Standing").requireView()
        // The dealer cannot add vouchers, but it still sees the voucher made for it.
        assertEquals(View.GONE, dealerOs.findViewById<View>(R.id.llAddOutStandingVoucher).visibility)
        rows(open(dealer, dealerOs.findViewById(R.id.llMyOutstandingVoucher)), R.id.rvOutStanding, 1)
    }

    @Test
    fun outstandingFormRefusesNoAmountAndATypeWithoutUsers() {
        // Removing every roleId 4 user empties the list that user type 2 loads, so only the
        // no-data placeholder is left.
        State.users.removeIf { it.roleId == 4 }
        val admin = login(ADMIN)
        val add = open(admin, tile(admin, "Out Standing").requireView().findViewById(R.id.llAddOutStandingVoucher))
        // With nothing filled in, the amount is checked before the user.
        click(add, R.id.tvSubmit)
        assertEquals("Please enter amount", message())
        val users = add.findViewById<Spinner>(R.id.spSelUserType)
        settle()
        waitUntil("MDS users") { (users.adapter?.getItem(0) as UserTypeData?)?.userName == "MasterShop" }
        pick(add.findViewById(R.id.spUserType), 2)
        waitUntil("placeholder") { (users.adapter?.getItem(0) as UserTypeData?)?.userName == "No Any Data" }
        settle()
        type(add, R.id.evAmount, "50")
        click(add, R.id.tvSubmit)
        assertEquals("Please select a user", message())
        // Neither refused submit stored a voucher.
        assertTrue(Topups.vouchers.isEmpty())
    }

    @Test
    fun complaintsOnRechargesArePendingResolvedAndShownToTheDealer() {
        val open = recharge("199")
        val closed = recharge("249")
        // The first ticket keeps the default status and is shown as pending. The second has status
        // 2 and a resolve message, and is shown as resolved.
        Recharges.tickets += Recharges.Ticket(1, open.id, "Not received", user(DEALER).id)
        Recharges.tickets += Recharges.Ticket(2, closed.id, "Wrong plan", user(DEALER).id, status = 2, resolveMessage = "Refunded")

        val admin = login(ADMIN)
        // Row 0 of the complaints tab opens the pending list and row 1 opens the resolved search.
        // The resolved results only appear in a separate screen after tvSearch is pressed.
        row(complaintsTab(admin).findViewById(R.id.rvComplaint), 0).findViewById<View>(R.id.llMain).performClick()
        idle()
        val pending = rows(fragmentIn(admin, R.id.fvContainer)!!.requireView(), R.id.rvPending, 1)
        assertEquals(listOf("1", "199.00", open.transactionId, "Pending"),
            listOf(R.id.tvComplaintId, R.id.tvAmount, R.id.tvTransactionId, R.id.tvComplainStatus).map { text(row(pending, 0), it) })
        row(complaintsTab(admin).findViewById(R.id.rvComplaint), 1).findViewById<View>(R.id.llMain).performClick()
        idle()
        val search = fragmentIn(admin, R.id.fvContainer)!!.requireView()
        val resolved = open(admin, search.findViewById(R.id.tvSearch))
        // The admin's resolved list shows status 2 as Success, while the dealer's list below shows
        // the same ticket as Resolved.
        assertEquals(listOf("2", "Refunded", "Success"),
            listOf(R.id.tvComplaintId, R.id.tvResolved, R.id.tvComplainStatus).map { text(row(rows(resolved, R.id.rvResolved, 1), 0), it) })

        val dealer = login(DEALER)
        val status = open(dealer, tile(dealer, "Complain Status").requireView().findViewById(R.id.tvSearch))
        val list = rows(status, R.id.rvComplainStatus, 2)
        assertEquals(listOf("Pending", "Resolved"), (0..1).map { text(row(list, it), R.id.tvComplainStatus) })
        assertEquals("249.00", text(row(list, 1), R.id.tvAmount))
    }

    @Test
    fun complaintListsFollowTheDateRangeAndShowTheEmptyMessage() {
        val earlier = LocalDate.now().minusDays(5)
        // The ticket is dated five days back, with status 2 and resolve message Done, so it is in
        // neither the pending list nor a search that covers only today.
        Recharges.tickets += Recharges.Ticket(1, recharge("99").id, "Late", user(DEALER).id, "${earlier}T09:30:00", 2, "Done")
        val admin = login(ADMIN)
        val pending = tile(admin, "Pending Complaint").requireView()
        waitUntil("no pending") { pending.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        admin.onBackPressed()
        idle()
        val search = tile(admin, "Resolved Complaint").requireView()
        val today = open(admin, search.findViewById(R.id.tvSearch))
        waitUntil("none today") { today.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        // Moving the start date back to the ticket's day brings it into the resolved search.
        pickDate(search, R.id.ivStartDate, earlier)
        assertEquals(earlier.toString(), text(search, R.id.tvStartDate))
        rows(open(admin, search.findViewById(R.id.tvSearch)), R.id.rvResolved, 1)

        val dm = login(DEALER)
        val dealer = tile(dm, "Complain Status").requireView()
        // The dealer's range runs from two days to one day before the ticket, so the search finds
        // nothing.
        pickDate(dealer, R.id.ivEndDate, earlier.minusDays(1))
        pickDate(dealer, R.id.ivStartDate, earlier.minusDays(2))
        val none = open(dm, dealer.findViewById(R.id.tvSearch))
        waitUntil("not found") { none.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
    }

    @Test
    fun profileIsEditedAndThePasswordChanged() {
        val main = login(DEALER)
        val settings = tile(main, "Settings").requireView()
        // Opens the profile and clicks edit while holding State's monitor. The next line checks
        // that this early click started no screen.
        val profile = synchronized(State) {
            open(main, settings.findViewById(R.id.llMyProfile)).also { click(it, R.id.tvEditProfile) }
        }
        assertNull(shadowOf(profile).peekNextStartedActivity())
        // Once the user name is shown, the edit click does start EditProfileActivity for a result.
        waitUntil("profile") { text(profile, R.id.tvUserName) == "DealerShop" }
        click(profile, R.id.tvEditProfile)
        val started = shadowOf(profile).peekNextStartedActivityForResult()
        assertEquals(105, started.requestCode)
        val edit = open(profile) as EditProfileActivity
        assertEquals("Dinesh", (edit.findViewById<TextView>(R.id.evFirstName)).text.toString())
        type(edit, R.id.evFirstName, "Dev")
        type(edit, R.id.evCompName, "Dev Telecom")
        type(edit, R.id.evPanNo, "ABCDE1234F")
        click(edit, R.id.tvSubmit)
        val done = dialogWith(R.id.tvErrorMsg)
        assertEquals("Profile updated successfully", text(done.window!!.decorView, R.id.tvErrorMsg))
        done.findViewById<View>(R.id.tvOkay).performClick()
        assertTrue(edit.isFinishing)
        // Robolectric does not pass the editor's result back by itself, so the finished editor's
        // result code and intent are handed to the profile by hand.
        shadowOf(profile).receiveResult(started.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertEquals(listOf("Dev", "Dev Telecom", "ABCDE1234F"),
            listOf(R.id.tvFName, R.id.tvCompName, R.id.tvPanNo).map { text(profile, it) })
        // The edit is written to the backend user and not only shown on screen, and reopening the
        // editor shows the new company name.
        assertEquals("Dev", user(DEALER).firstName)
        click(profile, R.id.tvEditProfile)
        assertEquals("Dev Telecom", text(open(profile), R.id.evCompName))

        val pswd = open(main, settings.findViewById(R.id.llChangePswd))
        type(pswd, R.id.evMobileNo, DEALER)
        type(pswd, R.id.evOldPswd, "wrong")
        type(pswd, R.id.evNewPswd, "fresh456")
        click(pswd, R.id.tvSubmit)
        // The old password is checked before any change is made. After the correct one is given,
        // the new password works for a fresh login.
        assertEquals("Old password does not match", message())
        type(pswd, R.id.evOldPswd, "dealer123")
        click(pswd, R.id.tvSubmit)
        assertEquals("Password changed successfully", message())
        login(DEALER, "fresh456")
    }

    @Test
    fun bankAccountsAreListedAddedSwitchedAndDeleted() {
        val main = login(DEALER)
        val settings = tile(main, "Settings").requireView()
        settings.findViewById<View>(R.id.llBankInfo).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Built through a controller rather than start() so the test can pause and resume the
        // screen later.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        val info = controller.get()
        waitUntil("no banks") { info.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        val add = open(info, info.findViewById(R.id.tvAdd))
        // With every field empty, the bank name is the first check.
        click(add, R.id.tvSubmit)
        assertEquals("Please enter bank name", message())
        type(add, R.id.evBankName, "Axis Bank")
        type(add, R.id.evBankAccountNumber, "917010012345")
        type(add, R.id.evBankIFSC, "UTIB0000123")
        type(add, R.id.evBankBranchName, "Ring Road")
        type(add, R.id.evAddress, "Surat")
        // Account type 1 is shown as Saving in the list row.
        pick(add.findViewById(R.id.spAccountType), 1)
        add.findViewById<CheckBox>(R.id.chkIsActive).isChecked = true
        click(add, R.id.tvSubmit)
        assertEquals("Bank detail of Axis Bank added", message())
        // A successful add clears the form.
        assertEquals("", text(add, R.id.evBankName))
        // The new account only appears after pause and resume, which reload the list.
        controller.pause().resume()
        val r = row(rows(info, R.id.rvSetting, 1), 0)
        assertEquals(listOf("Axis Bank", "917010012345", "Saving", "true"),
            listOf(R.id.tvBankName, R.id.tvAccNo, R.id.tvAccountType, R.id.tvStatus).map { text(r, it) })
        // The update icon switches an active account to inactive, and the backend's last bank
        // shows the change.
        r.findViewById<View>(R.id.ivUpdate).performClick()
        assertEquals("Bank detail of Axis Bank is now inactive", message())
        assertFalse(backend.Profile.banks.last().active)
        row(info.findViewById(R.id.rvSetting), 0).findViewById<View>(R.id.ivDelete).performClick()
        assertEquals("Bank detail of Axis Bank deleted", message())
        waitUntil("no banks again") { info.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
    }

    @Test
    fun supportDetailAndEnquiryFromTheDrawerOfEveryRole() {
        val admin = login(ADMIN)
        val support = open(admin, tile(admin, "Settings").requireView().findViewById(R.id.llSupport))
        // The support screen opens with the stored customer care number, and submitting saves the
        // typed one into State.customerCareNo.
        waitUntil("support number") { text(support, R.id.evCustomerCareNo) == "18001234567" }
        type(support, R.id.evCustomerCareNo, "18005550000")
        click(support, R.id.tvSubmit)
        assertEquals("Support detail updated", message())
        assertEquals("18005550000", State.customerCareNo)

        // Each role's drawer must show the enquiry item, and choosing it must put EnquiryFragment
        // in fvContainer and set the Enquiry title.
        for (main in listOf(admin) + listOf(MDS, DISTRIBUTOR, DEALER).map { login(it) }) {
            val menu = main.findViewById<NavigationView>(R.id.nvMenu).menu
            assertTrue(menu.findItem(R.id.nav_enquiry).isVisible)
            menu.performIdentifierAction(R.id.nav_enquiry, 0)
            idle()
            assertTrue(fragmentIn(main, R.id.fvContainer) is EnquiryFragment)
            assertEquals("Enquiry", text(main, R.id.tvMainTitle))
        }
        val enquiry = fragmentIn(MainActivity.mainInstance(), R.id.fvContainer)!!.requireView()
        enquiry.findViewById<View>(R.id.tvMember).performClick()
        settle()
        val dialog = dialogWith(R.id.rvMember)
        // The member dialog lists four choices. Clicking row 2 writes Retailer into tvMember and
        // closes the dialog.
        val members = rows(dialog.window!!.decorView, R.id.rvMember, 4)
        row(members, 2).findViewById<View>(R.id.tvName).performClick()
        assertEquals("Retailer", text(enquiry, R.id.tvMember))
        assertFalse(dialog.isShowing)
    }

    /** The picker's documents, each named by its Uri; the resolver is handed their bytes. */
    class Documents : ContentProvider() {
        /**
         * Answers queries with a one-row cursor whose DISPLAY_NAME is the Uri's last path segment.
         * Every other operation does nothing. The file's bytes come from the shadow resolver's
         * registered stream, not from this provider.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun kycDocumentIsChosenUploadedAndKeptPendingVerification() {
        val main = login(DEALER)
        val kyc = tile(main, "KYC Upload").requireView()
        kyc.findViewById<View>(R.id.tvUpload).performClick()
        assertEquals("Please choose a document", message())
        assertTrue(backend.Profile.kycDocuments.isEmpty())

        Robolectric.setupContentProvider(Documents::class.java, "docs")
        val doc = Uri.parse("content://docs/aadhaar.pdf")
        shadowOf(main.contentResolver).registerInputStream(doc, "%PDF-1.4 aadhaar".byteInputStream())
        kyc.findViewById<View>(R.id.tvChooseFile).performClick()
        // Choosing a file starts an ACTION_GET_CONTENT request for a result. Answering it with the
        // Uri, as though picked, fills in the shown file name.
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(doc))
        idle()
        assertEquals("aadhaar.pdf", text(kyc, R.id.tvFileName))
        kyc.findViewById<View>(R.id.tvUpload).performClick()
        // The size is the registered content's length: 8 characters for the header, 1 space and 7
        // letters, giving 16 bytes.
        assertEquals("KYC document aadhaar.pdf (16 bytes) of DealerShop received, pending verification", message())
        val kept = backend.Profile.kycDocuments.single()
        // The stored document keeps the dealer's id, the name from the provider and exactly the
        // registered bytes.
        assertEquals(listOf(user(DEALER).id, "aadhaar.pdf", "%PDF-1.4 aadhaar"), listOf(kept.userId, kept.fileName, String(kept.content)))
    }
}
