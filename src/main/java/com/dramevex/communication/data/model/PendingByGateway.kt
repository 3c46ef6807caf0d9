/*
 * Pending count for one gateway logic, with the count kept as text defaulting to "0".
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class PendingByGateway(
    val gateWayLogic: String? = "",
    val pendingCount: String? = "0"
) : Serializable
