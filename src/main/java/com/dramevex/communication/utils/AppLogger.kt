/*
 * Wraps Log.e so that a null message can be logged; a null message is written as the text "null".
 */
package com.dramevex.communication.utils

import android.util.Log

object AppLogger {

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }

    fun e(tag: String, tr: Throwable) {
        // For a throwable with no message, an empty string is logged together with its stack
        // trace.
        Log.e(tag, tr.message ?: "", tr)
    }

    fun e(tag: String, msg: String?, tr: Throwable) {
        Log.e(tag, msg ?: "null", tr)
    }
}
