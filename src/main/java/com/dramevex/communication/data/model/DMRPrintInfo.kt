package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Amount is text defaulting to "0.0"; every field may still be null.
 */
data class DMRPrintInfo(
    val TransactionRefNumber: String? = "",
    val BankRefNumber: String? = "",
    val TransactionStatus: Int? = 0,
    val Amount: String? = "0.0",
):Serializable
