/*
 * User type entry with an integer id, default 0, and a type name.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class TypeUser(
    val id: Int? = 0,
    val userType: String? = ""
) : Serializable
