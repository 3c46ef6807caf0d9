/*
 * Pending recharge row with an integer id and status, both defaulting to 0, plus gateway, service,
 * mobile number, opening and closing balance, amount and surcharge as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class PendingRechargeData(
    val id: Int? = 0,
    val gateWayLogic: String? = "",
    val serviceName: String? = "",
    val mobileNo: String? = "",
    val openingBal: String? = "",
    val closingBal: String? = "",
    val amount: String? = "",
    val surcharge: String? = "",
    val status: Int? = 0
) : Serializable
