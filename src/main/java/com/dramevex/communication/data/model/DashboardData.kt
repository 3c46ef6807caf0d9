/*
 * Dashboard totals of success, pending, fail and total, kept as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class DashboardData(
    val success: String? = "",
    val pending: String? = "",
    val fail: String? = "",
    val total: String? = ""
) : Serializable
