/*
 * Describes one amount range with its commission, surcharge and calculation type; every field is a
 * nullable string defaulting to empty.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class DMRSlab(
    val minAmount: String? = "",
    val maxAmount: String? = "",
    val commission: String? = "",
    val surcharge: String? = "",
    val calculateType: String? = "",
    val rechargeType: String? = "",
    val serviceName: String? = ""
):Serializable
