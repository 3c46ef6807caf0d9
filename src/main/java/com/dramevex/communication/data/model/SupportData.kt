/*
 * Support entry with an id and a customer care number, both as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class SupportData(
    val id: String? = "",
    val customerCareNo: String? = ""
) : Serializable
