/*
 * User row with contact details, tax ids, user type, wallet balance and cap, and creation date as
 * text. id, userName and isMore are mutable. The list fragment flips isMore to expand a row and
 * reads id for updates and child lists.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class UserTypeData(
    var id: String? = "",
    var userName: String? = "",
    val firstName: String? = "",
    val lastName: String? = "",
    val mobileNo: String? = "",
    val email: String? = "",
    val panNo: String? = "",
    val aadharNo: String? = "",
    val gstNo: String? = "",
    val userType: String? = "",
    val walletBalance: String? = "",
    val walletCap: String? = "",
    val createdDate: String? = "",
    var isMore: Boolean? = false
) : Serializable
