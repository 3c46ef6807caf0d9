package com.haochi.data.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * String values in one SharedPreferences file; a missing key with a null default reads as "".
 */
open class BasePreference(context: Context, prefFileName: String) {

    private val prefs: SharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)

    fun getPrefs(): SharedPreferences = prefs

    fun getValueFromPref(key: String, defaultValue: String?): String = prefs.getString(key, defaultValue) ?: ""

    fun setValueInPref(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
