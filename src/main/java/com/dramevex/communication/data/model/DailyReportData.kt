/*
 * Holds one day's balances, payment, recharge, refund and com totals as nullable strings
 * defaulting to empty; isMore, defaulting to false, is the only var.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class DailyReportData(
    val openingBalance:String?="",
    val closingBalance:String?="",
    val paymentIn:String?="",
    val paymentOut:String?="",
    val recharge:String?="",
    val refund:String?="",
    val comIn:String?="",
    val comOut:String?="",
    val createdDate:String?="",
    var isMore:Boolean?=false
):Serializable
