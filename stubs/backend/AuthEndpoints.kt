// Stand-in for the app's remote backend (a server that can't be had): sign-in, forgotten password, referral code
// and self-registration (B2C) endpoints.
package backend

import com.dramevex.communication.data.model.UserData
import java.util.Random

/**
 * Handles sign-in, password recovery and self-registration against the shared State users. A login
 * checks the password, records the login and returns a token. A sign-up adds a role-4 user with a
 * random six-digit password, placed under the first admin or under the referrer.
 */
object AuthEndpoints : Endpoints {
    private val random = Random()

    override fun register(r: Routes) {
        r.post("Authentication/PostLogin") { login(it) }
        r.post("Authentication/ForgotPassword") {
            val user = State.userByMobile(it.str("mobileNo")) ?: return@post fail("Mobile number is not registered")
            Money.sms[user.mobileNo] = "Your password is ${user.password}"
            ok(null, "Your password has been sent to your registered mobile number")
        }
        r.get("EncryptRefCode") {
            val user = State.user(it.int("UserId"))
            if (user == null) fail("User not found") else ok(user.referralCode)
        }
        r.post("B2CUsers") { signUp(it, State.users.first { u -> u.roleId == 1 }) }
        r.post("B2CUsersbyReferral") {
            val referrer = State.users.find { u -> u.referralCode == it.str("referredby") }
            if (referrer == null) fail("Invalid referral code") else signUp(it, referrer)
        }
    }

    private fun login(r: Request): Any {
        val user = State.userByMobile(r.str("mobileNo")) ?: return fail("Mobile number is not registered")
        if (user.password != r.str("password")) return fail("Wrong password")
        State.logins += State.Login(user.id, r.ip, State.now())
        return ok(UserData().fill("userId" to user.id, "roleId" to user.roleId, "userName" to user.userName,
            "mobileNo" to user.mobileNo, "balance" to State.money(user.walletBalance), "token" to State.newToken(user)),
            "Login successful")
    }

    private fun signUp(r: Request, parent: State.User): Any {
        val mobileNo = r.str("MobileNo").orEmpty()
        if (mobileNo.isEmpty()) return fail("Mobile number is required")
        if (State.userByMobile(mobileNo) != null) return fail("Mobile number is already registered")
        val id = State.nextUserId()
        val password = (100000 + random.nextInt(900000)).toString()
        val user = State.User(id, r.str("UserName").orEmpty(), r.str("FirstName").orEmpty(), r.str("LastName").orEmpty(),
            mobileNo, password, r.str("Email").orEmpty(), parent.id, 4, 0.0, 0.0, "REF$id", r.str("Pincode").orEmpty(),
            r.int("Country") ?: -1, r.int("State") ?: -1, r.int("City") ?: -1)
        State.users += user
        return ok(UserEndpoints.userTypeData(user), "Registration successful. Your login password is $password")
    }
}
