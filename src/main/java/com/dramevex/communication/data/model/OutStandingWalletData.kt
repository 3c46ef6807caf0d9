package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Every field has a default, so a no-argument instance holds empty text and zeros.
 */
data class OutStandingWalletData(
    val UserName: String? = "",
    val UserId: Int? = 0,
    val Usertype: String? = "",
    val OustandingAmount: Double? = 0.0,
    val WalletAmount: Double? = 0.0
): Serializable
