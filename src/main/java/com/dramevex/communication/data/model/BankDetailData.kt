/*
 * Serializable response with status, message, company data and two BankData1 records, each
 * defaulting to a fresh instance.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BankDetailData(
    val Status:Boolean?= false,
    val Message:String?= "",
    val  CompanyData: CompanyData?= com.dramevex.communication.data.model.CompanyData(),
    val Data1: BankData1?= BankData1(),
    val data2: BankData1?= BankData1()
):Serializable
