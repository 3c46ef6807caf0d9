/*
 * Mutable gas bill details: customer name, bill amount, due amount and due date, all as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class GasInfoData(
    var customerName: String? = "",
    var billAmount: String? = "",
    var dueAmt: String? = "",
    var dueDate: String? = ""
) : Serializable
