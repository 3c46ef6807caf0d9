/*
 * Serializable record of one bank in which every field is a non-null String; BANKID, BANKNAME and
 * MIFSCCODE are var and can be reassigned after creation.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BankListData(
    var BANKID: String = "0",
    val BANKCODE: String = "",
    var BANKNAME: String = "",
    var MIFSCCODE: String = "",
    val IMPS: String = "",
    val NEFT: String = "",
    val ACVERIFYAVAIL: String = "",
    val STATUS: String = ""
) : Serializable
