/*
 * Shows the splash layout and, after three seconds, opens the login screen and closes itself.
 * Meanwhile it asks Firebase Dynamic Links for a link that may have launched the app, and saves
 * any referral value found in it to the shared preferences.
 */
package com.dramevex.communication.ui.splash

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.login.LoginActivity
import com.dramevex.communication.utils.AppLogger
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import java.net.URLDecoder
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        init()
    }

    private fun init() {
        // The timer and the link lookup run side by side, so the referral may be saved before or
        // after the login screen opens.
        Handler().postDelayed({
            // A splash the user has already left with Back opens nothing.
            if (!isFinishing) {
                startActivity<LoginActivity>()
                finish()
            }
        }, 3000)
        // Called right after the timer is posted, so the lookup does not delay the three-second
        // countdown.
        setrefferalData()
    }

    private fun setrefferalData() {
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                if (pendingDynamicLinkData != null) {
                    val deepLink: Uri? = pendingDynamicLinkData?.link
                    // A null link becomes the text "null", which has no '=', so no referral is
                    // stored for it.
                    val str: String = deepLink.toString()
                    try {
                        // the referral value is whatever follows the last '=' in the link
                        var substring =
                            str.substring(str.lastIndexOf("=") + 1)
                        Log.e("Link", " substring $substring")
                        // With no '=' in the link, lastIndexOf gives -1 and the whole link is
                        // decoded, but a link without a referral value stores nothing.
                        val decodedData = URLDecoder.decode(substring)
                        Log.e("ReferralData", " custid $decodedData")

                        if (str.contains("=")) pref.refferal = "" + decodedData
                    } catch (e: Exception) {
                        Log.e("ReferralData_Error", " error $e")
                    }

                    AppLogger.e("deepLink", "" + deepLink)
                } else {
                    AppLogger.e("deepLink", "No Data")
                }
            }
            .addOnFailureListener(this) { e -> Log.e("Refferal", "getDynamicLink:onFailure", e) }

    }
}
