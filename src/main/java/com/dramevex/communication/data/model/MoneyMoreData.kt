package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Status is a String here, unlike MoneyData's Boolean Status.
 */
data class MoneyMoreData(
    val Status: String? = "",
    val Message: String? = "",
    val APITransactionStatus: String? ="",
    val TransactionId: String? ="",
    val RechargeId: String? ="",
    val Amount: String? ="",
) : Serializable
