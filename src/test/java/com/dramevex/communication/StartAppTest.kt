/*
 * Drives the app through one dealer sign-in under Robolectric and dumps each screen's visible text
 * to standard output. It opens the splash screen and advances the paused main looper so queued
 * work can run. It then moves to the login screen, types the dealer's mobile number and password,
 * and waits for the main screen and its balance. Its only assertions are that the drawer header's
 * user name and the balance match the backend's data.
 */
package com.dramevex.communication

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dramevex.communication.ui.login.LoginActivity
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** The start (README): the stand-in backend, then Splash → Login → Main as a user goes, printing each screen. */
class StartAppTest : AppTest() {
    /**
     * Collects the text of every shown, non-blank TextView, depth-first from the decor view,
     * including Buttons and EditTexts, which are TextViews. Newlines become spaces so each screen
     * prints as one line; this only prints and checks nothing.
     */
    private fun show(activity: Activity) {
        val texts = ArrayList<String>()
        fun walk(v: View) {
            // isShown is false if this view or any ancestor is not visible, so text on hidden
            // views is left out.
            if (v.isShown && v is TextView && v.text.isNotBlank()) texts += v.text.toString().replace('\n', ' ')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("== ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
    }

    @Test
    fun startsAndLogsInAsTheDealer() {
        println("Backend stand-in at ${server.baseUrl}")
        val splash = start(SplashActivity::class.java)
        show(splash)
        // Advances the paused Robolectric main looper by three seconds of virtual time, running
        // any task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val login = next(splash, LoginActivity::class.java)
        show(login)
        type(login, R.id.evMobileNo, DEALER)
        type(login, R.id.evPassword, passwords.getValue(DEALER))
        click(login, R.id.tvLogin)
        val main = waitNext(login, MainActivity::class.java)
        waitUntil("the balance") { text(main, R.id.tvMainBal).startsWith("5000") }
        show(main)
        val header = (main.findViewById<View>(R.id.nvMenu) as com.google.android.material.navigation.NavigationView).getHeaderView(0)
        // The !! throws if the backend holds no user with the DEALER mobile number.
        assertEquals(backend.State.userByMobile(DEALER)!!.userName, text(header, R.id.tvUserName))
        assertEquals("5000", text(main, R.id.tvMainBal))
    }
}
