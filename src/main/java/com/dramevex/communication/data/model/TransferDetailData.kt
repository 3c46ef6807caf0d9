/*
 * Carries one transfer's details as strings only, amounts and charges included, with no parsing or
 * checking of any value.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Omitted fields default to empty text, not null, though null can still be passed explicitly.
 */
data class TransferDetailData(
    val transaction_id : String? = "",
    val bank_ref_no : String? = "",
    val status : String? = "",
    val amount : String? = "",
    val remark : String? = "",
    val STATUSCODE : String? = "",
    val STATUSMSG : String? = "",
    val REFNO : String? = "",
    val TRNID : String? = "",
    val TOTALCHARGE : String? = "",
    val CHARGE : String? = "",
    val GST : String? = "",
    val APBD : String? = "",
    val ATDS : String? = "",
    val TRNSTATUS : String? = "",
    val TRNSTATUSDESC : String? = "",
) : Serializable
