/*
 * Subclasses androidx FileProvider, adding a plain method that calls super.onCreate().
 */
package com.dorveria.recharge.utils

import androidx.core.content.FileProvider

class CustomFileProvider: FileProvider() {
    fun CustomFileProvider() {
        super.onCreate()

    }
}
