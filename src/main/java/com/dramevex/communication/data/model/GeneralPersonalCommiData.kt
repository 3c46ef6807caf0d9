/*
 * Commission row per client, service and recharge type, with commission and surcharge as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class GeneralPersonalCommiData(
    val clientName: String? = "",
    val serviceName: String? = "",
    val rechargeTypeName: String? = "",
    val commission: String? = "",
    val surcharge: String? = ""
) : Serializable
