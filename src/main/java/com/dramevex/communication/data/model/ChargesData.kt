/*
 * Holds read-only charge figures as serializable strings that default to "0".
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class ChargesData(
    val Amount: String? = "0",
    val Incentive: String? = "0",
    val Surcharge: String? = "0",
    val dealerDebitAmount: String? = "0",
    val DealerCreditAmount: String? = "0"
) : Serializable {
    /**
     * JvmName avoids a JVM clash with the property's own getter, so Java calls this as
     * dealerDebitAmount().
     */
    @JvmName("dealerDebitAmount") fun getDealerDebitAmount() = dealerDebitAmount
}
