package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Every field has a default, so a no-argument instance exists; isMore is the only mutable field,
 * and amounts are strings, not numbers.
 */
data class DebitReportData(
    val Id: Int? = 0,
    val UserId: Int? = 0,
    val CreditTo: Int? = 0,
    val Amount: String? = "",
    val TransactionType: Int? = 0,
    val CreatedBy: Int? = 0,
    val CurrentAmount: String? = "",
    val CreatedDate: String? = "",
    val RefrenceId: String? = "",
    val Remark: String? = "",
    val UserName: String? = "",
    val MobileNo: String? = "",
    val FirstName: String? = "",
    val TransactionName: String? = "",
    val CreditUserName: String? = "",
    val CreditFirstName: String? = "",
    val Type: String? = "",
    val CreditMobileNo: String? = "",
    var isMore: Boolean? = false

) : Serializable{
}
