// Stand-in for the app's remote backend (a server that can't be had): recharges and bill payments with their status,
// the complaints (tickets) raised on them, and the operator side they are checked against (plans, bills, DTH accounts).
//
// How a recharge or bill payment is decided (process), in this order:
//  - refused, nothing recorded: unknown service, an empty number, an amount that is not a positive number, an empty
//    field that the service asks for (ServiceAdditionalParameter), or a service block of the admin's that covers it;
//  - failed (status 1, "Recharge Not Successfully Done", wallet not debited): the number does not fit the service
//    (prepaid / postpaid: 10 digits starting with 6-9; DTH: 8 to 12 digits), or the wallet holds less than the amount;
//  - pending (status 0, "Recharge in Progress", wallet debited): an amount of 1000 or more (the operator confirms it later);
//  - success (status 2, wallet debited): anything else.
// A debited payment also reaches the operator side: it lowers the due of the number's bill (postpaid, electricity, gas)
// and adds to the balance of the number's DTH account. Each recharge goes through the gateway that the admin's
// recharge-gateway rules give it ("Default" when none matches). A debited one earns the user who made it and each
// user above it their commission and incentive and charges them their surcharge (Admin.earnings), as commission
// entries of the ledger; the recharge keeps its maker's figures. A refund takes them back (refund).
package backend

import com.dramevex.communication.data.model.TodayData
import com.dramevex.communication.data.model.TransactionData
import java.time.LocalDate

object Recharges {
    const val PENDING = 0
    const val FAILED = 1
    const val SUCCESS = 2
    const val FAILED_MESSAGE = "Recharge Not Successfully Done"
    const val PENDING_MESSAGE = "Recharge in Progress"

    class Recharge(
        val id: Int, val userId: Int, val serviceId: Int, val serviceName: String, val serviceTypeId: Int,
        val serviceType: String, val mobileNo: String, val amount: Double, var status: Int, val openingBal: Double,
        val closingBal: Double, val source: String, val gateway: String, val params: List<String>,
        val createdDate: String = State.now()
    ) {
        val transactionId: String get() = String.format("RC%08d", id)
        var earned = Triple(0.0, 0.0, 0.0)
    }

    class Ticket(val id: Int, val rechargeId: Int, val message: String, val createdBy: Int, val date: String = State.now(),
                 var status: Int = 0, var resolveMessage: String = "")

    // operator: the name the app sends for plans (prepaid / postpaid service name, DTH plan code).
    class Plan(val operator: String, val category: String, val price: Double, val desc: String)

    // code: what the app sends to look the bill up; serviceName: what it sends to pay it.
    class Bill(val serviceName: String, val code: String, val number: String, val customerName: String,
               val amount: Double, var due: Double, val billDate: String, val dueDate: String)

    class DthAccount(val serviceName: String, val code: String, val customerId: String, val customerName: String,
                     val planName: String, val monthly: Double, var balance: Double)

    val list = ArrayList<Recharge>()
    val tickets = ArrayList<Ticket>()
    val plans = ArrayList<Plan>()
    val bills = ArrayList<Bill>()
    val dthAccounts = ArrayList<DthAccount>()

    init {
        State.onReset { reset() }
    }

    private fun reset() {
        list.clear(); tickets.clear(); plans.clear(); bills.clear(); dthAccounts.clear()
        fun plan(operator: String, vararg p: Triple<String, Double, String>) = p.forEach { plans += Plan(operator, it.first, it.second, it.third) }
        plan("Airtel", Triple("Popular", 299.0, "1.5GB/day, unlimited calls, 28 days"), Triple("Data", 98.0, "12GB data, current validity"),
            Triple("Talktime", 100.0, "Talktime Rs.81.75"), Triple("Special", 719.0, "1.5GB/day, unlimited calls, 84 days"))
        plan("Jio", Triple("Popular", 239.0, "1.5GB/day, unlimited calls, 28 days"), Triple("Data", 61.0, "6GB data, current validity"),
            Triple("Special", 666.0, "1.5GB/day, unlimited calls, 84 days"))
        plan("Vi", Triple("Popular", 269.0, "1GB/day, unlimited calls, 28 days"), Triple("Talktime", 50.0, "Talktime Rs.39.37"))
        plan("BSNL", Triple("Popular", 187.0, "2GB/day, unlimited calls, 28 days"), Triple("Special", 397.0, "2GB/day, 150 days"))
        plan("AirtelPostPaid", Triple("Popular", 499.0, "75GB data, unlimited calls, per bill cycle"))
        plan("Dish TV", Triple("Family", 299.0, "Family Pack, 200 channels"), Triple("HD", 449.0, "Super Family HD"))
        plan("Tata Sky", Triple("Family", 325.0, "Hindi Basic, 180 channels"), Triple("Sports", 399.0, "Sports Pack"))

        val month = LocalDate.now().withDayOfMonth(1)
        fun bill(service: String, code: String, number: String, name: String, amount: Double) =
            bills.add(Bill(service, code, number, name, amount, amount, month.toString(), month.plusDays(20).toString()))
        bill("AirtelPostPaid", "Airtel", "9876543210", "Ravi Kumar", 499.0)
        bill("JIOPostPaid", "Jio", "9123456780", "Sita Devi", 399.0)
        bill("TataPower", "TATA", "100200300", "Anil Mehta", 1245.5)
        bill("MSEDC", "MSEDCL", "300400500", "Meena Joshi", 642.75)
        bill("TorrentPower", "TORRENTAHME", "500600700", "Kiran Patel", 860.0)
        bill("MahanagarGas", "MHGL", "200300400", "Farhan Shaikh", 735.0)

        dthAccounts += DthAccount("DishTV", "Dishtv", "01234567890", "Neha Singh", "Family Pack", 299.0, 120.0)
        dthAccounts += DthAccount("TataSky", "TataSky", "1098765432", "Arjun Rao", "Hindi Basic", 325.0, 0.0)
    }

    fun nextId(): Int = (list.maxOfOrNull { it.id } ?: 0) + 1

    // What a user sees: the admin all recharges, anyone else their own and those of their downline.
    fun of(user: State.User): List<Recharge> = list.filter { user.roleId == 1 || isUnder(it.userId, user.id) }

    fun isUnder(userId: Int, ancestorId: Int): Boolean {
        var u = State.user(userId)
        while (u != null) {
            if (u.id == ancestorId) return true
            u = if (u.parentId == u.id) null else State.user(u.parentId)
        }
        return false
    }

    fun today(): String = State.now().substring(0, 10)

    fun process(user: State.User, r: Request): Any {
        val service = State.services.find { it.id == r.int("serviceId") } ?: return fail("Please select service")
        val number = r.str("mobileNo")?.trim().orEmpty()
        val amount = r.double("amount")
        if (number.isEmpty()) return fail("Please enter number")
        if (amount == null || amount <= 0) return fail("Please enter valid amount")
        val params = listOf("", "1", "2", "3", "4", "5", "6", "7", "8").map { r.str("OtherParameter$it")?.trim().orEmpty() }
        RechargeEndpoints.paramLabels(service).entries.find { params[it.key].isEmpty() }?.let { return fail("Please enter ${it.value}") }
        if (Admin.blocked(user, service)) return fail("${service.name} is blocked for your account")

        val format = when (service.typeId) {
            1, 4 -> Regex("[6-9][0-9]{9}")
            3 -> Regex("[0-9]{8,12}")
            else -> Regex(".+")
        }
        val opening = user.walletBalance
        val status = when {
            !format.matches(number) || opening < amount -> FAILED
            amount >= 1000 -> PENDING
            else -> SUCCESS
        }
        if (status != FAILED) user.walletBalance -= amount
        val recharge = Recharge(nextId(), user.id, service.id, service.name, service.typeId,
            r.str("serviceType") ?: "", number, amount, status, opening, user.walletBalance, r.str("source") ?: "",
            Admin.gatewayFor(user, service), params)
        list += recharge
        if (status == FAILED) return ok(null, FAILED_MESSAGE)
        Ledger.add(user.id, amount, false, Ledger.RECHARGE, reference = recharge.transactionId)
        for (u in generateSequence(user) { State.user(it.parentId) }.filter { it.roleId > 1 }) {
            val earned = Admin.earnings(u, service, amount)
            if (u === user) recharge.earned = earned
            u.walletBalance += earned.first + earned.second
            if (earned.first + earned.second > 0) Ledger.add(u.id, earned.first + earned.second, true, Ledger.COMMISSION,
                user.id, recharge.transactionId, service = service.name)
            u.walletBalance -= earned.third
            if (earned.third > 0) Ledger.add(u.id, earned.third, false, Ledger.COMMISSION, user.id, recharge.transactionId,
                service = service.name)
        }
        bills.find { it.serviceName == service.name && it.number == number }?.let { it.due = maxOf(0.0, it.due - amount) }
        dthAccounts.find { it.serviceName == service.name && it.customerId == number }?.let { it.balance += amount }
        return if (status == PENDING) ok(null, PENDING_MESSAGE)
        else ok(null, "Recharge successful: Rs.${State.money(amount)} to $number, transaction ${recharge.transactionId}")
    }

    /** Refunds a debited recharge to its maker and takes back the commission entries it gave. */
    fun refund(rc: Recharge) {
        State.user(rc.userId)?.let {
            it.walletBalance += rc.amount
            Ledger.add(it.id, rc.amount, true, Ledger.REFUND, reference = rc.transactionId)
        }
        for (e in Ledger.list.filter { it.type == Ledger.COMMISSION && it.reference == rc.transactionId }) State.user(e.userId)?.let {
            it.walletBalance += if (e.credit) -e.amount else e.amount
            Ledger.add(it.id, e.amount, !e.credit, Ledger.COMMISSION, e.otherId, e.reference, service = e.service)
        }
        rc.earned = Triple(0.0, 0.0, 0.0)
    }

    fun transactionData(r: Recharge) = TransactionData().apply {
        Id = r.id; mobileNo = r.mobileNo; serviceName = r.serviceName; amount = State.money(r.amount); status = r.status
    }

    fun todayData(r: Recharge) = TodayData(id = r.id, transactionId = r.transactionId, source = r.source,
        dealerName = State.user(r.userId)?.userName, mobileNo = r.mobileNo, serviceName = r.serviceName,
        rechargeType = r.serviceType, rechargeTypeId = r.serviceTypeId.toString(), gateWayLogic = r.gateway,
        openingBal = State.money(r.openingBal), closingBal = State.money(r.closingBal), amount = State.money(r.amount),
        surcharge = State.money(r.earned.third), incentive = State.money(r.earned.second),
        dealerComIn = State.money(r.earned.first), dealerComOut = "0.00", createdDate = r.createdDate,
        status = r.status, isMore = false)
}
