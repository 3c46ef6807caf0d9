// Stand-in for the app's remote backend (a server that can't be had): what the admin sets up, kept as the fields of
// the request that saved it: commission settings (incentive, surcharge, DMR charge, general, personal), gateway
// logics and gateways, recharge-gateway rules and service blocks. AdminEndpoints serves them; recharges (Recharges)
// and transfers (Money) apply them through the functions below.
package backend

import com.google.gson.Gson

object Admin {
    class Logic(val id: Int, val name: String)

    val logics = ArrayList<Logic>()
    val incentives = ArrayList<Map<String, String>>()
    val surcharges = ArrayList<Map<String, String>>()
    val dmrCharges = ArrayList<Map<String, String>>()
    val generals = ArrayList<Map<String, String>>()
    val personals = ArrayList<Map<String, String>>()
    val gateways = ArrayList<Map<String, String>>()
    val rechargeGateways = ArrayList<Map<String, String>>()
    val blocks = ArrayList<Map<String, String>>()
    private val gson = Gson()

    init {
        State.onReset {
            listOf(incentives, surcharges, dmrCharges, generals, personals, gateways, rechargeGateways, blocks)
                .forEach { it.clear() }
            logics.clear()
            logics += listOf(Logic(1, "MNKRecharge"), Logic(2, "MNKDMR"), Logic(3, "CBRPaytm"), Logic(4, "MNKPayout"))
        }
    }

    /** A saved setting as the app's model class: the fields share the model's member names. */
    fun <T> Map<String, String>.model(cls: Class<T>): T = gson.fromJson(gson.toJsonTree(this), cls)

    /** The user of [role] in [u]'s upline, [u] included (the MDS above a dealer, ...). */
    fun upline(u: State.User, role: Int): State.User? = generateSequence(u) { State.user(it.parentId) }.find { it.roleId == role }

    /**
     * Whether a setting made for a user type and an MDS / distributor / dealer ("0": all) applies to [u]: its type is
     * [u]'s role (unless [anyType]) and each chosen user is [u] or in [u]'s upline.
     */
    fun appliesTo(s: Map<String, String>, u: State.User, mdsKey: String, distKey: String, anyType: Boolean = false,
                  typeKey: String = "userType", dealerKey: String = "dealerId") =
        (anyType || s[typeKey] == u.roleId.toString()) &&
            listOf(2 to mdsKey, 3 to distKey, 4 to dealerKey).all { (role, key) ->
                s[key].let { it == null || it == "0" || it == upline(u, role)?.id?.toString() }
            }

    /** The general commission of each service and recharge type, or the personal one for all users ("0") or the user. */
    fun commissions(u: State.User): List<Map<String, String>> =
        (generals + personals.filter { it["userId"] == "0" } + personals.filter { it["userId"] == u.id.toString() })
            .filter { it["isDeleted"] != "true" }.associateBy { it["serviceId"] + "/" + it["rechargeTypeId"] }.values.toList()

    /**
     * What [u] earns and pays on a recharge of [amount] for [service], as its commission tables show them: the
     * commission and surcharge of its My Commission row as percentages of the amount, and the incentive and surcharge
     * settings that apply to it for the service and amount (flat, or a percentage): (commission, incentive, surcharge).
     */
    fun earnings(u: State.User, service: State.Service, amount: Double): Triple<Double, Double, Double> {
        fun percent(v: String?) = Math.round((v?.toDoubleOrNull() ?: 0.0) * amount) / 100.0
        fun setting(list: List<Map<String, String>>, min: String, max: String) = list.lastOrNull {
            appliesTo(it, u, "masterDistId", "distributorId") && it["serviceName"] == service.name &&
                amount >= (it[min]?.toDoubleOrNull() ?: 0.0) && amount <= (it[max]?.toDoubleOrNull() ?: 0.0)
        }?.let { if (it["calculateType"] == "Flat") it["amount"]?.toDoubleOrNull() ?: 0.0 else percent(it["amount"]) } ?: 0.0
        val row = commissions(u).find { it["serviceId"] == service.id.toString() && it["rechargeTypeId"] == service.typeId.toString() }
        return Triple(percent(row?.get("commission")), setting(incentives, "minIncentive", "maxIncentive"),
            percent(row?.get("surcharge")) + setting(surcharges, "minSurcharge", "maxSurcharge"))
    }

    /** The gateway of the active recharge-gateway rule with the first priority that matches [u]'s recharge of [service]. */
    fun gatewayFor(u: State.User, service: State.Service): String = rechargeGateways.filter {
        it["isActive"] == "true" && it["serviceName"].let { s -> s == "All" || s == service.name } &&
            it["rechargeType"].let { t -> t == "All" || t == State.rechargeTypes.find { p -> p.id == service.typeId }?.name } &&
            appliesTo(it, u, "masterDistributorId", "distributorId", anyType = true)
    }.minByOrNull { it["priority"]?.toIntOrNull() ?: Int.MAX_VALUE }?.get("gateWayName") ?: "Default"

    /** Whether an active service block covers [u]'s recharge of [service]. */
    fun blocked(u: State.User, service: State.Service) = blocks.any {
        it["Status"] == "True" && it["ServiceId"] == service.id.toString() && it["ServiceTypeId"] == service.typeId.toString() &&
            appliesTo(it, u, "MdsId", "DistId", typeKey = "UserType", dealerKey = "DealerId")
    }

    /** The active DMR charge slabs that apply to [u]. */
    fun dmrSlabs(u: State.User) = dmrCharges.filter { it["isActive"] == "true" && appliesTo(it, u, "mdsId", "distId", anyType = true) }

    /** Whether a DMR charge slab is set for [gateway] (a transfer channel): for all gateways or one of its logic. */
    fun coversGateway(slab: Map<String, String>, gateway: String?) = slab["dmrGateWay"] == "All" || gateways.any { g ->
        g["gateWayName"] == slab["dmrGateWay"] && logics.any { it.name == gateway && it.id.toString() == g["gateWayLogicId"] }
    }
}
