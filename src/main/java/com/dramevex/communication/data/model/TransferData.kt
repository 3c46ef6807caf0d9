/*
 * Serializable status, code and message wrapper around a TransferDetailData, which defaults to a
 * new instance.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class TransferData(
    val status: String? = "",
    val code: String? = "",
    val message: String? = "",
    val data: TransferDetailData? = TransferDetailData()
): Serializable {
    /**
     * JvmName exposes these as code() and message() on the JVM, so they don't clash with the
     * properties' own getCode/getMessage getters.
     */
    @JvmName("code") fun getCode() = code
    @JvmName("message") fun getMessage() = message
}
