/*
 * Validation response whose fields are all var, so reassigning any field changes the equals and
 * hashCode results.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class MoneyTransferValidate1(
    var NTDRESP: MobileValidateData?= MobileValidateData(),
    var status: Boolean?=false,
    var message: String?="",
    var code: String?="",
    var data: MoneyData?= MoneyData()
): Serializable {
    @JvmName("data") fun getData() = data
}
