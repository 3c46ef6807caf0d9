/*
 * Gateway settings row with a mutable id and name, plus a url, user name and password, all as
 * text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class GatewaySettingsData(
    var id: String? = "",
    var gateWayName: String? = "",
    val url: String? = "",
    val userName: String? = "",
    val password: String? = ""
) : Serializable
