package com.dramevex.communication

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.pdf.PdfDocument
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.StandInServer
import backend.State
import com.dramevex.communication.data.network.RequestInterface
import com.dramevex.communication.data.prefs.AppPreferencesHelper
import com.dramevex.communication.ui.login.LoginActivity
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.utils.BNPLProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.OutputStream
import java.time.Duration

/** Base of the app's tests: the backend stand-in on 127.0.0.1, reset before each test, and the user's steps. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: StandInServer by lazy { StandInServer().start().also { it.pointAppHere() } }
        const val ADMIN = "9000000001"
        const val MDS = "9000000002"
        const val DISTRIBUTOR = "9000000003"
        const val DEALER = "9000000004"
        val passwords = mapOf(ADMIN to "admin123", MDS to "mds123", DISTRIBUTOR to "dist123", DEALER to "dealer123")
    }

    @Before
    fun startBackend() {
        server
        State.reset()
        // RequestInterface keeps the first Application's preferences for its Authorization header; each test has its own.
        val lazy = RequestInterface.Companion::class.java.getDeclaredField("pref\$delegate").apply { isAccessible = true }
            .get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, AppPreferencesHelper())
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, while the app's calls go to the stand-in on other threads. */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent()).setup().get().also { idle() }

    /** The activity [from] started last, started in turn. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing started")
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent)
    }

    fun <T : Activity> waitNext(from: Activity, cls: Class<T>): T {
        waitUntil("${cls.simpleName} to start") { shadowOf(from).peekNextStartedActivity() != null }
        return next(from, cls)
    }

    fun type(activity: Activity, id: Int, text: String) = (activity.findViewById<View>(id) as TextView).setText(text)
    fun click(activity: Activity, id: Int) { activity.findViewById<View>(id).performClick(); idle() }
    fun text(root: View, id: Int) = (root.findViewById<View>(id) as TextView).text.toString()
    fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()
    fun dialogText(id: Int = R.id.tvErrorMsg) = text(latestDialog()!!.window!!.decorView, id)
    /** The last dialog shown, progress dialogs aside, if it is showing and holds [id]. */
    fun shownDialog(id: Int = R.id.tvErrorMsg): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it !is BNPLProgressDialog }
        ?.takeIf { it.isShowing && it.findViewById<View>(id) != null }
    fun waitDialog(id: Int = R.id.tvErrorMsg): String {
        waitUntil("a dialog") { shownDialog(id) != null }
        return text(shownDialog(id)!!.window!!.decorView, id)
    }

    /** Logs in through the login screen as a user would and returns the main screen it opens. */
    fun login(mobile: String, password: String = passwords.getValue(mobile)): MainActivity {
        val login = start(LoginActivity::class.java)
        type(login, R.id.evMobileNo, mobile)
        type(login, R.id.evPassword, password)
        click(login, R.id.tvLogin)
        return waitNext(login, MainActivity::class.java)
    }

    fun fragmentIn(activity: AppCompatActivity, id: Int) = activity.supportFragmentManager.findFragmentById(id)
}

/** The host lacks PdfDocument's natives; these give it a document that is written out as an empty PDF. */
@Implements(PdfDocument::class)
class PdfNatives {
    @Implementation protected fun nativeCreateDocument(): Long = 1
    @Implementation protected fun nativeFinishPage(document: Long) {}
    @Implementation protected fun nativeClose(document: Long) {}
    @Implementation protected fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) =
        out.write("%PDF-1.4\n%%EOF\n".toByteArray())
    companion object {
        @JvmStatic @Implementation
        protected fun nativeStartPage(document: Long, w: Int, h: Int, l: Int, t: Int, r: Int, b: Int): Long = 1
    }
}
