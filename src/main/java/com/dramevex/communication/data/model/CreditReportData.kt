/*
 * Holds one credit report entry as a Serializable data class; every field is nullable and has a
 * default, so callers may pass any subset by name.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * isMore is the only var, so it alone can change after construction, and because it sits in the
 * constructor, changing it also changes equals and hashCode.
 */
data class CreditReportData(
    val UserId: Int? = 0,
    val amount: String? = "",
    val currentAmount: String? = "",
    val TransactionType: Int? = 0,
    val CreatedBy: Int? = 0,
    val createdDate: String? = "",
    val refrenceId: String? = "",
    val Remark: String? = "",
    val userName: String? = "",
    val mobileNo: String? = "",
    val FirstName: String? = "",
    val Id : String? = "",
    val transactionName : String?  = "",
    val debitFromUserName : String? = "",
    val DebitFromFirstName : String? = "",
    val debitFromMobileNo : String? = "",
    var isMore : Boolean? = false

) : Serializable
