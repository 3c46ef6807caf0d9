/*
 * DTH plan row with rs and desc text, both empty by default.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class DTHBrowsePlanData(
    val rs: String? = "",
    val desc: String? = ""
) : Serializable
