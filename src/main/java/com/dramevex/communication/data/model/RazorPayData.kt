/*
 * Serializable order details with vendor contact fields; amount is held as a String, and every
 * field defaults to an empty string.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class RazorPayData(
    val orderId: String? = "",
    val key: String? = "",
    val amount: String? = "",
    val currency: String? = "",
    val CompanyName: String? = "",
    val vendoreName: String? = "",
    val vendorEmail: String? = "",
    val vendorMobile: String? = "",
    val colourCode: String? = ""
) : Serializable
