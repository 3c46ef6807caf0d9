/*
 * Home menu item with an integer image, a name and a selected flag, all required.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class HomeMenu(
    val image: Int,
    val name: String,
    val isSelected: Boolean
) : Serializable
