/*
 * Ten pairs, each a Boolean flag that defaults to false and a label text that defaults to empty.
 * The first pair carries no number and the others are numbered 1 to 9. Any code reading them must
 * use the exact field names, including otherParamer1Lable.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class ServiceParamData(
    val otherParamer: Boolean? = false,
    val otherParamerLabel: String? = "",
    val otherParamer1: Boolean? = false,
    val otherParamer1Lable: String? = "",
    val otherParamer2: Boolean? = false,
    val otherParamer2Label: String? = "",
    val otherParamer3: Boolean? = false,
    val otherParamer3Label: String? = "",
    val otherParamer4: Boolean? = false,
    val otherParamer4Label: String? = "",
    val otherParamer5: Boolean? = false,
    val otherParamer5Label: String? = "",
    val otherParamer6: Boolean? = false,
    val otherParamer6Label: String? = "",
    val otherParamer7: Boolean? = false,
    val otherParamer7Label: String? = "",
    val otherParamer8: Boolean? = false,
    val otherParamer8Label: String? = "",
    val otherParamer9: Boolean? = false,
    val otherParamer9Label: String? = ""
) : Serializable
