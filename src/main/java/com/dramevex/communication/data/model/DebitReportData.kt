/*
 * Holds one debit transaction record as a Serializable value, with every field nullable and
 * defaulted so an instance can be built with no arguments.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Amounts and dates are kept as strings, and isMore is the only mutable field.
 */
data class DebitReportData(
    val id: Int? = 0,
    val UserId: Int? = 0,
    val CreditTo: Int? = 0,
    val amount: String? = "",
    val TransactionType: Int? = 0,
    val CreatedBy: Int? = 0,
    val currentAmount: String? = "",
    val createdDate: String? = "",
    val refrenceId: String? = "",
    val remark: String? = "",
    val userName: String? = "",
    val mobileNo: String? = "",
    val FirstName: String? = "",
    val transactionName: String? = "",
    val creditUserName: String? = "",
    val CreditFirstName: String? = "",
    val type: String? = "",
    val creditMobileNo: String? = "",
    var isMore: Boolean? = false

) : Serializable{
}
