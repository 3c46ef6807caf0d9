/*
 * Recharge row found by mobile number. It carries the master distributor, distributor and dealer
 * names, transaction and client ids, service, recharge type, gateway, balances, amount, date and
 * status. Only isMore is mutable, and it starts false.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class RechargeByMobile(
    val id: Int? = 0,
    val masterDistributorName: String? = "",
    val distributorName: String? = "",
    val dealerName: String? = "",
    val transactionId: String? = "",
    val clientTxId: String? = "",
    val mobileNo: String? = "",
    val serviceName: String? = "",
    val rechargeType: String? = "",
    val gateWayLogic: String? = "",
    val openingBal: String? = "",
    val closingBal: String? = "",
    val amount: String? = "",
    val createdDate: String? = "",
    val status: String? = "",
    var isMore: Boolean? = false
) : Serializable
