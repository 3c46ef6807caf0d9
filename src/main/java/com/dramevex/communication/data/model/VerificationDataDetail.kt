/*
 * Holds a verification result's strings alongside the beneficiary's bank data.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * beneficiary_data defaults to a new BenefBankData() instead of null.
 */
data class VerificationDataDetail(
    val beneficiary_name : String? = "",
    val utr : String? = "",
    val amount_deducted : String? = "",
    val beneficiary_data : BenefBankData? = BenefBankData()
) : Serializable
