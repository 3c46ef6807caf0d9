/*
 * Holds one transaction's reference numbers, status code and amount as nullable fields, each with
 * a default.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class DMRPrintInfo(
    val transactionRefNumber: String? = "",
    val bankRefNumber: String? = "",
    val transactionStatus: Int? = 0,
    val amount: String? = "0.0",
):Serializable
