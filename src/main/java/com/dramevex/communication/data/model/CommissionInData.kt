/*
 * Per-service commission in and out values as text, each defaulting to "0".
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class CommissionInData(
    val serviceName: String? = "",
    val inCom: String? = "0",
    val comOut: String? = "0"
) : Serializable
