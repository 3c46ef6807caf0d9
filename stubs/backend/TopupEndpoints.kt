// Stand-in for the app's remote backend (a server that can't be had): top-up requests (send, my list, child list,
// pending list, approve / reject) and outstanding (vouchers, my and my children's vouchers, children's wallets).
package backend

import com.dramevex.communication.data.model.OutStandingData
import com.dramevex.communication.data.model.OutStandingWalletData
import com.dramevex.communication.data.model.TopupRequestData

object TopupEndpoints : Endpoints {
    override fun register(r: Routes) {
        Topups.requests
        r.post("TopupRequest") { send(it) }
        r.post("myTopupRequest") { req -> requests(req) { it.userId == req.int("UserId") } }
        r.post("ChildTopupRequest") { req -> requests(req) { it.toUserId == req.int("UserId") } }
        r.get("TopupRequestPending") { req ->
            ok(Topups.requests.filter { it.toUserId == req.pathInt() && it.status == Topups.PENDING }.map(::topupData))
        }
        r.put("TopupRequestApprove") { decide(it, approve = true) }
        r.put("TopupRequestReject") { decide(it, approve = false) }
        r.post("AddoustandingVoucher") { addVoucher(it) }
        r.post("myOustandingVoucher") { req -> vouchers(req) { it.toId == req.int("userId") || it.fromId == req.int("userId") } }
        r.post("ChildOustandingVoucher") { req -> vouchers(req) { State.user(it.toId)?.parentId == req.int("userId") } }
        r.get("MyOutstandingWalletList") { req ->
            ok(State.children(req.requireUser().id).map {
                OutStandingWalletData(userName = it.userName, UserId = it.id, usertype = State.roles.find { p -> p.id == it.roleId }?.name,
                    oustandingAmount = it.outstanding, walletAmount = it.walletBalance)
            })
        }
    }

    private fun send(r: Request): Any {
        val user = State.user(r.int("UserId")) ?: return fail("User not found")
        val amount = r.double("TransferAmount")
        if (amount == null || amount <= 0) return fail("Please enter a valid transfer amount")
        val to = if (r.str("ParentType") == "1") State.users.find { it.roleId == 1 } else State.user(user.parentId)
        if (to == null || to.id == user.id) return fail("There is no one above you to send a top-up request to")
        val t = Topups.TopupRequest((Topups.requests.maxOfOrNull { it.id } ?: 0) + 1, user.id, to.id, amount,
            r.str("PaymentType").orEmpty(), r.str("RefrenceId").orEmpty(), r.str("Remark").orEmpty(),
            r.str("ParentBankName").orEmpty(), r.str("ParentBankAccount").orEmpty(), r.str("ChildBankName").orEmpty(),
            r.str("ChildAccountNo").orEmpty())
        Topups.requests += t
        return ok(topupData(t), "Top-up request of ${State.money(amount)} sent to ${to.userName}")
    }

    private fun requests(r: Request, mine: (Topups.TopupRequest) -> Boolean): Any {
        val days = Topups.range(r, "fromToDate") ?: return fail("Please select a valid date range")
        return ok(Topups.requests.filter { mine(it) && Topups.day(it.createdDate) in days }.map(::topupData))
    }

    private fun decide(r: Request, approve: Boolean): Any {
        val t = Topups.requests.find { it.id == r.pathInt() } ?: return fail("Top-up request not found")
        if (t.toUserId != r.int("UserId")) return fail("This top-up request was not sent to you")
        if (t.status != Topups.PENDING) return fail("This top-up request is already " + if (t.status == Topups.APPROVED) "approved" else "rejected")
        val user = State.user(t.userId) ?: return fail("User not found")
        if (!approve) {
            t.status = Topups.REJECTED
            return ok(true, "Top-up request of ${user.userName} rejected")
        }
        val amount = r.double("Amount")
        if (amount == null || amount <= 0) return fail("Please enter a valid amount")
        val parent = State.user(t.toUserId)!!
        if (parent.walletBalance < amount) return fail("Insufficient balance: your wallet holds ${State.money(parent.walletBalance)}")
        parent.walletBalance -= amount
        user.walletBalance += amount
        t.status = Topups.APPROVED
        t.approvedAmount = amount
        t.paymentReference = "TUP${t.id}"
        Ledger.add(parent.id, amount, false, Ledger.PAYMENT, user.id, t.paymentReference)
        Ledger.add(user.id, amount, true, Ledger.PAYMENT, parent.id, t.paymentReference)
        return ok(true, "Top-up of ${State.money(amount)} approved for ${user.userName}")
    }

    private fun addVoucher(r: Request): Any {
        val from = State.user(r.int("fromId")) ?: return fail("User not found")
        val to = State.user(r.int("toId")) ?: return fail("Please select a user")
        val amount = r.double("amount")
        if (amount == null || amount <= 0) return fail("Please enter a valid amount")
        if (from.roleId != 1 && to.parentId != from.id) return fail("${to.userName} is not your child")
        val credit = r.int("transactionType") == 1
        to.outstanding += if (credit) amount else -amount
        val v = Topups.Voucher((Topups.vouchers.maxOfOrNull { it.id } ?: 0) + 1, from.id, to.id, amount, credit,
            to.outstanding, r.str("remark").orEmpty())
        Topups.vouchers += v
        return ok(voucherData(v), "Outstanding of ${to.userName} is now ${State.money(to.outstanding)}")
    }

    private fun vouchers(r: Request, mine: (Topups.Voucher) -> Boolean): Any {
        val days = Topups.range(r, "fromToDateRequestModel") ?: return fail("Please select a valid date range")
        return ok(Topups.vouchers.filter { mine(it) && Topups.day(it.createdDate) in days }.map(::voucherData))
    }

    private fun topupData(t: Topups.TopupRequest): TopupRequestData {
        val u = State.user(t.userId)
        return TopupRequestData(id = t.id.toString(), userName = u?.userName, mobileNo = u?.mobileNo,
            parentBankName = t.parentBankName, parentBankAccount = t.parentBankAccount, childBankName = t.childBankName,
            childAccountNo = t.childAccountNo, refrenceId = t.reference, paymentRefrenceId = t.paymentReference,
            paymentType = t.paymentType, transferAmount = State.money(t.amount), approveAmount = State.money(t.approvedAmount),
            remark = t.remark, createdDate = t.createdDate, paymetStatus = t.status, isMore = false)
    }

    private fun voucherData(v: Topups.Voucher) = OutStandingData(Id = v.id, UserId = v.toId, Createdby = v.fromId,
        amount = v.amount, currentOutstanding = v.outstanding, createdDate = v.createdDate,
        paymentType = if (v.credit) "Credit" else "Payment", toUserName = State.user(v.toId)?.userName,
        fromUserName = State.user(v.fromId)?.userName, isMore = false)
}
