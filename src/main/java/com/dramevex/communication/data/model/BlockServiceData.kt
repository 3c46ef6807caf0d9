/*
 * Serializable row naming a service, recharge type, user type and status, all as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BlockServiceData(
    val serviceName: String? = "",
    val rechargeTypeName: String? = "",
    val userType: String? = "",
    val status: String? = ""
) : Serializable
