/*
 * Serializable pairing of an id with a proof type; both fields default to empty strings.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class ProofTypeData(
    val id: String? = "",
    val proofType: String? = ""
): Serializable
