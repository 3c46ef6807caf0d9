/*
 * Wraps one nullable IFSC string, empty by default, as a Serializable value.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class IFSCData(
    val IFSC: String? = ""
) : Serializable
