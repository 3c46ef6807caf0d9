// Stand-in for the app's remote backend (a server that can't be had): the lists of complaints (the tickets raised on
// recharges, kept in Recharges): pending ones, closed ones of a date range, and a user's own for a date range.
// A ticket's status: 0 pending, 1 rejected, 2 resolved (when the admin changes the recharge's status).
package backend

import com.dramevex.communication.data.model.ComplainStatusData
import com.dramevex.communication.data.model.PendingComplaintData

object ComplaintEndpoints : Endpoints {
    override fun register(r: Routes) {
        Recharges.tickets
        r.get("RechargeTicketPendingList") { req -> ok(tickets(req.requireUser()).filter { it.first.status == 0 }.map(::complaintData)) }
        r.post("RechargeTicketList") { req ->
            val days = Topups.range(req.str("startDate"), req.str("endDate")) ?: return@post fail("Please select a valid date range")
            ok(tickets(req.requireUser()).filter { it.first.status != 0 && Topups.day(it.first.date) in days }.map(::complaintData))
        }
        r.post("RechargeTicketListForDealer") { req ->
            val user = State.user(req.int("UserId")) ?: return@post fail("User not found")
            val days = Topups.range(req, "fromToDateRequestModel") ?: return@post fail("Please select a valid date range")
            ok(tickets(user).filter { Topups.day(it.first.date) in days }.map { (t, rc) ->
                ComplainStatusData(serviceName = rc.serviceName, mobileNo = rc.mobileNo, amount = State.money(rc.amount),
                    dealerName = State.user(rc.userId)?.userName, createdDate = t.date, status = rc.status, complainStatus = t.status)
            })
        }
    }

    // The tickets on the recharges the user sees (the admin all, anyone else their own and their downline's).
    private fun tickets(user: State.User): List<Pair<Recharges.Ticket, Recharges.Recharge>> {
        val mine = Recharges.of(user).associateBy { it.id }
        return Recharges.tickets.mapNotNull { t -> mine[t.rechargeId]?.let { t to it } }
    }

    private fun complaintData(p: Pair<Recharges.Ticket, Recharges.Recharge>): PendingComplaintData {
        val (t, rc) = p
        return PendingComplaintData(id = t.id.toString(), rechargeId = rc.id.toString(), transactionId = rc.transactionId,
            gateWayLogic = rc.gateway, serviceName = rc.serviceName, mobileNo = rc.mobileNo, amount = State.money(rc.amount),
            source = rc.source, dealerName = State.user(rc.userId)?.userName, complainDate = t.date.replace('T', ' '),
            resolvemessage = t.resolveMessage, status = rc.status.toString(), complainStatus = t.status.toString())
    }
}
