// Stand-in for the app's remote backend (a server that can't be had): the wallet ledger, one credit or debit entry
// per wallet move, written by whoever moves money and read by the reports (ReportEndpoints).
package backend

object Ledger {
    // type: what the move was, shown as the transaction name; the daily statement groups by it: PAYMENT (balance given
    // or taken between users, approved top-ups, money added), COMMISSION (service = the service it was earned or paid
    // on, for the commission report), and any other type (RECHARGE for a recharge, bill or transfer; REFUND), counted
    // as a recharge when debited and a refund when credited. otherId: the other user (0 if none); reference: the
    // transaction id; remark: free text shown on the statement.
    const val PAYMENT = "Payment"
    const val RECHARGE = "Recharge"
    const val REFUND = "Refund"
    const val COMMISSION = "Commission"

    class Entry(
        val id: Int, val userId: Int, val amount: Double, val credit: Boolean, val type: String, val otherId: Int,
        val reference: String, val date: String, val balance: Double, val remark: String, val service: String
    )

    val list = ArrayList<Entry>()

    init {
        State.onReset { list.clear() }
    }

    // Call after changing the wallet: balance defaults to the user's wallet balance now.
    @Synchronized
    fun add(
        userId: Int, amount: Double, credit: Boolean, type: String, otherId: Int = 0, reference: String = "",
        date: String = State.now(), balance: Double = State.user(userId)?.walletBalance ?: 0.0, remark: String = "",
        service: String = ""
    ): Entry = Entry((list.maxOfOrNull { it.id } ?: 0) + 1, userId, amount, credit, type, otherId, reference, date, balance,
        remark, service).also { list += it }

    fun of(userId: Int): List<Entry> = list.filter { it.userId == userId }
}
