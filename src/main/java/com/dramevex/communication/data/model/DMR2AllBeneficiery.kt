/*
 * Holds one beneficiary's account, IFSC, bank and holder details as a Serializable data class.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Every field defaults to an empty string, so a no-argument instance is valid.
 */
data class DMR2AllBeneficiery(
    val beneficiaryId: String? = "",
    val accountNumber: String? = "",
    val ifscCode: String? = "",
    val bankName : String?  = "",
    val accountHolderName : String?  = ""

) : Serializable
