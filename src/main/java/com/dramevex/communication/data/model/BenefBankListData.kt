/*
 * Holds one recipient's account record, with two integer flags and fourteen nullable strings
 * defaulting to empty, and is Serializable; five fields also get explicit accessor functions.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BenefBankListData(
    val is_verified: Int? = 0,
    val is_otp_required: Int? = 0,
    val recipient_id: String? = "",
    val recipient_mobile: String? = "",
    val recipient_name: String? = "",
    val recipient_id_type: String? = "",
    val is_self_account: String? = "",
    val allowed_channel: String? = "",
    val is_rblbc_recipient: String? = "",
    val account: String? = "",
    val ifsc_status: String? = "",
    val bank: String? = "",
    val channel: String? = "",
    val available_channel: String? = "",
    val ifsc: String? = "",
    val account_type: String? = ""
): Serializable {
    @JvmName("recipient_id") fun getRecipient_id() = recipient_id
    @JvmName("recipient_name") fun getRecipient_name() = recipient_name
    @JvmName("account") fun getAccount() = account
    @JvmName("bank") fun getBank() = bank
    @JvmName("ifsc") fun getIfsc() = ifsc
}
