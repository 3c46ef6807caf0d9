/*
 * Mutable DTH customer details: monthly recharge, balance, name, status, next recharge date and
 * plan name, all as text defaulting to empty.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class DTHCustomerInfoData(
    var monthlyRecharge: String? = "",
    var balance: String? = "",
    var customerName: String? = "",
    var status: String? = "",
    var nextRechargeDate: String? = "",
    var planname: String? = ""
) : Serializable
