// Stand-in for the app's remote backend (a server that can't be had): the money-transfer data. Senders of the two
// transfer channels (MNKDMR, CBRPaytm) and the OTPs texted to them (lastOtp reads the last one, as an SMS would),
// beneficiaries, the banks and the account records they answer verifications and transfers from, transfers,
// the charge slabs, AEPS transactions, AEPS payout accounts and payouts, and Razorpay orders (none is paid here).
package backend

import backend.Admin.model
import com.dramevex.communication.data.model.DMRChargeData
import java.util.Random

object Money {
    const val DMR1 = "MNKDMR"
    const val DMR2 = "CBRPaytm"
    const val PAYOUT = "MNKPayout"
    const val LIMIT = 25000.0
    const val PENDING = 0
    const val FAIL = 1
    const val SUCCESS = 2

    class Bank(val id: String, val name: String, val ifscRequired: Boolean, val ifsc: String)
    class Account(val no: String, val bank: String, val holder: String)
    class Sender(val id: Int, val channel: String, val mobile: String, var firstName: String, var lastName: String,
                 var pin: String, var verified: Boolean) {
        val name get() = "$firstName $lastName"
    }
    class Beneficiary(val id: Int, val channel: String, val sender: String, val name: String, val mobile: String,
                      val accountNo: String, val ifsc: String, val bank: String)
    class Transfer(val id: Int, val userId: Int, val mode: String, val sender: Sender, val ben: Beneficiary,
                   val amount: Double, val charge: Double, val status: Int, val bankRef: String, val openingBal: Double,
                   val closingBal: Double, val source: String, val date: String = State.now()) {
        val txnId get() = String.format("DMR%06d", id)
    }
    class Otp(val code: String, val state: String)
    class Aeps(val id: Int, val userId: Int, val type: String, val mobile: String, val amount: Double, val txnId: String,
               val status: Int = PENDING, val date: String = State.now())
    class PayoutAccount(val id: Int, val userId: Int, val holder: String, val ifsc: String, val accountNo: String,
                        val bank: Bank, val branch: String)
    class Payout(val id: Int, val userId: Int, val account: PayoutAccount, val amount: Double, val charge: Double,
                 val mode: String, val utr: String, val date: String = State.now())
    class Order(val id: String, val userId: Int, val paise: Long)

    val banks = ArrayList<Bank>()
    val accounts = ArrayList<Account>()
    val senders = ArrayList<Sender>()
    val beneficiaries = ArrayList<Beneficiary>()
    val transfers = ArrayList<Transfer>()
    val otps = HashMap<String, Otp>()
    val sms = HashMap<String, String>()
    val charges = ArrayList<DMRChargeData>()
    val aeps = ArrayList<Aeps>()
    val payoutAccounts = ArrayList<PayoutAccount>()
    val payouts = ArrayList<Payout>()
    val orders = ArrayList<Order>()
    const val razorpayKey = "rzp_test_standin"
    private val random = Random()

    init {
        State.onReset {
            listOf(banks, accounts, senders, beneficiaries, transfers, charges, aeps, payoutAccounts, payouts, orders)
                .forEach { it.clear() }
            otps.clear(); sms.clear()
            banks += listOf(Bank("1", "State Bank of India", false, "SBIN0000001"),
                Bank("2", "HDFC Bank", false, "HDFC0000001"), Bank("3", "ICICI Bank", false, "ICIC0000001"),
                Bank("4", "Punjab National Bank", true, ""), Bank("5", "Bank of Baroda", true, ""),
                Bank("6", "Axis Bank", false, "UTIB0000001"))
            accounts += listOf(Account("30012345678", "State Bank of India", "Ramesh Kumar"),
                Account("50100012345678", "HDFC Bank", "Sita Devi"), Account("001122334455", "ICICI Bank", "Anil Sharma"),
                Account("0765000100023", "Punjab National Bank", "Meena Gupta"),
                Account("22334455667", "State Bank of India", "Dinesh Dealer"))
            senders += Sender(1, DMR1, "9876500001", "Ramesh", "Kumar", "221001", true)
            senders += Sender(2, DMR2, "9876500002", "Sita", "Devi", "221002", true)
            beneficiaries += Beneficiary(1, DMR1, "9876500001", "Sita Devi", "9876500002", "50100012345678",
                "HDFC0000001", "HDFC Bank")
            beneficiaries += Beneficiary(2, DMR2, "9876500002", "Ramesh Kumar", "9876500001", "30012345678",
                "SBIN0000001", "State Bank of India")
            for (gateway in listOf(DMR1, DMR2)) {
                charges += DMRChargeData("DMR", "DMR", gateway, "100", "1000", "Flat", "10")
                charges += DMRChargeData("DMR", "DMR", gateway, "1000.01", "25000", "Percentage", "1")
            }
            charges += DMRChargeData("AEPSPayout", "AEPSPayout", PAYOUT, "100", "200000", "Flat", "5")
            payoutAccounts += PayoutAccount(1, 4, "Dinesh Dealer", "SBIN0000001", "22334455667", banks[0], "Varanasi Main")
        }
    }

    /** The last OTP (or forgotten password) texted to [mobile], as the SMS would show it. */
    fun lastOtp(mobile: String): String? = sms[mobile]

    fun sendOtp(channel: String, mobile: String, purpose: String): Otp =
        Otp(digits(6), "ST" + digits(10)).also { otps["$channel $mobile $purpose"] = it; sms[mobile] = it.code }

    fun checkOtp(channel: String, mobile: String, purpose: String, code: String?, state: String? = null): Boolean {
        val otp = otps["$channel $mobile $purpose"]
        if (otp == null || otp.code != code || (state != null && otp.state != state)) return false
        otps.remove("$channel $mobile $purpose")
        return true
    }

    fun sender(channel: String, mobile: String?) = senders.find { it.channel == channel && it.mobile == mobile }

    fun beneficiaries(s: Sender) = beneficiaries.filter { it.channel == s.channel && it.sender == s.mobile }

    fun consumed(s: Sender) = transfers.filter {
        it.sender === s && it.status != FAIL && it.date.take(7) == State.now().take(7)
    }.sumOf { it.amount }

    fun remaining(s: Sender) = LIMIT - consumed(s)

    /**
     * The dealer's charge for [amount] on [gateway] from its slab, or null when no slab covers the amount: for a
     * transfer by [user], the admin's DMR charge slabs that apply to the user and gateway where any are set, else the
     * seeded ones.
     */
    fun charge(gateway: String?, amount: Double, user: State.User? = null): Double? =
        (user?.takeIf { gateway != PAYOUT }?.let { u -> Admin.dmrSlabs(u).filter { Admin.coversGateway(it, gateway) } }.orEmpty()
            .map { it.model(DMRChargeData::class.java) }.ifEmpty { charges.filter { it.dmrGateWay == gateway } })
            .find { amount >= (it.minAmount?.toDoubleOrNull() ?: 0.0) && amount <= (it.maxAmount?.toDoubleOrNull() ?: 0.0) }?.let {
        val value = it.dealerDebitAmount?.toDoubleOrNull() ?: 0.0
        if (it.calculateType == "Percentage") Math.round(amount * value) / 100.0 else value
    }

    fun noSlab(gateway: String?, amount: Double) = "No $gateway charge slab covers Rs ${State.money(amount)}"

    /**
     * Sends [amount] from [user]'s wallet to [ben]: refused (IllegalArgumentException) over the sender's remaining
     * limit, outside the charge slabs or over the wallet; failed, and nothing debited, when the bank holds no such
     * account; else the wallet pays amount and charge.
     */
    fun send(user: State.User, s: Sender, ben: Beneficiary, amount: Double, mode: String, source: String): Transfer {
        require(amount > 0) { "Please enter a valid amount" }
        require(amount <= remaining(s)) { "Amount exceeds the sender's remaining limit of Rs ${State.money(remaining(s))}" }
        val charge = charge(s.channel, amount, user) ?: throw IllegalArgumentException(noSlab(s.channel, amount))
        require(user.walletBalance >= amount + charge) { "Insufficient wallet balance" }
        val paid = accounts.any { it.no == ben.accountNo && it.bank == ben.bank }
        val opening = user.walletBalance
        if (paid) user.walletBalance -= amount + charge
        return Transfer(nextId(transfers.map { it.id }), user.id, mode, s, ben, amount, charge,
            if (paid) SUCCESS else FAIL, if (paid) digits(12) else "", opening, user.walletBalance, source)
            .also {
                transfers += it
                if (paid) Ledger.add(user.id, amount + charge, false, Ledger.PAYMENT, reference = it.txnId, remark = "Money transfer")
            }
    }

    /** True when [userId] is [user] or below it; the admin sees everyone. */
    fun visible(user: State.User, userId: Int) = user.roleId == 1 || ancestors(userId).any { it.id == user.id }

    fun ancestors(userId: Int) = generateSequence(State.user(userId)) { State.user(it.parentId) }

    fun nextId(ids: List<Int>) = (ids.maxOrNull() ?: 0) + 1

    fun digits(n: Int) = (1..n).joinToString("") { (if (it == 1) 1 + random.nextInt(9) else random.nextInt(10)).toString() }
}
