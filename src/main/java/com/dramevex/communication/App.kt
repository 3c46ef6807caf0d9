/*
 * Application subclass that stores itself as App.instance in onCreate and lazily builds one shared
 * preferences helper and one network interface the first time each is used.
 */
package com.dramevex.communication

import android.app.Application
import com.dramevex.communication.data.network.RequestInterface
import com.dramevex.communication.data.prefs.AppPreferencesHelper

typealias BNPLApp = App

class App : Application() {

    val prefHelper: AppPreferencesHelper by lazy { AppPreferencesHelper(this) }
    val appPreferencesHelper: AppPreferencesHelper get() = prefHelper
    val requestInterface: RequestInterface by lazy { RequestInterface.create() }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Declared lateinit, so reading it before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
    }
}
