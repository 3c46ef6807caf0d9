package com.dramevex.communication.data.model

import java.io.Serializable

data class DashboardGatewayData(
    val gateWayName: String? = "",
    val balance: String? = ""
) : Serializable
