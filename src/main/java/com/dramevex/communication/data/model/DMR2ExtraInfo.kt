/*
 * A Serializable holder for an optional beneficiary name, defaulting to empty text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class DMR2ExtraInfo
(
    val beneficiaryName: String? = ""
) : Serializable
