/*
 * Mutable electricity bill details: customer name, bill amount, bill date and due date, all as
 * text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class ElectricityInfoData(
    var customerName: String? = "",
    var billAmount: String? = "",
    var billDate: String? = "",
    var dueDate: String? = ""
) : Serializable
