/*
 * Tests the shared base pieces the screens build on: logout in the preferences helper, the failure
 * checks and network guard of BaseActivity, and the wallet and distance helpers of AppGlobal. Each
 * activity test builds a fresh Probe. A failure check is asserted both by what it returns and by
 * the alert text that dialogText reads back.
 */
package com.dramevex.communication

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.RememberData
import com.dramevex.communication.data.model.TransferData
import com.dramevex.communication.data.prefs.AppPreferencesHelper
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

class FoundationTest : AppTest() {
    /**
     * Subclass of BaseActivity that only forwards to its onStatusFalse, onStatusFalseMoney and
     * callApi, so the tests can call them on a real, set-up activity.
     */
    class Probe : BaseActivity() {
        fun status(t: Any?) = onStatusFalse(t)
        fun money(t: TransferData) = onStatusFalseMoney(t)
        fun <T> call(o: Observable<T>) = callApi(o)
    }

    /**
     * setup() takes the activity through create, start and resume, so any dialog it shows has a
     * window to attach to.
     */
    private fun probe() = Robolectric.buildActivity(Probe::class.java).setup().get()

    private fun response(status: Boolean, message: String) =
        BaseResponse<String>().apply { MessageStatus = status; Message = message }

    @Test
    fun logoutEndsTheSessionButKeepsRememberMeIntroAndDeviceToken() {
        val pref = AppPreferencesHelper()
        pref.setLogin(true)
        pref.setToken("session")
        pref.setDeviceToken("device")
        pref.setDoShowIntro(true)
        pref.setRememberData(RememberData(isRemember = true, mobileNo = DEALER, password = "dealer123"))

        // Logging out is only setLogin(false); the asserts show that it clears the session token
        // while the device token, the intro flag and the remember-me data survive.
        pref.setLogin(false)

        assertFalse(pref.isLogin())
        assertEquals("", pref.getToken())
        assertEquals("device", pref.getDeviceToken())
        assertTrue(pref.doShowIntro())
        assertEquals(DEALER, pref.getRememberData().mobileNo)
    }

    @Test
    fun onStatusFalseDecidesFromMessageStatusOrCodeAndShowsTheMessage() {
        val screen = probe()
        assertFalse(screen.status(response(true, "Done")))
        // Anything that is not a BaseResponse counts as no failure.
        assertFalse(screen.status("not a response"))

        assertTrue(screen.status(response(false, "Wrong password")))
        assertEquals("Wrong password", dialogText())

        // A true MessageStatus still counts as a failure when the message is this refusal text.
        assertTrue(screen.status(response(true, "Recharge Not Successfully Done")))
        assertEquals("Recharge Not Successfully Done", dialogText())

        // For transfers the code decides: 0, 1003 and 1008 pass, while 1002 fails and its message
        // is shown.
        for (code in listOf("0", "1003", "1008")) assertFalse(screen.money(TransferData(code = code)))
        assertTrue(screen.money(TransferData(code = "1002", message = "Limit exceeded")))
        assertEquals("Limit exceeded", dialogText())
    }

    @Test
    fun walletSumsAreExactAndAPlaceIsNoDistanceFromItself() {
        // Plain doubles would give 0.19999999999999998 for 0.3 minus 0.1 and 0.30000000000000004
        // for 0.1 plus 0.2, so the helpers must return the exact decimal strings.
        assertEquals(listOf("0.2", "0.3"), listOf(AppGlobal.removeWalletBal("0.1", "0.3"), AppGlobal.addWalletBal("0.1", "0.2")))
        assertEquals(0.0, AppGlobal.getDistance(18.72, 72.83, 18.72, 72.83), 0.0)
    }

    @Test
    fun callApiOfflineAlertsAndErrorsWithoutCalling() {
        val screen = probe()
        val cm = screen.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED))
        var called = false
        // test() subscribes, and errors().single() requires exactly one error; the callable sets
        // called, so the assert below proves the source was never subscribed.
        val error = screen.call(Observable.fromCallable { called = true; "x" }).test().errors().single()

        assertFalse(called)
        val message = screen.getString(R.string.msg_no_internet)
        assertEquals(message, error.message)
        assertEquals(message, dialogText())
    }
}
