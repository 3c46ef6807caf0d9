// Stand-in for the app's remote backend (a server that can't be had): recharge and bill payment (rules in
// Recharges.kt), today's and pending recharges, complaints on them, plans and R-offers, bill / customer lookups,
// and the extra fields a biller asks for.
package backend

import com.dramevex.communication.data.model.PendingRechargeData
import com.dramevex.communication.data.model.ServiceParamData
import com.google.gson.Gson

object RechargeEndpoints : Endpoints {
    private val gson = Gson()
    private const val NO_BILL_DUE = "Payment received for the billing period - no bill due"

    override fun register(r: Routes) {
        Recharges.list
        r.post("RechargeProcess") { Recharges.process(it.requireUser(), it) }
        r.get("TOPTodayRechargeDetail") { req ->
            val user = State.user(req.pathInt()) ?: return@get fail("User not found")
            ok(todays(user).take(10).map { Recharges.transactionData(it) })
        }
        r.get("TodayRechargeDetail") { req ->
            val user = State.user(req.pathInt()) ?: return@get fail("User not found")
            ok(todays(user).map { Recharges.todayData(it) })
        }
        r.get("AllPendingRechargeForAdmin") { req ->
            val user = State.user(req.pathInt()) ?: return@get fail("User not found")
            ok(Recharges.of(user).filter { it.status == Recharges.PENDING }.sortedByDescending { it.id }.map {
                PendingRechargeData(it.id, it.gateway, it.serviceName, it.mobileNo, State.money(it.openingBal),
                    State.money(it.closingBal), State.money(it.amount), "0.00", it.status)
            })
        }
        r.post("RechargeTicket") { ticket(it) }
        r.post("MobileSimpalcheck") { req ->
            val plans = Recharges.plans.filter { it.operator == req.str("ServiceName") }
            records(plans.groupBy { it.category }.mapValues { e -> e.value.map { mapOf("Rs" to money(it.price), "desc" to it.desc) } })
        }
        r.post("MobileROFFERcheck") { req ->
            if (!Regex("[6-9][0-9]{9}").matches(req.str("MobileNo").orEmpty())) return@post fail("Please enter valid mobile number")
            records(Recharges.plans.filter { it.operator == req.str("ServiceName") && it.category == "Special" }
                .map { mapOf("rs" to money(it.price), "desc" to it.desc) })
        }
        r.post("Dthplanscheck") { req ->
            val plans = Recharges.plans.filter { it.operator == req.str("ServiceName") }
            records(plans.groupBy { it.category }.mapValues { e ->
                e.value.map { p -> mapOf("rs" to gson.toJson(listOf(1, 3, 6, 12).associate { "$it MONTHS" to money(p.price * it) }), "desc" to p.desc) }
            })
        }
        r.post("Dthinfocheck") { req ->
            val a = Recharges.dthAccounts.find { it.code == req.str("ServiceName") && it.customerId == req.str("MobileNo") }
                ?: return@post records(mapOf("desc" to "Customer id not found"))
            records(listOf(mapOf("MonthlyRecharge" to money(a.monthly), "Balance" to money(a.balance), "customerName" to a.customerName,
                "status" to if (a.balance > 0) "Active" else "Deactive", "NextRechargeDate" to
                    java.time.LocalDate.now().plusDays((a.balance / a.monthly * 30).toLong()).toString(), "planname" to a.planName)))
        }
        r.post("PostpaidCheck") { req ->
            val b = bill(req) ?: return@post records(mapOf("desc" to "No bill found for this number"))
            if (b.due <= 0) records(listOf(mapOf("desc" to NO_BILL_DUE)))
            else records(listOf(mapOf("Billamount" to money(b.due), "Netamount" to money(b.due), "Billdate" to b.billDate, "Duedate" to b.dueDate)))
        }
        r.post("ElectricityInfo") { req ->
            val b = bill(req) ?: return@post records(mapOf("msg" to "No bill found for this bill number"))
            if (b.due <= 0) records(listOf(mapOf("desc" to NO_BILL_DUE)))
            else records(listOf(mapOf("CustomerName" to b.customerName, "Billamount" to money(b.due), "Billdate" to b.billDate, "Duedate" to b.dueDate)))
        }
        r.post("GasInfo") { req ->
            val b = bill(req) ?: return@post ok(gson.toJson(mapOf("status" to "0")))
            ok(gson.toJson(mapOf("status" to "1", "records" to mapOf("CustomerName" to b.customerName,
                "BillAmount" to money(b.amount), "DueAmt" to money(b.due), "Duedate" to b.dueDate))))
        }
        r.get("ServiceAdditionalParameter") { req ->
            val s = State.services.find { it.id == req.pathInt() } ?: return@get fail("Service not found")
            val labels = paramLabels(s)
            val data = ServiceParamData()
            for (i in 0..9) {
                val n = if (i == 0) "" else "$i"
                data.fill("otherParamer$n" to labels.containsKey(i), (if (i == 1) "otherParamer1Lable" else "otherParamer${n}Label") to (labels[i] ?: ""))
            }
            ok(data)
        }
    }

    // The fields a biller asks for besides the number, by OtherParameter index (0 = OtherParameter).
    fun paramLabels(s: State.Service): Map<Int, String> = when {
        s.id == 43 -> mapOf(1 to "City", 5 to "Customer Name")
        s.typeId == 6 || s.typeId == 7 -> mapOf(5 to "Customer Name")
        s.typeId == 10 -> mapOf(0 to "STD Code")
        s.typeId == 11 -> mapOf(0 to "Date of Birth")
        else -> emptyMap()
    }

    private fun todays(user: State.User) =
        Recharges.of(user).filter { it.createdDate.startsWith(Recharges.today()) }.sortedByDescending { it.id }

    private fun bill(req: Request) = Recharges.bills.find { it.code == req.str("ServiceName") && it.number == req.str("MobileNo") }

    private fun ticket(req: Request): Any {
        val user = req.requireUser()
        val recharge = Recharges.list.find { it.id == req.int("RechargeId") && Recharges.isUnder(it.userId, user.id) }
            ?: return fail("Recharge not found")
        val message = req.str("ComplainMessage")?.trim().orEmpty()
        if (message.isEmpty()) return fail("Please enter Complain Message")
        if (Recharges.tickets.any { it.rechargeId == recharge.id && it.status == 0 })
            return fail("A complaint on recharge ${recharge.transactionId} is already pending")
        val ticket = Recharges.Ticket((Recharges.tickets.maxOfOrNull { it.id } ?: 0) + 1, recharge.id, message, user.id)
        Recharges.tickets += ticket
        return ok(null, "Complaint ${ticket.id} registered for recharge ${recharge.transactionId}")
    }

    private fun records(records: Any) = ok(gson.toJson(mapOf("records" to records)))

    private fun money(d: Double) = State.money(d)
}
