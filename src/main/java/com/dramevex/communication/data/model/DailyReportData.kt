package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * isMore is the only mutable field; the amounts are strings, empty by default.
 */
data class DailyReportData(
    val OpeningBalance:String?="",
    val ClosingBalance:String?="",
    val PaymentIn:String?="",
    val PaymentOut:String?="",
    val Recharge:String?="",
    val Refund:String?="",
    val ComIn:String?="",
    val ComOut:String?="",
    val CreatedDate:String?="",
    var isMore:Boolean?=false
):Serializable
