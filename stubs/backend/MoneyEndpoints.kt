// Stand-in for the app's remote backend (a server that can't be had): money transfer by the first channel (MNK*
// endpoints, answers coded "0" done, "1003" OTP awaited, "1004" OTP sent, "1008" not registered, "1" refused) and
// the second (CBRPaytm, answered by MessageStatus), transaction charges, the DMR transaction search, status and
// receipt, AEPS transactions, AEPS payouts, and Razorpay orders (an unpaid order is never verified).
package backend

import com.dramevex.communication.data.model.AEPSData
import com.dramevex.communication.data.model.AEPSDetailData
import com.dramevex.communication.data.model.AEPSListData
import com.dramevex.communication.data.model.AEPSStatusData
import com.dramevex.communication.data.model.BankDataList
import com.dramevex.communication.data.model.BankSettlementData
import com.dramevex.communication.data.model.BankSettlementInfoData
import com.dramevex.communication.data.model.BankVerificationData
import com.dramevex.communication.data.model.BenefBankData
import com.dramevex.communication.data.model.ChargesData
import com.dramevex.communication.data.model.DMR2AllBeneficiery
import com.dramevex.communication.data.model.DMR2Data
import com.dramevex.communication.data.model.DMR2ExtraInfo
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.data.model.DMRPrintData
import com.dramevex.communication.data.model.DMRPrintInfo
import com.dramevex.communication.data.model.MobileValidateData
import com.dramevex.communication.data.model.MoneyData
import com.dramevex.communication.data.model.MoneyRegistrationData1
import com.dramevex.communication.data.model.MoneyTransferValidate1
import com.dramevex.communication.data.model.RazorPayData
import com.dramevex.communication.data.model.TodayData
import com.dramevex.communication.data.model.TransferData
import com.dramevex.communication.data.model.TransferDetailData
import com.dramevex.communication.data.model.VerificationDataDetail
import backend.Money.DMR1
import backend.Money.DMR2
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Registers the money routes on the given Routes and answers them from the shared state in Money,
 * Ledger and State. Handlers read request fields, check them in order, answer with the first
 * failing check's message, and otherwise change that state and reply with the model the screens
 * read. First-channel replies carry a code through reg or a local answer helper; second-channel
 * replies use fail2 or DMR2ValidateData. Both channels move money through one send, which maps
 * channel_type 2 to NEFT and anything else to IMPS. Lookups of transfers, AEPS entries and payout
 * accounts return only rows Money.visible allows for the calling user.
 */
object MoneyEndpoints : Endpoints {
    private val mobile = Regex("[6-9]\\d{9}")
    private val ifsc = Regex("[A-Z]{4}0[A-Z0-9]{6}")
    private val accountNo = Regex("\\d{9,18}")
    private val statusNames = mapOf(Money.PENDING to "Pending", Money.FAIL to "Fail", Money.SUCCESS to "Success")

    override fun register(r: Routes) {
        r.get("MNKDMRVALIDATE") { validate1(it.pathStr().orEmpty()) }
        r.post("MNKADDSender") { addSender(it) }
        r.post("MNKSenderVerifyOTP") {
            val s = Money.sender(DMR1, it.str("sender_mobile_no"))
            when {
                s == null -> reg("1008", "Sender not registered")
                !Money.checkOtp(DMR1, s.mobile, it.str("otp_type") ?: "sender", it.str("otp")) -> reg("1", "Invalid OTP")
                else -> reg("0", "Sender ${s.name} verified").also { s.verified = true }
            }
        }
        r.post("MNKResendVerifyOTP") {
            val s = Money.sender(DMR1, it.str("sender_mobile_no"))
            when {
                s == null -> reg("1008", "Sender not registered")
                s.verified -> reg("1", "Sender already verified")
                else -> reg("1004", "OTP resent to ${s.mobile}").also { Money.sendOtp(DMR1, s.mobile, "sender") }
            }
        }
        r.get("minksPayBankLists") { ok(bankList()) }
        r.get("CyberplatBanklists") { ok(bankList()) }
        r.post("MNKBeneficiaryAccountVerify") { verify1(it) }
        r.post("MNKAddBeneficiary") { addBeneficiary1(it) }
        r.post("MNKDeleteBeneficiary") {
            val ben = Money.beneficiaries.find { b ->
                b.channel == DMR1 && b.sender == it.str("sender_mobile_no") && b.accountNo == it.str("beneficiary_account_no")
            }
            if (ben == null) ok(TransferData(code = "1", message = "Beneficiary not found"))
            else ok(TransferData(status = "Success", code = "0", message = "Beneficiary ${ben.name} deleted"))
                .also { Money.beneficiaries.remove(ben) }
        }
        r.post("MNKSendMoney") { sendMoney1(it) }
        r.get("MNKTransactionStatus") {
            val t = Money.transfers.find { t -> t.id == it.pathInt() && Money.visible(it.requireUser(), t.userId) }
            if (t == null) ok(TransferData(code = "1", message = "Transaction ${it.pathStr()} not found"))
            else ok(TransferData(statusNames[t.status], "0", "Status found", TransferDetailData(t.txnId, t.bankRef,
                statusNames[t.status], State.money(t.amount), remark = remark(t))))
        }
        r.post("TransactionCharges") {
            val amount = it.double("Amount")
            val charge = amount?.let { a -> Money.charge(it.str("DMRGateway"), a, it.user) }
            when {
                amount == null || amount <= 0 -> fail("Please enter a valid amount")
                charge == null -> fail(Money.noSlab(it.str("DMRGateway"), amount))
                else -> ok(ChargesData(State.money(amount), "0.00", State.money(charge), State.money(charge), "0.00"))
            }
        }

        r.post("CBRPaytmDMRVALIDATE") {
            val s = Money.sender(DMR2, it.str("MobileNo"))
            if (s == null) fail2("Remitter not registered") else ok(v2(s), "Remitter found")
        }
        r.post("CBRPaytmOTPforRemitterRegistration") { otp2(it) }
        r.post("RemitterRegistration") { register2(it) }
        r.post("BeneficiaryRegistration") { addBeneficiary2(it) }
        r.post("BeneficiaryValidation") {
            val holder = holder(it.str("benAccount"), it.str("benBankName"))
            if (holder == null) fail2("Account ${it.str("benAccount")} not found at ${it.str("benBankName")}")
            else ok(DMR2ValidateData(true, "Account verified", DMR2Data(extra_info = DMR2ExtraInfo(holder))), "Account verified")
        }
        r.post("BeneficiariesList") {
            val s = Money.sender(DMR2, it.str("MobileNo"))
            if (s == null) fail2("Remitter not registered") else ok(v2(s))
        }
        r.post("MoneyTransfer") { sendMoney2(it) }
        r.post("StatusCheck") {
            val t = Money.transfers.find { t -> t.id == it.int("rechargeId") && Money.visible(it.requireUser(), t.userId) }
            when {
                t == null -> fail2("Transaction ${it.str("rechargeId")} not found")
                t.status == Money.SUCCESS -> ok(DMR2ValidateData(true, remark(t)), remark(t))
                else -> fail2(remark(t))
            }
        }

        r.post("DMRSearch") { search(it) }
        r.post("DMRPrint") { print(it) }

        r.post("MNKAEPS") { aeps(it) }
        r.post("MNKAEPSSearch") { aepsSearch(it) }
        r.get("MNKAEPSCheckStatus") {
            val a = Money.aeps.find { a -> a.id == it.pathInt() && Money.visible(it.requireUser(), a.userId) }
            if (a == null) fail("AEPS transaction ${it.pathStr()} not found", AEPSStatusData())
            else ok(AEPSStatusData(statusNames[a.status], "Status found", AEPSDetailData(a.txnId,
                "${a.type} of Rs ${State.money(a.amount)} for ${a.mobile} is ${statusNames[a.status]}: " +
                    "no fingerprint authentication has been received")))
        }
        r.get("MNKGetBankdetailforPayout") {
            val user = it.requireUser()
            val agent = it.pathStr().orEmpty()
            val list = Money.payoutAccounts.filter { a -> a.userId == agent.toIntOrNull() && Money.visible(user, a.userId) }
            ok(BankSettlementData("true", "${list.size} payout account(s) of agent $agent", ArrayList(list.map { a ->
                BankSettlementInfoData(a.id.toString(), a.holder, a.ifsc, a.accountNo, a.bank.id, a.bank.name, a.branch,
                    agent, "1")
            })))
        }
        r.post("MNKPayout") { payout(it) }

        r.post("Razorpay") {
            val user = State.userByMobile(it.str("MobileNo"))
            val amount = it.double("Amount")
            if (user == null) fail("User not found")
            else if (amount == null || amount < 1) fail("Please enter a valid amount")
            else {
                val order = Money.Order("order_" + Money.digits(14), user.id, Math.round(amount * 100))
                Money.orders += order
                ok(RazorPayData(order.id, Money.razorpayKey, order.paise.toString(), "INR", "Recharge and Money Transfer",
                    user.userName, user.email, user.mobileNo, "#3F51B5"), "Order created")
            }
        }
        r.post("RazorpayVerify") {
            val order = Money.orders.find { o -> o.id == it.str("orderId") }
            fail(if (order == null) "Order ${it.str("orderId")} not found"
                 else "Payment for order ${order.id} has not been received; wallet not credited")
        }
    }

    private fun reg(code: String, message: String) =
        ok(MoneyRegistrationData1(code == "0" || code == "1004", message, null, code), message)

    private fun validate1(mobileNo: String): Any {
        fun answer(code: String, message: String, data: MoneyData? = null) = ok(MoneyTransferValidate1(
            MobileValidateData(STATUSCODE = code, STATUSMSG = message, STATUS = message), code == "0", message, code, data), message)
        if (!mobileNo.matches(mobile)) return answer("1", "Invalid mobile number $mobileNo")
        val s = Money.sender(DMR1, mobileNo) ?: return answer("1008", "Sender $mobileNo not registered")
        if (!s.verified) return answer("1003", "OTP sent to $mobileNo").also { Money.sendOtp(DMR1, mobileNo, "sender") }
        return answer("0", "Sender found", MoneyData(true, "Sender found", s.id.toString(), s.mobile, s.name,
            State.money(Money.consumed(s)), State.money(Money.remaining(s)), beneficiary = ArrayList(Money.beneficiaries(s)
                .map { b -> BenefBankData(b.id.toString(), b.name, b.mobile, b.accountNo, b.bank, b.ifsc, "Verified") })))
    }

    private fun addSender(req: Request): Any {
        val mobileNo = req.str("mobile_no").orEmpty()
        val first = req.str("first_name").orEmpty()
        val last = req.str("last_name").orEmpty()
        val pin = req.str("pin_code").orEmpty()
        val s = Money.sender(DMR1, mobileNo)
        return when {
            !mobileNo.matches(mobile) -> reg("1", "Invalid mobile number $mobileNo")
            first.isBlank() || last.isBlank() -> reg("1", "First and last name are required")
            !pin.matches(Regex("\\d{6}")) -> reg("1", "Invalid pin code $pin")
            s?.verified == true -> reg("1", "Sender $mobileNo already registered")
            else -> {
                val sender = s ?: Money.Sender(Money.nextId(Money.senders.map { it.id }), DMR1, mobileNo, first, last, pin, false)
                    .also { Money.senders += it }
                sender.firstName = first; sender.lastName = last; sender.pin = pin
                Money.sendOtp(DMR1, mobileNo, "sender")
                reg("1004", "OTP sent to $mobileNo")
            }
        }
    }

    private fun bankList() = Money.banks.map {
        BankDataList(it.id, it.id, it.name, it.ifscRequired, it.id, it.name, IFSCCODE = it.ifsc)
    }

    private fun holder(account: String?, bank: String?) = Money.accounts.find { it.no == account && it.bank == bank }?.holder

    /** The IFSC a beneficiary at [bank] gets: the one typed, or the bank's own where it needs none. */
    private fun ifscOf(bank: Money.Bank, typed: String?) =
        typed.orEmpty().uppercase().ifEmpty { if (bank.ifscRequired) "" else bank.ifsc }

    private fun verify1(req: Request): Any {
        fun answer(code: String, message: String, data: VerificationDataDetail? = null) =
            ok(BankVerificationData(code == "0", message, code, data), message)
        val bank = Money.banks.find { it.id == req.str("beneficiary_bank_id") } ?: return answer("1", "Please select a bank")
        val account = req.str("beneficiary_account_no").orEmpty()
        if (!ifscOf(bank, req.str("beneficiary_ifsc")).matches(ifsc)) return answer("1", "Invalid IFSC code")
        val holder = holder(account, bank.name) ?: return answer("1", "Account $account not found at ${bank.name}")
        return answer("0", "Account verified", VerificationDataDetail(holder, Money.digits(12), "0.00",
            BenefBankData("", holder, req.str("beneficiary_mobile_no"), account, bank.name, ifscOf(bank, req.str("beneficiary_ifsc")))))
    }

    private fun addBeneficiary1(req: Request): Any {
        val s = Money.sender(DMR1, req.str("sender_mobile_no"))
        val bank = Money.banks.find { it.id == req.str("beneficiary_bank_id") }
        val account = req.str("beneficiary_account_no").orEmpty()
        val benMobile = req.str("beneficiary_mobile_no").orEmpty()
        val name = "${req.str("beneficiary_first_name").orEmpty()} ${req.str("beneficiary_last_name").orEmpty()}".trim()
        return when {
            s == null || !s.verified -> reg("1008", "Sender not registered")
            bank == null -> reg("1", "Please select a bank")
            !ifscOf(bank, req.str("beneficiary_ifsc")).matches(ifsc) -> reg("1", "Invalid IFSC code")
            !account.matches(accountNo) -> reg("1", "Invalid account number $account")
            !benMobile.matches(mobile) -> reg("1", "Invalid beneficiary mobile number $benMobile")
            Money.beneficiaries(s).any { it.accountNo == account } -> reg("1", "Beneficiary with account $account already added")
            else -> {
                Money.beneficiaries += Money.Beneficiary(Money.nextId(Money.beneficiaries.map { it.id }), DMR1, s.mobile,
                    name, benMobile, account, ifscOf(bank, req.str("beneficiary_ifsc")), bank.name)
                reg("0", "Beneficiary $name added")
            }
        }
    }

    private fun remark(t: Money.Transfer) = "Transaction ${t.txnId} of Rs ${State.money(t.amount)} to ${t.ben.name} " +
        if (t.status == Money.SUCCESS) "is Success, bank ref no ${t.bankRef}" else "failed: no such account at ${t.ben.bank}, not debited"

    private fun send(req: Request, s: Money.Sender, ben: Money.Beneficiary, amount: Double?) =
        Money.send(req.requireUser(), s, ben, amount ?: 0.0, if (req.str("channel_type") == "2") "NEFT" else "IMPS",
            req.str("Source") ?: "Android")

    private fun sendMoney1(req: Request): Any {
        val s = Money.sender(DMR1, req.str("sender_mobile_no"))
        val ben = s?.let { Money.beneficiaries(it).find { b -> b.accountNo == req.str("beneficiary_account_no") } }
        val answer = when {
            s == null || !s.verified -> MoneyRegistrationData1(false, "Sender not registered", null, "1008")
            ben == null -> MoneyRegistrationData1(false, "Beneficiary not found", null, "1")
            else -> try {
                val t = send(req, s, ben, req.double("transfer_amount"))
                MoneyRegistrationData1(t.status == Money.SUCCESS, remark(t), null, if (t.status == Money.SUCCESS) "0" else "1")
            } catch (e: IllegalArgumentException) {
                MoneyRegistrationData1(false, e.message, null, "1")
            }
        }
        return ok(listOf(answer))
    }

    private fun fail2(message: String) = fail(message, DMR2ValidateData(false, message))

    private fun v2(s: Money.Sender) = DMR2ValidateData(true, "Remitter found", DMR2Data(0, s.firstName, s.lastName, s.mobile,
        "Active", limitLeft = Money.remaining(s), localBeneficiaries = ArrayList(Money.beneficiaries(s)
            .map { DMR2AllBeneficiery(it.id.toString(), it.accountNo, it.ifsc, it.bank, it.name) })))

    private fun otp2(req: Request): Any {
        val mobileNo = req.str("MobileNo").orEmpty()
        val purpose = req.str("OtpFor")
        val s = Money.sender(DMR2, mobileNo)
        return when {
            !mobileNo.matches(mobile) -> fail2("Invalid mobile number $mobileNo")
            purpose == "registrationOtp" && s != null -> fail2("Remitter $mobileNo already registered")
            purpose == "beneficiaryOtp" && s == null -> fail2("Remitter not registered")
            purpose != "registrationOtp" && purpose != "beneficiaryOtp" -> fail2("Unknown OTP purpose $purpose")
            else -> ok(DMR2ValidateData(true, "OTP sent", DMR2Data(customerMobile = mobileNo,
                state = Money.sendOtp(DMR2, mobileNo, purpose).state)), "OTP sent to $mobileNo")
        }
    }

    private fun register2(req: Request): Any {
        val mobileNo = req.str("MobileNo").orEmpty()
        val first = req.str("fName").orEmpty()
        val last = req.str("lName").orEmpty()
        return when {
            Money.sender(DMR2, mobileNo) != null -> fail2("Remitter $mobileNo already registered")
            first.isBlank() || last.isBlank() -> fail2("First and last name are required")
            !req.str("Pin").orEmpty().matches(Regex("\\d{6}")) -> fail2("Invalid pin code ${req.str("Pin")}")
            !Money.checkOtp(DMR2, mobileNo, "registrationOtp", req.str("otc"), req.str("state")) -> fail2("Invalid OTP")
            else -> {
                val s = Money.Sender(Money.nextId(Money.senders.map { it.id }), DMR2, mobileNo, first, last,
                    req.str("Pin").orEmpty(), true)
                Money.senders += s
                ok(v2(s), "Remitter ${s.name} registered")
            }
        }
    }

    private fun addBeneficiary2(req: Request): Any {
        val s = Money.sender(DMR2, req.str("MobileNo"))
        val account = req.str("benAccount").orEmpty()
        val bank = req.str("benBankName").orEmpty()
        val name = req.str("benName").orEmpty()
        return when {
            s == null -> fail2("Remitter not registered")
            Money.banks.none { it.name == bank } -> fail2("Please select a bank")
            !req.str("benIFSC").orEmpty().matches(ifsc) -> fail2("Invalid IFSC code")
            !account.matches(accountNo) -> fail2("Invalid account number $account")
            name.isBlank() -> fail2("Beneficiary name is required")
            Money.beneficiaries(s).any { it.accountNo == account } -> fail2("Beneficiary with account $account already added")
            !Money.checkOtp(DMR2, s.mobile, "beneficiaryOtp", req.str("otc"), req.str("state")) -> fail2("Invalid OTP")
            else -> {
                Money.beneficiaries += Money.Beneficiary(Money.nextId(Money.beneficiaries.map { it.id }), DMR2, s.mobile,
                    name, "", account, req.str("benIFSC").orEmpty(), bank)
                ok(v2(s), "Beneficiary $name added")
            }
        }
    }

    private fun sendMoney2(req: Request): Any {
        val s = Money.sender(DMR2, req.str("MobileNo")) ?: return fail2("Remitter not registered")
        val ben = Money.beneficiaries(s).find { it.id.toString() == req.str("benId") } ?: return fail2("Beneficiary not found")
        return try {
            val t = send(req, s, ben, req.double("amount"))
            if (t.status != Money.SUCCESS) fail2(remark(t))
            else ok(DMR2ValidateData(true, remark(t), DMR2Data(0, s.firstName, s.lastName, s.mobile, "Success", t.txnId,
                limitLeft = Money.remaining(s))), remark(t))
        } catch (e: IllegalArgumentException) {
            fail2(e.message.orEmpty())
        }
    }

    /** yyyy-MM-dd of a date written yyyy-M-d, d-M-yyyy or d/M/yyyy (as the screens' date fields hold it). */
    private fun day(text: Any?): String? {
        val s = text?.toString()?.trim() ?: return null
        val pattern = when {
            Regex("\\d{4}-\\d{1,2}-\\d{1,2}.*").matches(s) -> "yyyy-M-d"
            s.contains('/') -> "d/M/yyyy"
            else -> "d-M-yyyy"
        }
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(SimpleDateFormat(pattern, Locale.ROOT).parse(s.take(10))!!)
        } catch (e: Exception) {
            null
        }
    }

    private fun inRange(date: String, range: Any?): Boolean {
        val m = range as? Map<*, *> ?: return true
        val from = day(m["fromDate"] ?: m["FromDate"])
        val to = day(m["toDate"] ?: m["ToDate"])
        return (from == null || date.take(10) >= from) && (to == null || date.take(10) <= to)
    }

    private fun <T> page(list: List<T>, req: Request): List<T> {
        val size = req.int("pageSize") ?: 10
        return list.drop(((req.int("pageNo") ?: 1) - 1).coerceAtLeast(0) * size).take(size)
    }

    private fun search(req: Request): Any {
        val user = req.requireUser()
        fun under(t: Money.Transfer, key: String) = req.str(key)?.let { id -> Money.ancestors(t.userId).any { it.id.toString() == id } } ?: true
        val rows = Money.transfers.filter { t ->
            Money.visible(user, t.userId) && inRange(t.date, req.body["fromToDateRequestModel"]) &&
                (req.int("status") ?: -1).let { it == -1 || it == t.status } &&
                req.str("serviceId") == null && req.str("rechargeTypeId") == null &&
                req.str("mobileNo").let { it == null || it == t.sender.mobile } &&
                req.double("amount").let { it == null || it == t.amount } &&
                req.str("gatewayName").let { it == null || it == t.sender.channel } &&
                req.str("source").let { it == null || it == t.source } &&
                under(t, "mdsId") && under(t, "distId") && under(t, "dealerId")
        }.sortedByDescending { it.id }
        return ok(page(rows, req).map { t ->
            TodayData(t.id, t.txnId, t.source, State.user(t.userId)?.userName, t.sender.mobile, "DMR " + t.mode, "DMR",
                "5", t.sender.channel, State.money(t.openingBal), State.money(t.closingBal), State.money(t.amount),
                State.money(t.charge), "0.00", "0.00", State.money(t.charge), t.ben.mobile, t.ben.name, t.ben.bank,
                t.ben.accountNo, t.ben.ifsc, t.bankRef, t.date, t.status, false)
        })
    }

    private fun print(req: Request): Any {
        val user = req.requireUser()
        val t = Money.transfers.find { it.id == req.int("ReciptId") && Money.visible(user, it.userId) }
            ?: return fail("Receipt ${req.str("ReciptId")} not found")
        return ok(DMRPrintData(State.user(t.userId)?.userName, t.sender.name, t.sender.mobile, t.ben.name, t.ben.accountNo,
            t.mode, t.ben.bank, t.date, State.money(t.amount),
            arrayListOf(DMRPrintInfo(t.txnId, t.bankRef, t.status, State.money(t.amount)))))
    }

    private fun aeps(req: Request): Any {
        val user = req.requireUser()
        val type = req.str("ServiceType").orEmpty()
        val amount = req.double("Amount") ?: 0.0
        val customer = req.str("CustMobileNo").orEmpty()
        return when {
            !customer.matches(mobile) -> fail("Invalid customer mobile number $customer")
            type != "CashWithdrawal" && type != "BalanceEnquiry" -> fail("Unknown AEPS service $type")
            type == "CashWithdrawal" && amount <= 0 -> fail("Please enter a valid amount")
            else -> {
                val a = Money.Aeps(Money.nextId(Money.aeps.map { it.id }), user.id, type, customer, amount, "AEPS" + Money.digits(10))
                Money.aeps += a
                ok(AEPSData(a.txnId, "", ""), "$type of Rs ${State.money(amount)} for $customer started; " +
                    "awaiting the customer's fingerprint")
            }
        }
    }

    private fun aepsSearch(req: Request): Any {
        val user = req.requireUser()
        val rows = Money.aeps.filter {
            Money.visible(user, it.userId) && inRange(it.date, req.body["fromToDateRequestModel"]) &&
                req.str("CustMobileNo").let { m -> m == null || m == it.mobile }
        }.sortedByDescending { it.id }
        return ok(page(rows, req).map {
            AEPSListData(it.id.toString(), amount = State.money(it.amount), aadharNumber = "", status = it.status,
                CreatedBy = it.userId.toString(), createdByName = State.user(it.userId)?.userName, createdDate = it.date,
                transactionId = it.txnId, bankRefrenceNumber = "", TxnMode = it.type, dealerComission = "0.00",
                distCommission = "0.00", mdsCommission = "0.00", payTransferId = "", bankName = "", mobileNo = it.mobile,
                isMore = false)
        })
    }

    private fun payout(req: Request): Any {
        val user = req.requireUser()
        val agent = req.str("partner_agent_id")?.toIntOrNull()
        val account = Money.payoutAccounts.find { it.userId == agent && Money.visible(user, it.userId) }
            ?: return fail("No payout account for agent ${req.str("partner_agent_id")}")
        val owner = State.user(account.userId)!!
        val amount = req.double("amount") ?: return fail("Please enter a valid amount")
        val charge = Money.charge(Money.PAYOUT, amount) ?: return fail(Money.noSlab(Money.PAYOUT, amount))
        if (owner.walletBalance < amount + charge) return fail("Insufficient wallet balance")
        owner.walletBalance -= amount + charge
        val p = Money.Payout(Money.nextId(Money.payouts.map { it.id }), owner.id, account, amount, charge,
            req.str("payment_type") ?: "IMPS", Money.digits(12))
        Money.payouts += p
        Ledger.add(owner.id, amount + charge, false, Ledger.PAYMENT, reference = p.utr, remark = "Settlement")
        return ok("Rs ${State.money(amount)} settled to A/c ${account.accountNo} (${account.bank.name}) by ${p.mode}, " +
            "UTR ${p.utr}", "Transfer Successfully")
    }
}
