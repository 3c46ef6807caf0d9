/*
 * Pending complaint row that ties a complaint to its recharge and transaction ids. It also carries
 * gateway, service, mobile number, amount, source, dealer, complaint date, resolve message and two
 * status texts, all defaulting to empty.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class PendingComplaintData(
    val id: String? = "",
    val rechargeId: String? = "",
    val transactionId: String? = "",
    val gateWayLogic: String? = "",
    val serviceName: String? = "",
    val mobileNo: String? = "",
    val amount: String? = "",
    val source: String? = "",
    val dealerName: String? = "",
    val complainDate: String? = "",
    val resolvemessage: String? = "",
    val status: String? = "",
    val complainStatus: String? = ""
) : Serializable
