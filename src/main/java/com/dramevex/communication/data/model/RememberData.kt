/*
 * Mutable remembered-login values: a flag, a mobile number and a password.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class RememberData(
    var isRemember: Boolean? = false,
    var mobileNo: String? = "",
    var password: String? = ""
) : Serializable
