/*
 * Complaint row with service, mobile number, amount, dealer and creation date as text, plus two
 * integer status codes that default to 0.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class ComplainStatusData(
    val serviceName: String? = "",
    val mobileNo: String? = "",
    val amount: String? = "",
    val dealerName: String? = "",
    val createdDate: String? = "",
    val status: Int? = 0,
    val complainStatus: Int? = 0
) : Serializable
