package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * All values are nullable strings defaulting to empty; parse before numeric use.
 */
data class DMRSlab(
    val MinAmount: String? = "",
    val MaxAmount: String? = "",
    val Commission: String? = "",
    val Surcharge: String? = "",
    val CalculateType: String? = "",
    val RechargeType: String? = "",
    val ServiceName: String? = ""
):Serializable
