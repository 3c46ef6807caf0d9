/*
 * Calls the app's own request interface and blocks on the first response of each call, then checks
 * the replies against the backend's State. One test tries a wrong password and then the right one,
 * saves the returned token, fetches the user's detail and compares the two wallet balances. The
 * other test registers a user, then logs in with the password the backend stored for that mobile.
 */
package com.dramevex.communication

import backend.State
import com.dramevex.communication.data.network.RequestInterface
import com.dramevex.communication.data.prefs.AppPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's own RequestInterface against the backend stand-in. */
class BackendTest : AppTest() {
    /**
     * This is a getter, so each use calls create() again instead of reusing one instance.
     */
    private val api get() = RequestInterface.create()

    private fun apiLogin(mobile: String, password: String) =
        api.login(hashMapOf("mobileNo" to mobile, "password" to password)).blockingFirst()

    @Test
    fun seededUserLogsInAndAWrongPasswordIsRefused() {
        val wrong = apiLogin(DEALER, "nope")
        assertFalse(wrong.messageStatus!!)
        assertEquals("Wrong password", wrong.message)

        val ok = apiLogin(DEALER, "dealer123")
        assertTrue(ok.messageStatus!!)
        assertEquals(4, ok.jsonResult.roleId)
        // The token is stored before userDetailById runs, so the detail request is made after the
        // login's token is in preferences.
        AppPreferencesHelper().setToken(ok.jsonResult.token!!)
        val detail = api.userDetailById(ok.jsonResult.userId!!).blockingFirst().jsonResult
        assertEquals(ok.jsonResult.balance!!.toDouble(), detail.walletBalance!!.toDouble(), 0.0)
    }

    @Test
    fun registeredUserThenLogsIn() {
        val sent = api.B2CUsers(hashMapOf("UserName" to "Shop", "MobileNo" to "9111111111", "FirstName" to "Ravi",
            "LastName" to "Kumar", "Email" to "r@example.com", "Pincode" to "400001")).blockingFirst()
        assertTrue(sent.message, sent.messageStatus!!)

        // The registration map carries no password, so the one to log in with has to be read back
        // from the user the backend created.
        val user = apiLogin("9111111111", State.userByMobile("9111111111")!!.password)
        assertTrue(user.message, user.messageStatus!!)
        assertEquals("Shop", user.jsonResult.userName)
    }
}
