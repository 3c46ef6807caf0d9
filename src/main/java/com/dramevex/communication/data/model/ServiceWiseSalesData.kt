/*
 * Sales per service and gateway logic: success, fail, pending and total as text, each defaulting
 * to "0".
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class ServiceWiseSalesData(
    val serviceName: String? = "",
    val gateWayLogic: String? = "",
    val success: String? = "0",
    val fail: String? = "0",
    val pending: String? = "0",
    val total: String? = "0"
) : Serializable
