package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * isMore is the only var, and changing it alters equality, so instances change hash buckets.
 */
data class OutStandingData(
    val Id: Int?=0,
    val UserId: Int?=0,
    val Createdby: Int?=0,
    val amount: Double?=0.0,
    val currentOutstanding: Double?=0.0,
    val createdDate: String?="",
    val paymentType: String?="",
    val toUserName: String?="",
    val fromUserName: String?="",
    var isMore: Boolean? = false
):Serializable
