/*
 * Holds a Serializable, fully mutable limit record, with remaining and used defaulting to "0.0"
 * and the other fields to empty strings.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class LimitData(
    var remaining: String? = "0.0",
    var status: String? = "",
    var priority: String? = "",
    var name: String? = "",
    var used: String? = "0.0",
    var pipe: String? = ""
) : Serializable {
}
