/*
 * Serializable record of one settlement account, with snake_case property names; every field is a
 * nullable String that defaults to empty.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BankSettlementInfoData(
    val id: String? = "",
    val account_holder_name: String? = "",
    val ifsc_code: String? = "",
    val account_no: String? = "",
    val bank_list_id: String? = "",
    val bank_name: String? = "",
    val branch_name: String? = "",
    val agent_id: String? = "",
    val is_active: String? = ""
) : Serializable
