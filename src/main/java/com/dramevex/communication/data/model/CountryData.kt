/*
 * Country entry with an integer ID, default 0, and a Name.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class CountryData(
    val ID: Int? = 0,
    val Name: String? = ""
) : Serializable
