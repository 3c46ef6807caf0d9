/*
 * Hosts the login screen: it sets the activity layout and places a LoginFragment in its container.
 */
package com.dramevex.communication.ui.login

import android.os.Bundle
import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseActivity

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, LoginFragment())
                .commit()
        }
    }
}
