/*
 * Carries a fetched bill's amounts and dates as serializable strings; amounts default to "0.0".
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BillFetchData(
    var billamount: String?  = "0.0",
    var netamount: String?  = "0.0",
    var billdate: String? = "",
    var duedate: String? = ""
) : Serializable
