/*
 * Builds a dialog that shows a bare spinning ProgressBar on a transparent, untitled window, and
 * that the user cannot dismiss.
 */
package com.dramevex.communication.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

class BNPLProgressDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        // The user cannot cancel it with back or an outside tap, so it stays until the code
        // dismisses it.
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows only when not already showing, so repeated calls open one dialog.
     */
    fun run() {
        if (!isShowing) show()
    }
}
