// Stand-in for the app's remote backend (a server that can't be had): user detail (wallet balance, outstanding),
// user types and user lists by type and by parent.
package backend

import com.dramevex.communication.data.model.TypeUser
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.data.model.UserTypeData

object UserEndpoints : Endpoints {
    override fun register(r: Routes) {
        r.get("UserDetailById") {
            val user = State.user(it.pathInt())
            if (user == null) fail("User not found") else ok(ProfileEndpoints.profile(user))
        }
        r.get("UserType") { ok(State.roles.map { p -> TypeUser(id = p.id, userType = p.name) }) }
        r.get("UsersByType") { ok(State.users.filter { u -> u.roleId == it.pathInt() }.map { u -> userTypeData(u) }) }
        r.get("UserByParentIdInAdmin") { ok(State.children(it.pathInt()).map { u -> userTypeData(u) }) }
    }

    fun userTypeData(u: State.User) = UserTypeData(id = u.id.toString(), userName = u.userName, firstName = u.firstName,
        lastName = u.lastName, mobileNo = u.mobileNo, email = u.email, userType = u.roleId.toString(),
        walletBalance = State.money(u.walletBalance), createdDate = u.createdDate, isMore = false)

    fun userDetailData(u: State.User): UserDetailData = UserDetailData().fill("userName" to u.userName,
        "firstName" to u.firstName, "lastName" to u.lastName, "mobileNo" to u.mobileNo, "email" to u.email,
        "pincode" to u.pincode, "walletBalance" to State.money(u.walletBalance), "outStandingBalance" to u.outstanding,
        "myDownLineOutStanding" to State.children(u.id).sumOf { it.outstanding })
}
