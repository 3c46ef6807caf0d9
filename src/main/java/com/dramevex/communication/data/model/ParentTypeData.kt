/*
 * Bank account row with a mutable id, bank name and account, plus IFSC, branch, account type and
 * status, all as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class ParentTypeData(
    var id: String? = "",
    var bankName: String? = "",
    var bankAccount: String? = "",
    val bankIfsc: String? = "",
    val bankBranchName: String? = "",
    val accountType: String? = "",
    val status: String? = ""
) : Serializable
