/*
 * Serializable print record whose fields are all text, even amount and date, plus a DMRPrintInfo
 * list.
 */
package com.dramevex.communication.data.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Defaults apply only to omitted arguments; an explicit null is still stored as null.
 */
data class DMRPrintData
    (
    val dealerName: String? = "",
    val remitterName: String? = "",
    val remmiterMobile: String? = "",
    val beneficiaryName: String? = "",
    val accountNo: String? = "",
    val TransactionType: String? = "",
    val bankName: String? = "",
    val dateTime: String? = "",
    val totalAmount: String? = "",
    val dmrPrintInfo: ArrayList<DMRPrintInfo>? = java.util.ArrayList()
) : Serializable
