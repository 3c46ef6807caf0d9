/*
 * Holds mutable nullable fields and a BenefBankData list in a Serializable data class, with two
 * explicit getters for selected properties.
 */
package com.dramevex.communication.data.model

import java.io.Serializable
import java.util.ArrayList

data class MoneyData(
    var Status: Boolean? = false,
    var Message: String? = "",
    var sender_id: String? = "",
    var sender_mobile_no: String? = "",
    var sender_name: String? = "",
    var consumed_limit: String? = "",
    var remaining_limit: String? = "",
    var beneficiary_account_no: String? ="",
    var beneficiary_id: String? ="",
    var neft_transferable_amt: String? ="",
    var beneficiary: ArrayList<BenefBankData>? = ArrayList(),
) : Serializable {
    @JvmName("remaining_limit") fun getRemaining_limit() = remaining_limit
    @JvmName("beneficiary") fun getBeneficiary() = beneficiary
}
