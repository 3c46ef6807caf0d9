/*
 * Serializable response with nullable fields that all have non-null defaults, so an instance built
 * with no arguments has status false and code 1008.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class MoneyRegistrationData1(
    val status: Boolean?=false,
    val message: String?="",
    val data: MoneyData?= MoneyData(),
    val code: String?="1008"
):Serializable {
    /**
     * JvmName avoids a clash with the property's own generated getMessage, so Java callers also
     * get message().
     */
    @JvmName("message") fun getMessage() = message
    @JvmName("code") fun getCode() = code
}
