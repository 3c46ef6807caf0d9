/*
 * Holds six nullable strings in a Serializable data class, each defaulting to empty, with two
 * explicit getters.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class MoneyMoreData(
    val Status: String? = "",
    val message: String? = "",
    val APITransactionStatus: String? ="",
    val TransactionId: String? ="",
    val RechargeId: String? ="",
    val amount: String? ="",
) : Serializable {
    /**
     * The JvmName keeps this from clashing with the property's generated getMessage accessor.
     */
    @JvmName("message") fun getMessage() = message
    @JvmName("amount") fun getAmount() = amount
}
