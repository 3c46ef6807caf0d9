// Stand-in for the app's remote backend (a server that can't be had): what the admin sets up, kept as the fields of
// the request that saved it: commission settings (incentive, surcharge, DMR charge, general, personal), gateway
// logics and gateways, recharge-gateway rules and service blocks. AdminEndpoints serves them.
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
    fun appliesTo(s: Map<String, String>, u: State.User, mdsKey: String, distKey: String, anyType: Boolean = false) =
        (anyType || s["userType"] == u.roleId.toString()) &&
            listOf(2 to mdsKey, 3 to distKey, 4 to "dealerId").all { (role, key) ->
                s[key].let { it == null || it == "0" || it == upline(u, role)?.id?.toString() }
            }
}
