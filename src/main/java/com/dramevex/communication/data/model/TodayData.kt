/*
 * Transaction row with both recharge and bank transfer fields. These cover the transaction id,
 * source, dealer, mobile number, service and recharge type, gateway, balances, amount, surcharge,
 * incentive, dealer commission in and out, receiver, beneficiary, bank account and IFSC, bank
 * reference number and date. The integer id and status default to 0 and the rest are text
 * defaulting to empty. Only isMore is mutable, and it starts false.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class TodayData(
    val id: Int? = 0,
    val transactionId: String? = "",
    val source: String? = "",
    val dealerName: String? = "",
    val mobileNo: String? = "",
    val serviceName: String? = "",
    val rechargeType: String? = "",
    val rechargeTypeId: String? = "",
    val gateWayLogic: String? = "",
    val openingBal: String? = "",
    val closingBal: String? = "",
    val amount: String? = "",
    val surcharge: String? = "",
    val incentive: String? = "",
    val dealerComIn: String? = "",
    val dealerComOut: String? = "",
    val receiverMobileNo: String? = "",
    val beneficiaryName: String? = "",
    val bankName: String? = "",
    val bankAccountNo: String? = "",
    val ifsc: String? = "",
    val bankRefrenceNo: String? = "",
    val createdDate: String? = "",
    val status: Int? = 0,
    var isMore: Boolean? = false
) : Serializable
