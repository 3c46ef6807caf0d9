/*
 * Holds one beneficiary's account details as nullable strings that default to empty, and is
 * Serializable; five of the seven fields also get an explicit accessor function.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BenefBankData(
        val beneficiary_id:String?="",
        val beneficiary_name:String?="",
        val beneficiary_mobile_no:String?="",
        val beneficiary_account_no:String?="",
        val beneficiary_bank_name:String?="",
        val ifsc_code:String?="",
        val verification_status:String?=""
): Serializable {
    @JvmName("beneficiary_name") fun getBeneficiary_name() = beneficiary_name
    @JvmName("beneficiary_mobile_no") fun getBeneficiary_mobile_no() = beneficiary_mobile_no
    @JvmName("beneficiary_account_no") fun getBeneficiary_account_no() = beneficiary_account_no
    @JvmName("beneficiary_bank_name") fun getBeneficiary_bank_name() = beneficiary_bank_name
    @JvmName("ifsc_code") fun getIfsc_code() = ifsc_code
}
