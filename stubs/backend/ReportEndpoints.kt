// Stand-in for the app's remote backend (a server that can't be had): the reports, computed by filtering the wallet
// ledger (Ledger), the recharges (Recharges) and the logins (State.logins) by the request's dates, user and filters.
package backend

import com.dramevex.communication.data.model.CommissionInData
import com.dramevex.communication.data.model.CreditReportData
import com.dramevex.communication.data.model.DailyReportData
import com.dramevex.communication.data.model.DebitReportData
import com.dramevex.communication.data.model.LoginHistoryData
import com.dramevex.communication.data.model.PaymentReportData
import com.dramevex.communication.data.model.PendingByGateway
import com.dramevex.communication.data.model.RechargeByMobile
import com.dramevex.communication.data.model.ServiceWiseSalesData
import java.time.LocalDate
import java.time.format.DateTimeFormatter

object ReportEndpoints : Endpoints {
    private val dayFormat = DateTimeFormatter.ofPattern("y-M-d")

    override fun register(r: Routes) {
        Ledger
        r.post("statement") { ledgerReport(it) { e -> debitData(e) } }
        r.post("Credit") { ledgerReport(it, credit = true) { e -> creditData(e) } }
        r.post("Debit") { ledgerReport(it, credit = false) { e -> debitData(e) } }
        r.get("RechargeDetailbyRechargeId") {
            val e = Ledger.list.find { e -> e.id == it.pathInt() }
            if (e == null) fail("Transaction not found") else ok(debitData(e))
        }
        r.post("DailyReport") { dailyReport(it) }
        r.post("MyTopUp") { payments(it, credit = true) }
        r.post("MyDownLine") { payments(it, credit = false) }
        r.get("Authentication/LoginHistory") {
            val user = it.requireUser()
            ok(State.logins.filter { l -> l.userId == user.id }.reversed()
                .map { l -> LoginHistoryData(user.userName, "Android", l.ip, l.date) })
        }
        r.post("ReChargeSearch") { rechargeSearch(it) }
        r.get("DMRDetailByRechargeId") {
            val rc = Recharges.of(it.requireUser()).find { rc -> rc.id == it.pathInt() }
            if (rc == null) fail("Recharge not found") else ok(Recharges.todayData(rc))
        }
        r.get("AllRechargeByMobileNo") { byMobile(it) }
        r.post("UpdateRechargeStatus") { updateStatus(it) }
        r.post("AllRechargeTotal") { req ->
            val user = State.user(req.int("UserId")) ?: return@post fail("User not found")
            totals(req, Recharges.of(user)) { it.serviceName }
        }
        r.post("ServicewiseRechargeTotal") { req ->
            totals(req, Recharges.of(req.requireUser()).filter { it.serviceId == req.int("ServiceId") }) { it.gateway }
        }
        r.post("TotalRechargeDetailBYGateway") { req ->
            totals(req, Recharges.of(req.requireUser()).filter { it.gateway == req.str("GatewaySetting") }) { it.serviceName }
        }
        r.get("PendingCountByGatewayName") { req ->
            ok(Recharges.of(req.requireUser()).filter { it.status == Recharges.PENDING }.groupBy { it.gateway }
                .map { (g, rs) -> PendingByGateway(g, rs.size.toString()) })
        }
        r.post("AllRechargeComInOut") { req ->
            val range = range(req, "fromToDateRequestModel") ?: return@post fail("Please select a valid date range")
            ok(Ledger.of(req.int("UserId") ?: 0).filter { it.type == Ledger.COMMISSION && day(it.date) in range }
                .groupBy { it.service }.map { (s, es) ->
                    CommissionInData(s, State.money(es.filter { it.credit }.sumOf { it.amount }),
                        State.money(es.filter { !it.credit }.sumOf { it.amount }))
                })
        }
    }

    /** The day of a "yyyy-MM-dd'T'HH:mm:ss" time. */
    fun day(date: String): LocalDate = LocalDate.parse(date.take(10))

    /** The date range in object [key] of the body ("fromDate"/"toDate", any case), or null if a date is not y-M-d. */
    fun range(r: Request, key: String): ClosedRange<LocalDate>? {
        val dates = (r.body[key] as? Map<*, *>)?.entries?.associate { it.key.toString().lowercase() to it.value?.toString() }
        return try {
            LocalDate.parse(dates?.get("fromdate")?.trim(), dayFormat)..LocalDate.parse(dates?.get("todate")?.trim(), dayFormat)
        } catch (e: Exception) {
            null
        }
    }

    private fun ledgerReport(r: Request, credit: Boolean? = null, row: (Ledger.Entry) -> Any): Any {
        val range = range(r, "fromToDate") ?: return fail("Please select a valid date range")
        return ok(Ledger.of(r.int("userId") ?: 0)
            .filter { (credit == null || it.credit == credit) && day(it.date) in range }.map(row))
    }

    private fun remark(e: Ledger.Entry): String = e.remark.ifEmpty {
        listOf(e.type, if (e.credit) "from" else "to", State.user(e.otherId)?.userName ?: "").joinToString(" ")
            .takeIf { e.otherId != 0 } ?: e.type
    }

    private fun debitData(e: Ledger.Entry): DebitReportData {
        val u = State.user(e.userId)
        val o = State.user(e.otherId)
        return DebitReportData(id = e.id, UserId = e.userId, CreditTo = e.otherId, amount = State.money(e.amount),
            currentAmount = State.money(e.balance), createdDate = e.date, refrenceId = e.reference, remark = remark(e),
            userName = u?.userName, mobileNo = u?.mobileNo, FirstName = u?.firstName, transactionName = e.type,
            creditUserName = o?.userName, CreditFirstName = o?.firstName, type = if (e.credit) "C" else "D",
            creditMobileNo = o?.mobileNo, isMore = false)
    }

    private fun creditData(e: Ledger.Entry): CreditReportData {
        val u = State.user(e.userId)
        val o = State.user(e.otherId)
        return CreditReportData(UserId = e.userId, amount = State.money(e.amount), currentAmount = State.money(e.balance),
            createdDate = e.date, refrenceId = e.reference, Remark = remark(e), userName = u?.userName,
            mobileNo = u?.mobileNo, FirstName = u?.firstName, Id = e.id.toString(), transactionName = e.type,
            debitFromUserName = o?.userName, DebitFromFirstName = o?.firstName, debitFromMobileNo = o?.mobileNo,
            isMore = false)
    }

    // One row per day of the range with wallet moves: opening + payment in + refund + commission in
    // - payment out - recharge - commission out = closing; a move of a type other than payment or commission is a
    // recharge when debited and a refund when credited.
    private fun dailyReport(r: Request): Any {
        val range = range(r, "fromToDate") ?: return fail("Please select a valid date range")
        val days = Ledger.of(r.int("userId") ?: 0).filter { day(it.date) in range }.groupBy { day(it.date) }
        return ok(days.map { (d, es) ->
            fun sum(credit: Boolean, type: String?) = State.money(es.filter {
                it.credit == credit && (it.type == type || type == null && it.type != Ledger.PAYMENT && it.type != Ledger.COMMISSION)
            }.sumOf { it.amount })
            val first = es.first()
            DailyReportData(openingBalance = State.money(first.balance + if (first.credit) -first.amount else first.amount),
                closingBalance = State.money(es.last().balance), paymentIn = sum(true, Ledger.PAYMENT),
                paymentOut = sum(false, Ledger.PAYMENT), recharge = sum(false, null), refund = sum(true, null),
                comIn = sum(true, Ledger.COMMISSION), comOut = sum(false, Ledger.COMMISSION),
                createdDate = "${d}T00:00:00", isMore = false)
        })
    }

    /** A page (pageNo from 1, pageSize rows) of [rows], newest first as given. */
    fun <T> page(r: Request, rows: List<T>): List<T> {
        val size = r.int("pageSize") ?: 10
        return rows.drop(((r.int("pageNo") ?: 1) - 1).coerceAtLeast(0) * size).take(size)
    }

    // Payments in (credits) or out (debits) between users, with the other user's name; amount "0" means any amount.
    private fun payments(r: Request, credit: Boolean): Any {
        val from = try { LocalDate.parse(r.str("startDate")?.trim(), dayFormat) } catch (e: Exception) { null }
        val to = try { LocalDate.parse(r.str("endDate")?.trim(), dayFormat) } catch (e: Exception) { null }
        if (from == null || to == null) return fail("Please select a valid date range")
        val amount = r.double("amount") ?: 0.0
        val rows = Ledger.of(r.int("userId") ?: 0).filter {
            it.credit == credit && it.type == Ledger.PAYMENT && day(it.date) in from..to && (amount == 0.0 || it.amount == amount)
        }.reversed()
        return ok(page(r, rows).map {
            val o = State.user(it.otherId)
            PaymentReportData(o?.userName ?: "-", o?.mobileNo ?: "-", State.money(it.amount), it.date)
        })
    }

    // The recharges the signed-in user sees, filtered as the search form asks (status -1 and absent filters: all),
    // newest first, a page at a time.
    private fun rechargeSearch(r: Request): Any {
        val range = range(r, "fromToDateRequestModel") ?: return fail("Please select a valid date range")
        val status = r.int("status") ?: -1
        val rows = Recharges.of(r.requireUser()).filter { rc ->
            (status < 0 || rc.status == status) && day(rc.createdDate) in range &&
                r.int("serviceId").let { it == null || it == rc.serviceId } &&
                r.int("rechargeTypeId").let { it == null || it == rc.serviceTypeId } &&
                r.str("mobileNo").let { it == null || it == rc.mobileNo } &&
                r.double("amount").let { it == null || it == rc.amount } &&
                r.str("gatewayName").let { it == null || it == rc.gateway } &&
                r.str("source").let { it == null || it == rc.source } &&
                listOf("mdsId", "distId", "dealerId").all { k -> r.int(k).let { it == null || Recharges.isUnder(rc.userId, it) } }
        }.reversed()
        return ok(page(r, rows).map { Recharges.todayData(it) })
    }

    // Path: mobile number, user id, role id: that number's recharges that the user sees, newest first.
    private fun byMobile(r: Request): Any {
        val user = State.user(r.pathInt(1)) ?: return fail("User not found")
        return ok(Recharges.of(user).filter { it.mobileNo == r.pathStr(0) }.reversed().map { rc ->
            val dealer = State.user(rc.userId)!!
            RechargeByMobile(rc.id, Admin.upline(dealer, 2)?.userName, Admin.upline(dealer, 3)?.userName,
                dealer.userName, rc.transactionId, "", rc.mobileNo, rc.serviceName, rc.serviceType, rc.gateway,
                State.money(rc.openingBal), State.money(rc.closingBal), State.money(rc.amount), rc.createdDate,
                rc.status.toString(), false)
        })
    }

    // The admin settles a recharge: "2" success or "1" fail; failing a debited recharge refunds the wallet (and takes
    // back its commission). A pending complaint on it is resolved with the new status as its remark.
    private fun updateStatus(r: Request): Any {
        if (r.requireUser().roleId != 1) return fail("Only the admin can update a recharge")
        val rc = Recharges.list.find { it.id == r.int("RechargeId") } ?: return fail("Recharge not found")
        val status = r.int("Status")
        if (status != Recharges.SUCCESS && status != Recharges.FAILED) return fail("Invalid status")
        if (rc.status == Recharges.FAILED) return fail("Recharge ${rc.transactionId} has already failed")
        rc.status = status
        if (status == Recharges.FAILED) Recharges.refund(rc)
        val now = "Recharge ${rc.transactionId} is now ${if (status == Recharges.SUCCESS) "Success" else "Fail"}"
        Recharges.tickets.filter { it.rechargeId == rc.id && it.status == 0 }.forEach { it.status = 2; it.resolveMessage = now }
        return ok(null, now)
    }

    // Amounts of the recharges in the range by [key]: success, fail, pending and all.
    private fun totals(r: Request, recharges: List<Recharges.Recharge>, key: (Recharges.Recharge) -> String): Any {
        val range = range(r, "fromToDateRequestModel") ?: return fail("Please select a valid date range")
        return ok(recharges.filter { day(it.createdDate) in range }.groupBy(key).values.map { rs ->
            fun sum(status: Int?) = State.money(rs.filter { status == null || it.status == status }.sumOf { it.amount })
            ServiceWiseSalesData(serviceName = rs[0].serviceName, gateWayLogic = rs[0].gateway,
                success = sum(Recharges.SUCCESS), fail = sum(Recharges.FAILED), pending = sum(Recharges.PENDING), total = sum(null))
        })
    }
}
