package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * The amount is held as text, like every other field here, and each one defaults to empty text.
 */
data class RazorPayData(
    val OrderId: String? = "",
    val Key: String? = "",
    val amount: String? = "",
    val Currency: String? = "",
    val CompanyName: String? = "",
    val VendoreName: String? = "",
    val VendorEmail: String? = "",
    val VendorMobile: String? = "",
    val ColourCode: String? = ""
) : Serializable
