/*
 * Robolectric end-to-end tests of money transfer on both channels, the DMR transaction search,
 * AEPS withdrawal and bank settlement, and adding money through the Razorpay checkout. Each test
 * drives the screens and also seeds or reads the backend objects Money, State and Admin directly.
 * The private helpers share one pattern: every tap is followed by frame(), which lets the main
 * looper run its posted work, and every read of a dialog or list first waits through waitUntil,
 * because the screens answer asynchronously. Alerts are dismissed as they are read, so the next
 * lookup finds the newest dialog.
 */
package com.dramevex.communication

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.pdf.PdfDocument
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Admin
import backend.Money
import backend.State
import com.dorveria.recharge.ui.aeps.AEPSReportListActivity
import com.dorveria.recharge.ui.razorpayaddmoney.RazorPaymentAddMoneyActivity
import com.dramevex.communication.ui.dmrsearchreport.DMRSearchRechargeListActivity
import com.dramevex.communication.ui.home.HomeMenuAdapter
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.moneytransfer.DMR2MoneyRegistrationActivity
import com.dramevex.communication.ui.moneytransfer.MoneyRegistrationActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.CustomerTabInfoActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.DMR1MoneyTransferActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.DMR2CustomerTabInfoActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.DMR2MoneyTransferActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.addbeneficiary.AddBeneficiaryFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.addbeneficiary.DMR2AddBeneficiaryFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist.AllBeneficiaryListFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist.DMR2AllBeneficiaryListFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.customerInfo.CustomerInfoFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.customerInfo.DMR2CustomerInfoFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.razorpay.PaymentData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.OutputStream
import java.time.Duration

/** Issue 9: money transfer by both channels, the DMR search, AEPS and adding money, run as the seeded dealer. */
@Config(shadows = [PdfNatives::class])
class MoneyJobsTest : AppTest() {

    /** The phone book the contact picker reads: one contact with one number. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Chooses the cursor by URI prefix. The phone-data URI gets one number, the email URI gets
         * an empty cursor, and anything else, such as a single contact's URI, gets one contact row
         * with id 7 that reports a phone number. The picker result in the beneficiary test uses id
         * 7, so the number the screen reads back is this row's.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = when {
            uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()) ->
                MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("9876512345")) }
            uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString()) ->
                MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Email.DATA))
            else -> MatrixCursor(arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID,
                ContactsContract.Contacts.HAS_PHONE_NUMBER)).apply { addRow(arrayOf("Meena", "7", "1")) }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Advances the main looper's clock by 50 ms and runs the tasks due within it; the helpers call
     * it after each action so posted work settles before the next check.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun tap(root: View, id: Int) { root.findViewById<View>(id).performClick(); frame() }
    /**
     * Sets the text directly, with no frame, because setText takes effect at once.
     */
    private fun type(root: View, id: Int, s: String) = root.findViewById<TextView>(id).setText(s)
    /**
     * The newest dialog that is still showing and holds [id], or null. Dismissed dialogs are
     * skipped, so after alert() closes one, the next call finds a newer one.
     */
    private fun shown(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /** Waits for a shown dialog holding [id] and returns its root view. */
    private fun dialogWith(id: Int): View {
        // The message names the view's resource entry, so a timeout says which dialog never came.
        waitUntil("a dialog with ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)}") { shown(id) != null }
        // One frame after the dialog appears lets the work it posted run before its views are
        // read.
        frame()
        return shown(id)!!.window!!.decorView
    }

    /** The message of the alert shown, which is then closed. */
    private fun alert(): String = text(dialogWith(R.id.tvErrorMsg), R.id.tvErrorMsg).also { shown(R.id.tvErrorMsg)!!.dismiss() }

    /** The row at [pos] of [rv], scrolled into view and laid out. */
    private fun row(rv: RecyclerView, pos: Int): View {
        // The holder for [pos] exists only once the row is laid out, so the list is scrolled there
        // and given a frame before the lookup; the !! fails if the row is still not bound.
        rv.scrollToPosition(pos)
        frame()
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun rows(root: View, id: Int, n: Int): RecyclerView {
        val rv = root.findViewById<RecyclerView>(id)
        // Each poll runs a frame so pending adapter updates land. The wait ends only at exactly
        // [n] items, so a list that overshoots [n] also times out.
        waitUntil("$n rows") { frame(); rv.adapter?.itemCount == n }
        return rv
    }

    /** Taps the home tile named [name] on the main screen. */
    private fun tile(main: MainActivity, name: String) {
        val rv = main.findViewById<RecyclerView>(R.id.rvMenu)
        // The menu fills asynchronously after login, so tapping waits for at least one tile.
        waitUntil("home tiles") { (rv.adapter?.itemCount ?: 0) > 0 }
        // The tile is found by its exact name in the adapter's list; its row is then scrolled into
        // view and its llMainHomeMenu clicked.
        tap(row(rv, (rv.adapter as HomeMenuAdapter).list.indexOfFirst { it.name == name }), R.id.llMainHomeMenu)
    }

    /**
     * The view of whichever fragment sits in fvContainer; it throws if there is no fragment or its
     * view is gone.
     */
    private fun screen(main: AppCompatActivity): View = fragmentIn(main, R.id.fvContainer)!!.requireView()

    private inline fun <reified F : Fragment> page(tabs: AppCompatActivity, index: Int): View {
        // Switching the pager creates the page fragment. single() then requires exactly one
        // fragment of type [F] among the activity's fragments and fails if the page was never
        // created.
        tabs.findViewById<ViewPager>(R.id.vpMoney).currentItem = index
        frame()
        return tabs.supportFragmentManager.fragments.filterIsInstance<F>().single().requireView()
    }

    /**
     * Polls the main screen's balance text, which must match [expected] character for character,
     * for example 3993 rather than 3993.00.
     */
    private fun balance(main: MainActivity, expected: String) =
        waitUntil("balance $expected") { text(main, R.id.tvMainBal) == expected }

    /** Validates a sender on the first channel, which the Send Money screen opens from its second row (llDMR2). */
    private fun dmr1(main: MainActivity, mobile: String): DMR1MoneyTransferActivity {
        tile(main, "Send Money")
        tap(screen(main), R.id.llDMR2)
        val dmr1 = next(main, DMR1MoneyTransferActivity::class.java)
        type(dmr1, R.id.evMobileNo, mobile)
        click(dmr1, R.id.tvValidate)
        return dmr1
    }

    /** Transfers [amount] by [mode] (0 IMPS, 1 NEFT) to row [pos] of a beneficiary list; returns the confirm dialog. */
    private fun transfer(list: View, pos: Int, amount: String, mode: Int = 0): View? {
        // The row's tvTransfer opens the amount dialog, which is found by its spIMPS spinner.
        tap(row(list.findViewById(R.id.rvBeneficiary), pos), R.id.tvTransfer)
        val d = dialogWith(R.id.spIMPS)
        d.findViewById<Spinner>(R.id.spIMPS).setSelection(mode)
        // A frame after the selection lets its handling run before the amount is typed.
        frame()
        type(d, R.id.evAmount, amount)
        tap(d, R.id.tvSubmit)
        // Submitting fetches the charges asynchronously and ends in either the confirm dialog or
        // an alert. Waiting for both covers every refusal, such as an amount that is over the
        // limit, empty or not covered by a slab.
        waitUntil("charges") { shown(R.id.tvTranConfirm) != null || shown(R.id.tvErrorMsg) != null }
        // null tells the caller that an alert is showing; the caller reads and closes it with
        // alert(), and it is left open here.
        return if (shown(R.id.tvTranConfirm) != null) dialogWith(R.id.tvTranConfirm) else null
    }

    /** Taps each of [ids] on [root] with the phone offline, and tells which of them can be tapped again after. */
    private fun offline(root: View, vararg ids: Int): List<Boolean> {
        // The current network is saved so it can be put back afterwards; setting the active
        // network to null makes the app see no connection.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        for (id in ids) {
            tap(root, id)
            // Each offline tap must end in the no-internet alert, which alert() also closes before
            // the next tap.
            assertEquals(root.context.getString(R.string.msg_no_internet), alert())
        }
        shadowOf(cm).setActiveNetworkInfo(network)
        // The enabled state is read after the network returns. Callers expect true for every
        // button, so a tap that failed offline must not leave its button disabled.
        return ids.map { root.findViewById<View>(it).isEnabled }
    }

    private fun pickBank(root: View, search: String, expected: String) {
        tap(root, R.id.llBank)
        val d = dialogWith(R.id.rvBankList)
        // The full list, one row for each entry in Money.banks, is awaited first, so the search
        // filters a complete list.
        rows(d, R.id.rvBankList, Money.banks.size)
        type(d, R.id.evSearch, search)
        // The search must narrow the list to exactly one row, which is then tapped.
        tap(row(rows(d, R.id.rvBankList, 1), 0), R.id.llServiceMain)
        assertEquals(expected, text(root, R.id.tvBank))
    }

    /** Taps [id] to share a receipt as a PDF, and checks the file shared. FileProvider keeps the first test's roots. */
    private fun sharePdf(from: Activity, root: View, id: Int, file: String) {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Drains the activities started earlier, so the next one read is the share intent.
        while (shadowOf(from).nextStartedActivity != null) continue
        tap(root, id)
        val send = shadowOf(from).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        // The shared URI must come from the app's provider authority, and the PDF must exist under
        // pdfs in filesDir.
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.dramevex.communication.provider", uri.authority)
        assertTrue(File(File(from.filesDir, "pdfs"), file).exists())
    }

    @Test
    fun firstChannelSendsAnUnknownSenderToRegistrationAndAKnownOneToTheTabs() {
        val main = login(DEALER)
        val dmr1 = dmr1(main, "9811122233")
        // An unknown number gets an alert offering registration, and its tvOkay button opens the
        // registration screen.
        val offer = dialogWith(R.id.tvErrorMsg)
        assertEquals("Your Mobile Number aren't Register.\nPlease Register your Mobile No", text(offer, R.id.tvErrorMsg))
        tap(offer, R.id.tvOkay)
        val reg = next(dmr1, MoneyRegistrationActivity::class.java)
        type(reg, R.id.evFirstName, "Kiran")
        type(reg, R.id.evLastName, "Rao")
        type(reg, R.id.evPinCode, "221005")
        click(reg, R.id.tvRegistration)
        val otp = dialogWith(R.id.evOTP)
        // Money keeps the last OTP issued for each number; the first one is saved here so that a
        // wrong entry can be built from it after the resend.
        val first = Money.lastOtp("9811122233")!!
        tap(otp, R.id.tvResendOTP)
        assertEquals("OTP resent to 9811122233", alert())
        type(otp, R.id.evOTP, first.reversed())
        tap(otp, R.id.tvOkay)
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "Invalid OTP" }
        // The latest OTP, the one the resend issued, is accepted and leads to the customer tabs.
        type(otp, R.id.evOTP, Money.lastOtp("9811122233")!!)
        tap(otp, R.id.tvOkay)
        val tabs = waitNext(reg, CustomerTabInfoActivity::class.java)
        val info = page<CustomerInfoFragment>(tabs, 0)
        assertEquals("Kiran Rao", text(info, R.id.tvUserName))
        // A new sender's remaining limit starts at 25000.00.
        assertEquals("25000.00", text(info, R.id.tvRemain))

        // A fresh login with a number the backend already knows goes straight to the tabs, with no
        // registration offer.
        val known = dmr1(login(DEALER), "9876500001")
        val knownTabs = waitNext(known, CustomerTabInfoActivity::class.java)
        assertEquals("Ramesh Kumar", text(page<CustomerInfoFragment>(knownTabs, 0), R.id.tvUserName))
    }

    @Test
    fun firstChannelAddsAVerifiedBeneficiaryTransfersAndDeletes() {
        // Registers PhoneBook as the contacts provider and grants the contact and storage
        // permissions before the picker is used.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = login(DEALER)
        val tabs = waitNext(dmr1(main, "9876500001"), CustomerTabInfoActivity::class.java)
        val add = page<AddBeneficiaryFragment>(tabs, 1)
        pickBank(add, "punjab", "Punjab National Bank")
        // Drains earlier for-result starts, so the next one read is the picker's.
        while (shadowOf(tabs).nextStartedActivityForResult != null) continue
        tap(add, R.id.ivContact)
        val pick = shadowOf(tabs).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // Returning the contact with id 7 makes the screen query PhoneBook, whose phone cursor
        // supplies the number asserted next.
        shadowOf(tabs).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")))
        frame()
        assertEquals("9876512345", text(add, R.id.evMobileno))
        type(add, R.id.evAccountNo, "0765000100023")
        type(add, R.id.evIFSCCode, "PUNB0076500")
        type(add, R.id.evBenFName, "M")
        type(add, R.id.evBenLName, "Gupta")
        // Both buttons refuse while offline with the no-internet alert and stay enabled.
        assertEquals(listOf(true, true), offline(add, R.id.tvVerify, R.id.tvAddBeneficiary))
        tap(add, R.id.tvVerify)
        assertEquals("Verified Successfully Meena Gupta", alert())
        // Verification replaces the first name with the full verified name. Because the surname is
        // still in its own field, the saved beneficiary's name repeats the surname.
        assertEquals("Meena Gupta", text(add, R.id.evBenFName))
        tap(add, R.id.tvAddBeneficiary)
        assertEquals("Beneficiary Meena Gupta Gupta added", alert())
        // After adding, the pager moves to its third page, the list.
        assertEquals(2, tabs.findViewById<ViewPager>(R.id.vpMoney).currentItem)

        val list = page<AllBeneficiaryListFragment>(tabs, 2)
        // Two rows: the one the sender already had at position 0, and the one just added at
        // position 1.
        val rv = rows(list, R.id.rvBeneficiary, 2)
        assertEquals("Meena Gupta Gupta", text(row(rv, 1), R.id.tvBeneName))
        val confirm = transfer(list, 1, "1500.50")!!
        assertEquals("15.01", text(confirm, R.id.tvCharges))
        tap(confirm, R.id.tvTranConfirm)
        val done = dialogWith(R.id.tvTranAmount)
        assertEquals("Amount is 1500.50", text(done, R.id.tvTranAmount))
        assertTrue(text(done, R.id.tvSuccessRechargeMsg).contains("to Meena Gupta Gupta is Success"))
        // The wallet pays the amount plus the charge: 5000 − 1500.50 − 15.01 = 3484.49.
        balance(main, "3484.49")

        // Row 0 is the sender's existing beneficiary; deleting it asks for confirmation through
        // the tvHelpYes dialog and reports by toast.
        tap(row(rv, 0), R.id.tvDelete)
        tap(dialogWith(R.id.tvHelpYes), R.id.tvHelpYes)
        waitUntil("deleted") { ShadowToast.getTextOfLatestToast() == "Beneficiary Sita Devi deleted" }
        assertEquals(1, rv.adapter!!.itemCount)
    }

    @Test
    fun firstChannelRulesLimitChargesAndBankFailure() {
        // Adds a second beneficiary for the same sender on the first channel, with an account the
        // bank check will not find, for the bank failure below.
        Money.beneficiaries += Money.Beneficiary(9, Money.DMR1, "9876500001", "Nobody", "9876500003", "999999999999",
            "SBIN0000001", "State Bank of India")
        val main = login(DEALER)
        val tabs = waitNext(dmr1(main, "9876500001"), CustomerTabInfoActivity::class.java)
        page<AddBeneficiaryFragment>(tabs, 1)
        val list = page<AllBeneficiaryListFragment>(tabs, 2)
        rows(list, R.id.rvBeneficiary, 2)
        // 25000.01 is one paisa over the 25000 limit, so no confirm dialog comes and transfer
        // returns null.
        assertEquals(null, transfer(list, 0, "25000.01"))
        assertEquals("Your transaction limit is over. You are only Transaction Rs.25000.0", alert())
        assertEquals(null, transfer(list, 0, ""))
        assertEquals("Please enter a valid amount", alert())
        // 50 is refused because no charge slab covers it.
        assertEquals(null, transfer(list, 0, "50"))
        assertEquals("No MNKDMR charge slab covers Rs 50.00", alert())
        // NEFT on 1000 is charged 10.00; cancelling sends nothing, as the single recorded transfer
        // at the end confirms.
        val neft = transfer(list, 0, "1000", 1)!!
        assertEquals("10.00", text(neft, R.id.tvCharges))
        tap(neft, R.id.tvTraCancel)
        // Row 1 is the beneficiary added above, whose account the bank refuses.
        tap(transfer(list, 1, "500")!!, R.id.tvTranConfirm)
        assertTrue(alert().endsWith("failed: no such account at State Bank of India, not debited"))
        // A failed transfer is recorded with status FAIL, but nothing is taken from the wallet,
        // which stays at 5000.
        assertEquals(5000.0, State.user(4)!!.walletBalance, 0.001)
        assertEquals(Money.FAIL, Money.transfers.single().status)
    }

    @Test
    fun adminsDmrChargeSlabIsShownByTheDmrPlanAndTakenByTheTransfer() {
        // Seeds an active flat slab of 7 for amounts from 100 to 5000, with gateway All.
        Admin.dmrCharges += mapOf("mdsId" to "0", "distId" to "0", "dealerId" to "0", "isActive" to "true", "dmrGateWay" to "All",
            "minAmount" to "100", "maxAmount" to "5000", "calculateType" to "Flat", "dealerDebitAmount" to "7")
        val plan = login(DEALER)
        tile(plan, "DMR Plan")
        // The DMR Plan tile lists this slab, and its surcharge shows 7.
        assertEquals("7", text(row(rows(screen(plan), R.id.rvDmrSlab, 1), 0), R.id.tvSurcharge))
        val main = login(DEALER)
        val tabs = waitNext(dmr1(main, "9876500001"), CustomerTabInfoActivity::class.java)
        page<AddBeneficiaryFragment>(tabs, 1)
        val list = page<AllBeneficiaryListFragment>(tabs, 2)
        // Only the sender's seeded beneficiary is listed, because this test adds none.
        rows(list, R.id.rvBeneficiary, 1)
        // 6000 is above the slab's 5000 maximum, so it is refused.
        assertEquals(null, transfer(list, 0, "6000"))
        assertEquals("No MNKDMR charge slab covers Rs 6000.00", alert())
        val confirm = transfer(list, 0, "1000")!!
        assertEquals("7.00", text(confirm, R.id.tvCharges))
        tap(confirm, R.id.tvTranConfirm)
        // 1000 plus the flat 7 makes 1007, leaving 5000 − 1007 = 3993.
        balance(main, "3993")
    }

    @Test
    fun secondChannelRegistersWithOtpAddsVerifiesListsAndTransfers() {
        val main = login(DEALER)
        tile(main, "Send Money")
        // llDMR1 on the Send Money screen opens the second channel's screen.
        tap(screen(main), R.id.llDMR1)
        val dmr2 = next(main, DMR2MoneyTransferActivity::class.java)
        type(dmr2, R.id.evMobileNo, "9811144455")
        click(dmr2, R.id.tvValidate)
        val offer = dialogWith(R.id.tvErrorMsg)
        assertEquals("Your Mobile Number aren't Register.\nPlease Register your Mobile No", text(offer, R.id.tvErrorMsg))
        tap(offer, R.id.tvOkay)
        val reg = next(dmr2, DMR2MoneyRegistrationActivity::class.java)
        // On this channel the OTP is requested before registering, and it is then entered into
        // evRegOTP along with the form.
        click(reg, R.id.tvGetOTP)
        waitUntil("OTP") { ShadowToast.getTextOfLatestToast() == "OTP sent to 9811144455" }
        type(reg, R.id.evFirstName, "Asha")
        type(reg, R.id.evLastName, "Verma")
        type(reg, R.id.evAddress, "12 Lanka Road")
        type(reg, R.id.evPinCode, "221005")
        type(reg, R.id.evRegOTP, Money.lastOtp("9811144455")!!)
        click(reg, R.id.tvRegistration)
        val tabs = waitNext(reg, DMR2CustomerTabInfoActivity::class.java)
        val info = page<DMR2CustomerInfoFragment>(tabs, 0)
        assertEquals("Asha", text(info, R.id.tvFName))
        // This channel shows the limit as 25000.0, not with two decimals as on the first channel.
        assertEquals("25000.0", text(info, R.id.tvLimit))

        val add = page<DMR2AddBeneficiaryFragment>(tabs, 1)
        tap(add, R.id.tvGetOTP)
        // A third toast in this test means the beneficiary OTP has been sent on top of the earlier
        // ones, so Money now holds it.
        waitUntil("the beneficiary OTP") { ShadowToast.shownToastCount() == 3 }
        pickBank(add, "icici", "ICICI Bank")
        // Choosing the bank also fills in its IFSC code.
        assertEquals("ICIC0000001", text(add, R.id.evIFSCCode))
        type(add, R.id.evAccountNo, "001122334455")
        type(add, R.id.evBenFName, "A")
        type(add, R.id.evBenNickName, "Anil")
        type(add, R.id.evOTP, Money.lastOtp("9811144455")!!)
        assertEquals(listOf(true, true), offline(add, R.id.tvVerify, R.id.tvAddBeneficiary))
        tap(add, R.id.tvVerify)
        assertEquals("Verified Successfully Anil Sharma", alert())
        // A wrong OTP refuses the add but keeps the form, as the account number still shown
        // proves; the right OTP then succeeds.
        type(add, R.id.evOTP, "000000")
        tap(add, R.id.tvAddBeneficiary)
        assertEquals("Invalid OTP", alert())
        assertEquals("001122334455", text(add, R.id.evAccountNo))
        type(add, R.id.evOTP, Money.lastOtp("9811144455")!!)
        tap(add, R.id.tvAddBeneficiary)
        assertEquals("Beneficiary Anil Sharma added", alert())

        val list = page<DMR2AllBeneficiaryListFragment>(tabs, 2)
        assertEquals("Anil Sharma", text(row(rows(list, R.id.rvBeneficiary, 1), 0), R.id.tvBeneName))
        assertEquals(null, transfer(list, 0, ""))
        assertEquals("Please enter a valid amount", alert())
        val confirm = transfer(list, 0, "2000", 1)!!
        assertEquals("NEFT", text(confirm, R.id.tvMode))
        assertEquals("20.00", text(confirm, R.id.tvCharges))
        tap(confirm, R.id.tvTranConfirm)
        assertEquals("Amount is 2000", text(dialogWith(R.id.tvTranAmount), R.id.tvTranAmount))
        // 2000 plus the 20.00 charge leaves 5000 − 2020 = 2980.
        balance(main, "2980")
        tap(transfer(list, 0, "100.50")!!, R.id.tvTranConfirm)
        // 2980 − 2869.5 = 110.50, so the 100.50 transfer carried a 10.00 charge.
        balance(main, "2869.5")
    }

    /**
     * Records [n] transfers straight through Money.send, from user 4 to the first beneficiary of
     * sender 9876500001 on the first channel. The amounts are 100, 101 and so on, so the last one
     * is 100 + n − 1.
     */
    private fun seedTransfers(n: Int) = repeat(n) {
        val s = Money.sender(Money.DMR1, "9876500001")!!
        Money.send(State.user(4)!!, s, Money.beneficiaries(s)[0], 100.0 + it, "IMPS", "Android")
    }

    @Test
    fun dmrSearchListsExpandsChecksStatusAndSharesTheReceipt() {
        seedTransfers(1)
        val main = login(DEALER)
        tile(main, "DMR Search Transaction")
        tap(screen(main), R.id.tvSearch)
        val list = next(main, DMRSearchRechargeListActivity::class.java)
        // The search results are an activity, so its list is read from the window's decor view.
        val r = row(rows(list.window.decorView, R.id.rvDMRSearchRecharge, 1), 0)
        assertEquals("100.00", text(r, R.id.tvHeaderAmnt))
        assertEquals("Success", text(r, R.id.tvHeaderStatus))
        // The row is looked up again after expanding, before its detail panel is read.
        tap(r, R.id.ivMoreLess)
        val open = row(list.findViewById(R.id.rvDMRSearchRecharge), 0)
        assertEquals(View.VISIBLE, open.findViewById<View>(R.id.llMoreLess).visibility)
        assertEquals("Sita Devi", text(open, R.id.tvBENEName))
        tap(open, R.id.tvStatusCheck)
        val t = Money.transfers[0]
        // The status check quotes the transfer id, the amount, the beneficiary and the bank
        // reference that Money stored.
        assertEquals("Transaction DMR000001 of Rs 100.00 to Sita Devi is Success, bank ref no ${t.bankRef}", alert())
        tap(open, R.id.ivSend)
        val receipt = dialogWith(R.id.ivDMRShare)
        assertEquals("Ramesh Kumar", text(receipt, R.id.tvRemmiterName))
        assertEquals("Rs. 100", text(receipt, R.id.tvTotalAmnt))
        // The receipt is shared under the app name followed by Receipt.pdf.
        sharePdf(list, receipt, R.id.ivDMRShare, list.getString(R.string.app_name) + "Receipt.pdf")
    }

    @Test
    fun dmrSearchPagesByTenFiltersByStatusAndShowsTheDownline() {
        // Eleven transfers, of 100 to 110, which is one more than the first page holds.
        seedTransfers(11)
        // Logs in as [mobile], selects position [status] on the status spinner and runs the
        // search.
        fun search(mobile: String, status: Int): DMRSearchRechargeListActivity {
            val main = login(mobile)
            tile(main, "DMR Search Transaction")
            screen(main).findViewById<Spinner>(R.id.spStatus).setSelection(status)
            frame()
            tap(screen(main), R.id.tvSearch)
            return next(main, DMRSearchRechargeListActivity::class.java)
        }
        val list = search(DEALER, 0)
        // The first page holds ten rows.
        val rv = rows(list.window.decorView, R.id.rvDMRSearchRecharge, 10)
        // Scrolling to the tenth row makes the list fetch the next page, so eleven rows follow.
        row(rv, 9)
        rows(list.window.decorView, R.id.rvDMRSearchRecharge, 11)
        // The oldest transfer, 100.00, comes last, and 110.00 heads the distributor's list below,
        // so the list runs newest first.
        assertEquals("100.00", text(row(rv, 10), R.id.tvHeaderAmnt))
        // Status position 2 matches none of these transfers, so the screen shows tvNotFound.
        val none = search(DEALER, 2)
        waitUntil("not found") { none.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        val down = search(DISTRIBUTOR, 3)
        // The distributor also sees the dealer's transfers, with the newest, 110.00, first.
        assertEquals("110.00", text(row(rows(down.window.decorView, R.id.rvDMRSearchRecharge, 10), 0), R.id.tvHeaderAmnt))
    }

    @Test
    fun aepsWithdrawalShowsInTheReportWithStatusAndReceipt() {
        val main = login(DEALER)
        tile(main, "AEPS")
        tap(screen(main), R.id.tvCashWithdrawal)
        // Back closes the form and shows the AEPS menu again.
        main.onBackPressed(); frame()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.cvCardMenu, R.id.cvCard).map { screen(main).findViewById<View>(it).visibility })
        tap(screen(main), R.id.tvCashWithdrawal)
        type(screen(main), R.id.evMobileNo, "9811100011")
        type(screen(main), R.id.evAmount, "1000")
        tap(screen(main), R.id.tvSubmit)
        // Submitting starts the withdrawal, and the alert ends with the transaction id that Money
        // recorded for it.
        val started = alert()
        val a = Money.aeps.single()
        assertTrue(started.endsWith("Transaction Id : ${a.txnId}"))

        // The bottom bar's home item brings the tiles back before the AEPS Report tile is tapped.
        main.findViewById<BottomNavigationView>(R.id.bnMenu).findViewById<View>(R.id.navb_home).performClick()
        frame()
        tile(main, "AEPS Report")
        tap(screen(main), R.id.llAEPSTransaction)
        type(screen(main), R.id.evMobileNo, "9811100011")
        tap(screen(main), R.id.tvSearch)
        val list = next(main, AEPSReportListActivity::class.java)
        val r = row(rows(list.window.decorView, R.id.rvAEPS, 1), 0)
        assertEquals("1000.00", text(r, R.id.tvAmount))
        // A new withdrawal stays Pending, both in the list and in the remark of the status check.
        assertEquals("Pending", text(r, R.id.tvStatus))
        tap(r, R.id.tvStatusCheck)
        assertTrue(text(dialogWith(R.id.tvRemark), R.id.tvRemark).startsWith("CashWithdrawal of Rs 1000.00 for 9811100011 is Pending"))
        tap(r, R.id.tvPrint)
        val receipt = dialogWith(R.id.ivAEPSShare)
        // The receipt shows the record's numeric id, not its transaction id.
        assertEquals(a.id.toString(), text(receipt, R.id.tvAEPSRechargeId))
        assertEquals("9811100011", text(receipt, R.id.tvAEPSCustomerMNo))
        sharePdf(list, receipt, R.id.ivAEPSShare, list.getString(R.string.app_name) + "Receipt.pdf")
    }

    @Test
    fun bankSettlementFindsTheAgentsAccountAndSettlesWithCharges() {
        val main = login(DEALER)
        tile(main, "AEPS Report")
        tap(screen(main), R.id.llBankSettlement)
        val settle = screen(main)
        // The agent id field is filled in for the dealer as 004.
        assertEquals("004", text(settle, R.id.evAgentId))
        tap(settle, R.id.tvGetBank)
        val r = row(rows(settle, R.id.rvSettlement, 1), 0)
        assertEquals("22334455667", text(r, R.id.tvAcNo))
        // Once the bank is fetched, the agent id field is locked until Reset.
        assertFalse(settle.findViewById<View>(R.id.evAgentId).isEnabled)
        tap(r, R.id.tvSettlement)
        val d = dialogWith(R.id.tvBAcNo)
        tap(d, R.id.tvSubmit)
        // An empty amount is refused before any confirm dialog.
        assertEquals(main.getString(R.string.please_enter_amount), alert())
        type(d, R.id.evAmount, "500")
        val amount = d.findViewById<EditText>(R.id.evAmount).apply { setSelection(3) }
        // With the cursor after 500, a period key press adds nothing, so a decimal point cannot be
        // typed here.
        amount.onKeyDown(KeyEvent.KEYCODE_PERIOD, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD))
        assertEquals("500", amount.text.toString())
        tap(d, R.id.tvSubmit)
        val confirm = dialogWith(R.id.tvTranConfirm)
        assertEquals("5.00", text(confirm, R.id.tvCharges))
        assertEquals("IMPS", text(confirm, R.id.tvMode))
        tap(confirm, R.id.tvTranConfirm)
        val done = dialogWith(R.id.tvTranAmount)
        assertEquals("Transfer Successfully", text(done, R.id.tvSuccessRechargeMsg))
        // 500 plus the 5.00 charge leaves 5000 − 505 = 4495, and one payout goes to the listed
        // account.
        assertEquals(4495.0, State.user(4)!!.walletBalance, 0.001)
        assertEquals("22334455667", Money.payouts.single().account.accountNo)
        // Reset unlocks the agent id and hides the bank details.
        tap(settle, R.id.tvReset)
        assertTrue(settle.findViewById<View>(R.id.evAgentId).isEnabled)
        assertEquals(View.GONE, settle.findViewById<View>(R.id.llBankInfo).visibility)
    }

    @Test
    fun addMoneyCreatesTheOrderOpensCheckoutAndTakesTheUnpaidPath() {
        val main = login(DEALER)
        main.findViewById<BottomNavigationView>(R.id.bnMenu).findViewById<View>(R.id.navb_addmoney).performClick()
        val add = next(main, RazorPaymentAddMoneyActivity::class.java)
        click(add, R.id.tvSend)
        assertEquals(add.getString(R.string.please_enter_amount), alert())
        // The empty amount is refused before any order is created.
        assertTrue(Money.orders.isEmpty())
        type(add, R.id.evAmount, "500")
        // Drains earlier for-result starts, so the next one read is the checkout.
        while (shadowOf(add).nextStartedActivityForResult != null) continue
        click(add, R.id.tvSend)
        // The order is created asynchronously before the checkout opens, so each poll runs a
        // frame; peek leaves the start for the next line to take.
        waitUntil("checkout") { frame(); shadowOf(add).peekNextStartedActivityForResult() != null }
        val checkout = shadowOf(add).nextStartedActivityForResult
        assertEquals("com.razorpay.CheckoutActivity", checkout.intent.component!!.className)
        val options = JSONObject(checkout.intent.getStringExtra("OPTIONS")!!)
        val order = Money.orders.single()
        assertEquals(order.id, options.getString("order_id"))
        // The amount goes out in subunits: the 500 entered becomes 50000.
        assertEquals("50000", options.getString("amount"))
        // A cancelled checkout credits nothing and ends in a toast about the payment.
        shadowOf(add).receiveResult(checkout.intent, Activity.RESULT_CANCELED, null)
        frame()
        val toast = ShadowToast.getTextOfLatestToast()
        assertTrue(toast, toast.contains("Payment"))

        // The order id, payment id and signature are set by reflection on PaymentData's declared
        // setters, which are made accessible first.
        val claim = PaymentData().apply {
            listOf("setOrderId" to order.id, "setPaymentId" to "pay_1", "setSignature" to "unsigned").forEach { (m, v) ->
                javaClass.getDeclaredMethod(m, String::class.java).apply { isAccessible = true }.invoke(this, v)
            }
        }
        // The success is reported straight to the activity. The backend finds no payment for the
        // order and credits nothing, so the wallet stays at 5000.
        add.onPaymentSuccess("pay_1", claim)
        assertEquals("Payment for order ${order.id} has not been received; wallet not credited", alert())
        assertEquals(5000.0, State.user(4)!!.walletBalance, 0.001)
    }
}
