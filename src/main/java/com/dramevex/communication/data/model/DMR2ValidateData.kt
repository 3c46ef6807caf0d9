package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Serializable works because DMR2Data is Serializable too; data defaults to an empty DMR2Data.
 */
data class DMR2ValidateData
(
    val Status: Boolean? = false,
    val Message: String? = "",
    val data: DMR2Data? = DMR2Data()
) : Serializable
