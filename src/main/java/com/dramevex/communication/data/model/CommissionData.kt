/*
 * Commission rule row for a service, recharge type and circle. It holds minimum and maximum
 * incentive and surcharge, an amount, a calculateType and a sourceType, all as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class CommissionData(
    val serviceName: String? = "",
    val rechargeType: String? = "",
    val surchargeType: String? = "",
    val circle: String? = "",
    val minIncentive: String? = "",
    val maxIncentive: String? = "",
    val minSurcharge: String? = "",
    val maxSurcharge: String? = "",
    val amount: String? = "",
    val calculateType: String? = "",
    val sourceType: String? = ""
) : Serializable
