// Stand-in for the app's remote backend (a server that can't be had): top-up requests (a user asks the admin or the
// parent for wallet balance; the one asked approves, which moves the amount, or rejects) and outstanding vouchers
// (what a user owes upward: a credit voucher adds to it, any other type is a payment that lowers it).
package backend

import java.time.LocalDate
import java.time.format.DateTimeFormatter

object Topups {
    const val PENDING = 0
    const val REJECTED = 1
    const val APPROVED = 2

    class TopupRequest(
        val id: Int, val userId: Int, val toUserId: Int, val amount: Double, val paymentType: String, val reference: String,
        val remark: String, val parentBankName: String, val parentBankAccount: String, val childBankName: String,
        val childAccountNo: String, val createdDate: String = State.now()
    ) {
        var status = PENDING
        var approvedAmount = 0.0
        var paymentReference = ""
    }

    class Voucher(val id: Int, val fromId: Int, val toId: Int, val amount: Double, val credit: Boolean,
                  val outstanding: Double, val remark: String, val createdDate: String = State.now())

    val requests = ArrayList<TopupRequest>()
    val vouchers = ArrayList<Voucher>()

    init {
        State.onReset { requests.clear(); vouchers.clear() }
    }

    private val dayFormat = DateTimeFormatter.ofPattern("yyyy-M-d")

    // The app sends days as yyyy-MM-dd (some pickers unpadded, yyyy-M-d); null when a day is missing or unreadable.
    fun range(from: String?, to: String?): ClosedRange<LocalDate>? {
        val start = from?.let { runCatching { LocalDate.parse(it.trim(), dayFormat) }.getOrNull() } ?: return null
        val end = to?.let { runCatching { LocalDate.parse(it.trim(), dayFormat) }.getOrNull() } ?: return null
        return start..end
    }

    // A range sent as one object under [key] ({"FromDate": .., "ToDate": ..}; the key case varies by screen).
    fun range(r: Request, key: String): ClosedRange<LocalDate>? {
        val m = r.body[key] as? Map<*, *> ?: return null
        fun at(name: String) = m.entries.find { it.key.toString().equals(name, true) }?.value?.toString()
        return range(at("FromDate"), at("ToDate"))
    }

    fun day(date: String): LocalDate = LocalDate.parse(date.substring(0, 10))
}
