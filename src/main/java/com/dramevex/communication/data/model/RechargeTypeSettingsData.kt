/*
 * Settings row per service, recharge type and circle, with a gateway name, priority and active
 * flag, all as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class RechargeTypeSettingsData(
    val serviceName: String? = "",
    val rechargeType: String? = "",
    val circle: String? = "",
    val gateWayName: String? = "",
    val priority: String? = "",
    val isActive: String? = ""
) : Serializable
