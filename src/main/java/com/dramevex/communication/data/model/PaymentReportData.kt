/*
 * Payment row with user name, mobile number, amount and creation date as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class PaymentReportData(
    val userName: String? = "",
    val mobileNo: String? = "",
    val amount: String? = "",
    val createdDate: String? = ""
) : Serializable
