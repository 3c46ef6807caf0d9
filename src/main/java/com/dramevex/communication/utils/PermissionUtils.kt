/*
 * Checks a set of runtime permissions for a host that is either a Fragment or an Activity and
 * implements OnPermissionResponse. Only the permissions not yet granted are requested, through the
 * Fragment's or the Activity's own API. The host must pass its onRequestPermissionsResult to this
 * class, which then reports grant or denial for the request code. If every permission is already
 * granted, the grant callback runs at once and no dialog appears.
 */
package com.dramevex.communication.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks for runtime permissions on behalf of an Activity or Fragment that implements
 * OnPermissionResponse; the host forwards onRequestPermissionsResult here.
 */
class PermissionUtils(private val listener: OnPermissionResponse) {

    companion object {
        val REQUEST_READ_CONTACT_STORAGE_READ_WRITE = arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        const val REQUEST_CODE_EXTERNAL_STORAGE = 101
    }

    interface OnPermissionResponse {
        fun onPermissionGranted(requestCode: Int)
        fun onPermissionDenied(requestCode: Int)
    }

    fun requestPermissions(permissions: Array<String>, requestCode: Int) {
        // Any listener that is not a Fragment must be an Activity, or this cast throws.
        val context = if (listener is Fragment) listener.requireContext() else listener as Activity
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
        when {
            // Nothing is missing, so no system dialog is shown and the grant callback runs right
            // away.
            missing.isEmpty() -> listener.onPermissionGranted(requestCode)
            // A Fragment asks for itself, so the result comes back to that Fragment's
            // onRequestPermissionsResult.
            listener is Fragment -> listener.requestPermissions(missing, requestCode)
            else -> ActivityCompat.requestPermissions(listener as Activity, missing, requestCode)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        // An empty result array counts as denied. The request is granted only if every requested
        // permission was granted, so one refusal denies the whole request.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            listener.onPermissionGranted(requestCode)
        else
            listener.onPermissionDenied(requestCode)
    }
}
