/*
 * Serializable transfer response that pairs company details with a data payload; every field is
 * nullable but has a non-null default.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class MoneyTransferData(val status: Boolean?=false,
                             val message: String?="",
                             val CompanyData: CompanyData?= CompanyData(),
                             val data: MoneyMoreData?= MoneyMoreData()):Serializable {
    @JvmName("data") fun getData() = data
}
