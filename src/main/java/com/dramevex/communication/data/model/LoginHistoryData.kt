/*
 * Login record with user name, source, IP address and login date as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class LoginHistoryData(
    val userName: String? = "",
    val source: String? = "",
    val ipAddress: String? = "",
    val loginDate: String? = ""
) : Serializable
