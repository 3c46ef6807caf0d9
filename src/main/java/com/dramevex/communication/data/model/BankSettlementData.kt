/*
 * Serializable reply holding a status string, message and a list of BankSettlementInfoData, each
 * nullable but defaulting to empty.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BankSettlementData(
    val status: String? = "",
    val message: String? = "",
    val data: ArrayList<BankSettlementInfoData>? = ArrayList()

) : Serializable
