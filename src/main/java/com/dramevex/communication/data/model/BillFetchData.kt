package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Amounts default to "0.0" and dates to empty, but each may be null.
 */
data class BillFetchData(
    var Billamount: String?  = "0.0",
    var Netamount: String?  = "0.0",
    var Billdate: String? = "",
    var Duedate: String? = ""
) : Serializable
