package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Fields default to empty strings but stay nullable, so callers must handle null.
 */
data class BenefBankData(
        val beneficiary_id:String?="",
        val beneficiary_name:String?="",
        val beneficiary_mobile_no:String?="",
        val beneficiary_account_no:String?="",
        val beneficiary_bank_name:String?="",
        val ifsc_code:String?="",
        val verification_status:String?=""
): Serializable
