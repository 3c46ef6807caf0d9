// Stand-in for the app's remote backend (a server that can't be had): administration: creating users under a parent,
// child user lists and updates, balance added / transferred / reverted between wallets, commission settings and the
// commission tables they give each user, gateways, recharge-gateway rules and service blocks.
package backend

import backend.Admin.model
import com.dramevex.communication.data.model.BlockServiceData
import com.dramevex.communication.data.model.CommissionData
import com.dramevex.communication.data.model.DMRChargeData
import com.dramevex.communication.data.model.DMRSlab
import com.dramevex.communication.data.model.GatewayLogicData
import com.dramevex.communication.data.model.GatewaySettingsData
import com.dramevex.communication.data.model.GeneralPersonalCommiData
import com.dramevex.communication.data.model.MyCommissionData
import com.dramevex.communication.data.model.RechargeTypeSettingsData
import java.util.Random

/**
 * Binds each admin route name to a handler that checks the request against the shared State users
 * and the Admin settings lists, changes them, and answers with ok or fail. Saved settings are
 * copied from the request body into string maps, kept in Admin's lists unchanged, and converted
 * into the app's model classes when they are read back. A wallet transfer or revert takes the
 * amount from one user, adds it to the other and writes a Ledger entry for each. Referring to
 * Admin in register runs its init, which ties the clearing of its lists to State.reset.
 */
object AdminEndpoints : Endpoints {
    private val random = Random()

    override fun register(r: Routes) {
        Admin
        r.post("Users") { createUser(it) }
        r.get("UserByParentId") { ok(State.children(it.pathInt()).map { u -> UserEndpoints.userTypeData(u) }) }
        r.get("ChildUserByParentId") {
            val dist = State.user(it.pathInt(0))
            if (dist == null || dist.parentId != it.pathInt(1)) fail("Distributor not found in your downline")
            else ok(State.children(dist.id).map { u -> UserEndpoints.userTypeData(u) })
        }
        r.put("UpdateUsersByAdmin") { updateUser(it) }

        r.post("AddAdminWallet") { addAdminWallet(it) }
        r.post("UserWalletTransfer") { move(it, revert = false) }
        r.post("UserWalletRevert") { move(it, revert = true) }

        r.get("IncentiveSetting") { ok(Admin.incentives.map { s -> s.model(CommissionData::class.java) }) }
        r.post("IncentiveSetting") {
            save(it, Admin.incentives, CommissionData::class.java, "Incentive", true, "minIncentive", "maxIncentive", "amount")
        }
        r.get("SurchargeSetting") { ok(Admin.surcharges.map { s -> s.model(CommissionData::class.java) }) }
        r.post("SurchargeSetting") {
            save(it, Admin.surcharges, CommissionData::class.java, "Surcharge", true, "minSurcharge", "maxSurcharge", "amount")
        }
        r.get("DMRChargeSetting") { ok(Admin.dmrCharges.map { s -> s.model(DMRChargeData::class.java) }) }
        r.post("DMRChargeSetting") {
            save(it, Admin.dmrCharges, DMRChargeData::class.java, "DMR charge", true, "minAmount", "maxAmount",
                "dealerDebitAmount", "distributorCreditAmount", "masterDistributorCreditAmount", "dealerCreditAmount")
        }
        r.get("GeneralCommission") { ok(Admin.generals.map { s -> s.model(GeneralPersonalCommiData::class.java) }) }
        r.post("GeneralCommission") {
            save(it, Admin.generals, GeneralPersonalCommiData::class.java, "General commission", false, "commission", "surcharge")
        }
        r.get("PersonalCommission") { ok(Admin.personals.map { s -> s.model(GeneralPersonalCommiData::class.java) }) }
        r.post("PersonalCommission") {
            save(it, Admin.personals, GeneralPersonalCommiData::class.java, "Personal commission", false, "commission", "surcharge")
        }
        r.get("MyCommission") { forUser(it) { u -> Admin.commissions(u).map(::commissionRow) } }
        r.get("GetmyCommissionPlan") { forUser(it) { Admin.generals.filter { s -> s["isDeleted"] != "true" }.map(::commissionRow) } }
        r.get("SlabMyCommission") { forUser(it) { u -> commissionPackage(u) } }
        r.get("GetmyDMRCommissionPlan") { forUser(it) { u -> dmrSlab(u) } }

        r.get("GatewayLogic") { ok(Admin.logics.map { l -> GatewayLogicData(id = l.id.toString(), gateWaylogicName = l.name) }) }
        r.get("GatewaySetting") { ok(Admin.gateways.map { g -> g.model(GatewaySettingsData::class.java) }) }
        r.get("GetAllGatewayName") { ok(Admin.gateways.map { g -> g.model(GatewaySettingsData::class.java) }) }
        r.get("GetAllGatewayNameByLogic") {
            ok(Admin.gateways.filter { g -> g["gateWayLogicId"] == it.pathStr() }.map { g -> g.model(GatewaySettingsData::class.java) })
        }
        r.get("GatewaySettingdetail") {
            Admin.gateways.find { g -> g["id"] == it.pathStr() }?.model(GatewaySettingsData::class.java)?.let { g -> ok(g) }
                ?: fail("Gateway not found")
        }
        r.post("GatewaySetting") { addGateway(it) }
        r.get("RechargeGateway") { ok(Admin.rechargeGateways.map { s -> s.model(RechargeTypeSettingsData::class.java) }) }
        r.post("RechargeGateway") { addRechargeGateway(it) }

        r.get("BlockService") { ok(Admin.blocks.map { b -> b.model(BlockServiceData::class.java) }) }
        r.post("BlockService") { blockService(it) }
    }

    private fun fields(r: Request): Map<String, String> = r.body.keys.associateWith { r.str(it).orEmpty() }

    private fun createUser(r: Request): Any {
        val parent = State.user(r.int("ParentId")) ?: return fail("Parent user not found")
        val roleId = r.int("UserType") ?: 0
        if (roleId != parent.roleId + 1 || roleId > 4) return fail("${parent.userName} can't create this type of user")
        val mobileNo = r.str("MobileNo").orEmpty()
        if (mobileNo.isEmpty()) return fail("Mobile number is required")
        if (State.userByMobile(mobileNo) != null) return fail("Mobile number is already registered")
        val id = State.nextUserId()
        val password = (100000 + random.nextInt(900000)).toString()
        val user = State.User(id, r.str("UserName").orEmpty(), r.str("FirstName").orEmpty(), r.str("LastName").orEmpty(),
            mobileNo, password, r.str("Email").orEmpty(), parent.id, roleId, 0.0, 0.0, "REF$id", r.str("Pincode").orEmpty())
        State.users += user
        return ok(UserEndpoints.userTypeData(user), "User created successfully. Login password is $password")
    }

    private fun updateUser(r: Request): Any {
        val user = State.user(r.pathInt()) ?: return fail("User not found")
        user.firstName = r.str("FirstName") ?: user.firstName
        user.lastName = r.str("LastName") ?: user.lastName
        user.email = r.str("Email") ?: user.email
        return ok(null, "User updated successfully")
    }

    private fun addAdminWallet(r: Request): Any {
        val admin = State.user(r.int("UserId"))
        val amount = r.double("amount") ?: 0.0
        if (admin == null || admin.roleId != 1) return fail("Only the admin can add balance")
        if (amount <= 0) return fail("Please enter a valid amount")
        admin.walletBalance += amount
        Ledger.add(admin.id, amount, true, Ledger.PAYMENT, reference = r.str("remark").orEmpty())
        return ok(null, "Rs ${State.money(amount)} added to your wallet")
    }

    /** Transfer: parent (or admin) → child; revert: child → parent (or admin). */
    private fun move(r: Request, revert: Boolean): Any {
        val from = State.user(r.int("fromId"))
        val to = State.user(r.int("toId"))
        val amount = r.double("amount") ?: 0.0
        if (from == null || to == null) return fail("User not found")
        val (parent, child) = if (revert) to to from else from to to
        if (parent.roleId != 1 && child.parentId != parent.id) return fail("${child.userName} is not in your downline")
        if (amount <= 0) return fail("Please enter a valid amount")
        if (from.walletBalance < amount) return fail("Insufficient balance in the wallet of ${from.userName}")
        from.walletBalance -= amount
        to.walletBalance += amount
        val remark = r.str("remark").orEmpty()
        Ledger.add(from.id, amount, false, Ledger.PAYMENT, to.id, remark)
        Ledger.add(to.id, amount, true, Ledger.PAYMENT, from.id, remark)
        return ok(null, if (revert) "Rs ${State.money(amount)} reverted from ${from.userName}"
        else "Rs ${State.money(amount)} transferred to ${to.userName}")
    }

    /** Saves a setting whose [numbers] must be amounts; with [range], the first two are a minimum and a maximum. */
    private fun <T> save(r: Request, list: ArrayList<Map<String, String>>, cls: Class<T>, what: String, range: Boolean,
                         vararg numbers: String): Any {
        numbers.firstOrNull { r.double(it) == null }?.let { return fail("Please enter a valid $it") }
        if (range && r.double(numbers[0])!! > r.double(numbers[1])!!) return fail("Minimum can't be more than maximum")
        val f = fields(r).let { f ->
            if (f.containsKey("serviceName")) f
            else f + ("serviceName" to (State.services.find { it.id.toString() == f["serviceId"] }?.name ?: "All"))
        }
        list += f
        return ok(f.model(cls), "$what saved successfully")
    }

    private fun forUser(r: Request, rows: (State.User) -> List<Any>): Any =
        State.user(r.pathInt())?.let { ok(rows(it)) } ?: fail("User not found")

    private fun commissionRow(s: Map<String, String>) = MyCommissionData(serviceName = s["serviceName"],
        rechargeType = s["rechargeTypeName"], commission = s["commission"], surcharge = s["surcharge"])

    /** Per service, the incentive and surcharge amounts of the settings that apply to the user. */
    private fun commissionPackage(u: State.User): List<MyCommissionData> {
        fun amounts(list: List<Map<String, String>>) = list.filter { Admin.appliesTo(it, u, "masterDistId", "distributorId") }
            .associate { it["serviceName"] to it["amount"] }
        val incentive = amounts(Admin.incentives)
        val surcharge = amounts(Admin.surcharges)
        return (incentive.keys + surcharge.keys).map {
            MyCommissionData(serviceName = it, commission = incentive[it] ?: "0", surcharge = surcharge[it] ?: "0")
        }
    }

    /** The active DMR charge slabs over the user, with the credit of the user's role and the dealer's debit. */
    private fun dmrSlab(u: State.User): List<DMRSlab> {
        val credit = mapOf(2 to "masterDistributorCreditAmount", 3 to "distributorCreditAmount", 4 to "dealerCreditAmount")[u.roleId]
        return Admin.dmrSlabs(u).map {
                DMRSlab(minAmount = it["minAmount"], maxAmount = it["maxAmount"], commission = it[credit] ?: "0",
                    surcharge = if (u.roleId == 4) it["dealerDebitAmount"] else "0", calculateType = it["calculateType"],
                    rechargeType = it["serviceType"], serviceName = it["serviceName"])
            }
    }

    private fun addGateway(r: Request): Any {
        val f = fields(r)
        if (Admin.logics.none { it.id.toString() == f["gateWayLogicId"] }) return fail("Please select gateway logic")
        if (Admin.gateways.any { it["gateWayName"].equals(f["gateWayName"], true) }) return fail("Gateway name already exists")
        val gateway = f + ("id" to ((Admin.gateways.maxOfOrNull { it.getValue("id").toInt() } ?: 0) + 1).toString())
        Admin.gateways += gateway
        return ok(gateway.model(GatewaySettingsData::class.java), "Gateway added successfully")
    }

    private fun addRechargeGateway(r: Request): Any {
        val f = fields(r)
        val gateway = Admin.gateways.find { it["id"] == f["gateWayNameId"] } ?: return fail("Please select gateway")
        if (f["priority"]?.toIntOrNull() == null) return fail("Please enter a valid priority")
        Admin.rechargeGateways += f
        return ok(gateway.model(GatewaySettingsData::class.java), "Recharge gateway saved successfully")
    }

    private fun blockService(r: Request): Any {
        val f = fields(r)
        val service = State.services.find { it.id.toString() == f["ServiceId"] } ?: return fail("Please select service")
        val row = f + mapOf("serviceName" to service.name,
            "rechargeTypeName" to (State.rechargeTypes.find { it.id.toString() == f["ServiceTypeId"] }?.name ?: "All"),
            "userType" to (State.roles.find { it.id.toString() == f["UserType"] }?.name ?: "All"),
            "status" to if (f["Status"] == "True") "Active" else "Inactive")
        val keys = listOf("ServiceId", "ServiceTypeId", "UserType", "MdsId", "DistId", "DealerId")
        Admin.blocks.removeAll { b -> keys.all { b[it] == f[it] } }
        Admin.blocks += row
        return ok(row.model(BlockServiceData::class.java), "Service block saved successfully")
    }
}
