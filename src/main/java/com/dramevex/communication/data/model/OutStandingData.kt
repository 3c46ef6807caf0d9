package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * IsMore is the only var, and changing it alters equality, so instances change hash buckets.
 */
data class OutStandingData(
    val Id: Int?=0,
    val UserId: Int?=0,
    val Createdby: Int?=0,
    val Amount: Double?=0.0,
    val CurrentOutstanding: Double?=0.0,
    val CreatedDate: String?="",
    val PaymentType: String?="",
    val ToUserName: String?="",
    val FromUserName: String?="",
    var IsMore: Boolean? = false
):Serializable
