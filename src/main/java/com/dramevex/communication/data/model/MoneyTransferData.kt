package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Java serialization also writes CompanyData and MoneyMoreData, so both must be Serializable.
 */
data class MoneyTransferData(val Status: Boolean?=false,
                             val Message: String?="",
                             val CompanyData: CompanyData?= CompanyData(),
                             val Data: MoneyMoreData?= MoneyMoreData()):Serializable {

}
