package com.dramevex.communication.data.model

import java.io.Serializable
import java.util.ArrayList

/**
 * ArrayList rather than List keeps the declared field type Serializable; defaults let
 * DMRPrintData() build an empty record.
 */
data class DMRPrintData
    (
    val DealerName: String? = "",
    val RemitterName: String? = "",
    val RemmiterMobile: String? = "",
    val BeneficiaryName: String? = "",
    val AccountNo: String? = "",
    val TransactionType: String? = "",
    val BankName: String? = "",
    val dateTime: String? = "",
    val TotalAmount: String? = "",
    val DMRPrintInfo: ArrayList<DMRPrintInfo>? = java.util.ArrayList()
) : Serializable
