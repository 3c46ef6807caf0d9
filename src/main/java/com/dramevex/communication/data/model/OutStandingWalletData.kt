/*
 * Serializable record of a user's outstanding and wallet amounts, with every field nullable and
 * defaulted.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class OutStandingWalletData(
    val userName: String? = "",
    val UserId: Int? = 0,
    val usertype: String? = "",
    val oustandingAmount: Double? = 0.0,
    val walletAmount: Double? = 0.0
): Serializable
