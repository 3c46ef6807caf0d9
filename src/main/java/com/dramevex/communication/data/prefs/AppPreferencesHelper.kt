/*
 * Persists session and settings data as string entries in one SharedPreferences file through
 * BasePreference helpers, by default using App.instance and the file name app_prefs. Booleans are
 * written as the text "true" or "false" and read back by comparing with "true", so a missing or
 * different value gives false unless the getter's default is "true". Objects are stored as Gson
 * JSON and rebuilt on read, and an empty entry yields a freshly constructed instance instead.
 * setLogin(false) and logoutData both wipe the whole file, but each first reads and then rewrites
 * the few entries it keeps.
 */
package com.dramevex.communication.data.prefs

import android.content.Context

import com.dramevex.communication.App
import com.dramevex.communication.data.model.RememberData
import com.dramevex.communication.data.model.SupportData
import com.dramevex.communication.data.model.UserData
import com.dramevex.communication.utils.AppGlobal.Companion.isNotEmpty
import com.google.gson.Gson
import com.haochi.data.prefs.BasePreference

/**
 * This Class is used for Save Preference Globally
 */

// App Preferences Helper for store Key Value Pair into SharedPref
class AppPreferencesHelper(context: Context = App.instance, prefFileName: String = "app_prefs") :
    BasePreference(context, prefFileName) {

    /**
     * Key names under which each value is stored; renaming one leaves data already saved under the
     * old name unread.
     */
    companion object {
        const val KEY_IS_LOGIN = "KEY_IS_LOGIN"
        const val KEY_IS_PREPAID = "KEY_IS_PREPAID"
        const val KEY_TOKEN = "KEY_TOKEN"
        const val KEY_DEVICE_TOKEN = "KEY_DEVICE_TOKEN"
        const val KEY_DO_SHOW_INTRO = "KEY_DO_SHOW_INTRO"
        const val KEY_WALLET_AMOUNT = "KEY_WALLET_AMOUNT"
        const val KEY_CURR_LONGITUDE = "KEY_CURR_LONGITUDE"
        const val KEY_CURR_LATTITUDE = "KEY_CURR_LATTITUDE"
        const val KEY_IS_NOT_NOW = "KEY_IS_NOT_NOW"
        const val KEY_POINTS = "KEY_POINTS"
        const val KEY_PURCHASE_REMINDER = "KEY_PURCHASE_REMINDER"
        const val KEY_NEWS_PROMO_REMINDER = "KEY_NEWS_PROMO_REMINDER"
        const val KEY_USER_DATA = "KEY_USER_DATA"
        const val KEY_REMEMBER_ME = "KEY_REMEMBER_ME"
        const val KEY_SUPPORT_DATA = "KEY_SUPPORT_DATA"
        const val KEY_COUNTRY_DATA = "KEY_COUNTRY_DATA"
        const val KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE"
        const val KEY_COUNTRIES = "KEY_COUNTRIES"
        const val KEY_SETTINGS = "KEY_SETTINGS"
        const val KEY_IS_ADD = "KEY_IS_ADD"
        const val KEY_LOGOUT = "KEY_LOGOUT"
        const val KEY_FAVOURITE_PLAN_PURCHASE = "KEY_FAVOURITE_PLAN_PURCHASE"
        const val KEY_Refferal = "KEY_Refferal"
        const val KEY_IS_REFFERER = "KEY_IS_REFFERER"
    }

    //Clear All Data in SharedPref
    private fun clearPreferences() {
        // apply() writes to disk in the background, but reads made right afterwards already see
        // the cleared values, which is what lets the callers below restore entries straight after
        // clearing.
        getPrefs().edit().clear().apply()
    }

    fun setDoShowIntro(value: Boolean) {
        setValueInPref(KEY_DO_SHOW_INTRO, if (value) "true" else "false")
    }

    fun doShowIntro(): Boolean {
        // The default "true" means the intro counts as due until setDoShowIntro(false) has been
        // stored.
        return getValueFromPref(KEY_DO_SHOW_INTRO, "true") == "true"
    }

    /**
     * When value is false, the clear also removes the KEY_IS_LOGIN entry just written, so isLogin
     * falls back to its "false" default, and the session token, user data and all other entries
     * are dropped.
     */
    fun setLogin(value: Boolean) {
        setValueInPref(KEY_IS_LOGIN, if (value) "true" else "false")
        // Intro flag, device token and remember-me data survive a logout
        var doShowIntro = doShowIntro()
        var token = getDeviceToken()
        var Rememberdata: RememberData = getRememberData()
        if (!value) {
            clearPreferences()
        }
        // These writes also run on login, where they rewrite unchanged values; they must come
        // after the clear, or a logout would lose them.
        setRememberData(Rememberdata)
        setDoShowIntro(doShowIntro)
        setDeviceToken(token)
    }


    fun isLogin(): Boolean {
        return getValueFromPref(KEY_IS_LOGIN, "false") == "true"
    }

    fun setIsPrePaid(value: Boolean) {
        setValueInPref(KEY_IS_PREPAID, if (value) "true" else "false")
    }

    fun isPrePaid(): Boolean {
        return getValueFromPref(KEY_IS_PREPAID, "false") == "true"
    }


    fun setToken(setToken: String) {
        setValueInPref(KEY_TOKEN, setToken)
    }

    fun getToken(): String {
        return getValueFromPref(KEY_TOKEN, null)
    }

    fun setDeviceToken(setDeviceToken: String) {
        setValueInPref(KEY_DEVICE_TOKEN, setDeviceToken)
    }

    fun getDeviceToken(): String {
        return getValueFromPref(KEY_DEVICE_TOKEN, null)
    }

    fun setCurrLattitude(value: String) {
        // Written directly through the editor instead of setValueInPref; this class has no getter
        // for this key.
        getPrefs().edit().putString(KEY_CURR_LATTITUDE, value).apply()
    }

    /**
     * Unlike setLogin(false), this keeps the auth token as well as the device token, while the
     * intro flag and remember-me data are cleared.
     */
    fun logoutData() {
        var token = getToken()
        var deviceToken = getDeviceToken()
        clearPreferences()
        setToken(token)
        setDeviceToken(deviceToken)
    }

    fun setWalletBal(amount: String) {
        setValueInPref(KEY_WALLET_AMOUNT, amount)
    }

    fun getWalletBal(): String {
        // The balance is kept as text, and "0" is returned before any value has been saved.
        return getValueFromPref(KEY_WALLET_AMOUNT, "0")
    }

    fun setIsNotNow(value: Boolean) {
        setValueInPref(KEY_IS_NOT_NOW, if (value) "true" else "false")
    }

    fun isNotNow(): Boolean {
        return getValueFromPref(KEY_IS_NOT_NOW, "false") == "true"
    }

    fun setPoints(value: String) {
        setValueInPref(KEY_POINTS, value)
    }

    fun getPoints(): String {
        return getValueFromPref(KEY_POINTS, "0")
    }

    fun setIsPurchaseReminder(value: Boolean) {
        setValueInPref(KEY_PURCHASE_REMINDER, if (value) "true" else "false")
    }

    fun isPurchaseReminder(): Boolean {
        // Both reminder flags default to "true", so reminders count as enabled until they are
        // switched off.
        return getValueFromPref(KEY_PURCHASE_REMINDER, "true") == "true"
    }

    fun setIsNewsReminder(value: Boolean) {
        setValueInPref(KEY_NEWS_PROMO_REMINDER, if (value) "true" else "false")
    }

    fun isNewsReminder(): Boolean {
        return getValueFromPref(KEY_NEWS_PROMO_REMINDER, "true") == "true"
    }


    fun setUserData(userData: UserData) {
        val json = Gson().toJson(userData)
        setValueInPref(KEY_USER_DATA, json)
    }

    /**
     * The entry is read twice, once for the emptiness check and once for parsing, and a new Gson
     * instance is made on each call; an empty entry returns UserData() without calling Gson.
     */
    fun getUserData(): UserData {
        return if (isNotEmpty(getValueFromPref(KEY_USER_DATA, ""))) Gson().fromJson(
            getValueFromPref(KEY_USER_DATA, ""),
            UserData::class.java
        ) else UserData()
    }

    fun setRememberData(userData: RememberData) {
        val json = Gson().toJson(userData)
        setValueInPref(KEY_REMEMBER_ME, json)
    }

    fun getRememberData(): RememberData {
        return if (isNotEmpty(getValueFromPref(KEY_REMEMBER_ME, ""))) Gson().fromJson(
            getValueFromPref(KEY_REMEMBER_ME, ""),
            RememberData::class.java
        ) else RememberData()
    }

    fun setSupportData(supportData: SupportData) {
        val json = Gson().toJson(supportData)
        setValueInPref(KEY_SUPPORT_DATA, json)
    }

    fun getSupportData(): SupportData {
        return if (isNotEmpty(getValueFromPref(KEY_SUPPORT_DATA, ""))) Gson().fromJson(
            getValueFromPref(KEY_SUPPORT_DATA, ""),
            SupportData::class.java
        ) else SupportData()
    }

    fun setIsAddBene(value: Boolean) {
        setValueInPref(KEY_IS_ADD, if (value) "true" else "false")
    }

    fun isAddBene(): Boolean {
        return getValueFromPref(KEY_IS_ADD, "false") == "true"
    }

    fun setRefferal(value: String) {
        setValueInPref(KEY_Refferal, value)
    }

    fun getRefferal(): String {
        return getValueFromPref(KEY_Refferal, "")
    }

    fun setIsRefferal(value: Boolean) {
        setValueInPref(KEY_IS_REFFERER, if (value) "true" else "false")
    }

    fun isRefferalUsed(): Boolean {
        return getValueFromPref(KEY_IS_REFFERER, "false") == "true"
    }

    var userData: UserData
        @JvmName("userData") get() = getUserData()
        @JvmName("userData") set(value) = setUserData(value)

    var walletBal: String
        @JvmName("walletBal") get() = getWalletBal()
        @JvmName("walletBal") set(value) = setWalletBal(value)

    var token: String
        @JvmName("token") get() = getToken()
        @JvmName("token") set(value) = setToken(value)

    var login: Boolean
        get() = isLogin()
        /**
         * The getter needs no rename because its JVM name, getLogin, does not clash with isLogin.
         */
        @JvmName("login") set(value) = setLogin(value)

    var rememberData: RememberData
        @JvmName("rememberData") get() = getRememberData()
        @JvmName("rememberData") set(value) = setRememberData(value)

    var supportData: SupportData
        @JvmName("supportData") get() = getSupportData()
        @JvmName("supportData") set(value) = setSupportData(value)

    var isAddBene: Boolean
        /**
         * A property named isAddBene gets a JVM getter named isAddBene(), identical to the
         * function, hence the rename; its setter compiles to setAddBene, which does not clash with
         * setIsAddBene.
         */
        @JvmName("isAddBeneProp") get() = isAddBene()
        set(value) = setIsAddBene(value)

    var isPrePaid: Boolean
        @JvmName("isPrePaidProp") get() = isPrePaid()
        set(value) = setIsPrePaid(value)

    var refferal: String
        @JvmName("refferal") get() = getRefferal()
        @JvmName("refferal") set(value) = setRefferal(value)
}
