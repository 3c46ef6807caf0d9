/*
 * Holds one beneficiary's bank account, contact and verification details as mutable, serializable
 * nullable strings that default to empty.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Flags such as impsAvailable and verified are held as strings, not booleans.
 */
data class BeneficiariesData(
    var beneficiaryId: String? = "",
    var beneficiaryFullName: String? = "",
    var beneficiaryRelation: String? = "",
    var beneficiaryBankName: String? = "",
    var impsAvailable: String? = "",
    var impsStatus: String? = "",
    var beneficiaryMobileNo: String? = "",
    var beneficiaryAccountNo: String? = "",
    var ifscCode: String? = "",
    var verified: String? = "",
    var verifiedDate: String? = "",
    var verifiedName: String? = ""
) : Serializable
