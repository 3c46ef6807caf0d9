/*
 * Serializable reply with a status flag, message, one bank's id and name, and a list of
 * BankDataList entries; all fields are nullable but default to non-null values.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BankInfoData1(
    val status: Boolean? = false,
    val message: String? = "",
    val bankId: String? = "",
    val bankName: String? = "",
    val Data: ArrayList<BankDataList>? =ArrayList()


) : Serializable
