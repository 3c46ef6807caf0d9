/*
 * Gateway logic entry with an id and a name, both as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class GatewayLogicData(
    val id: String? = "",
    val gateWaylogicName: String? = ""
) : Serializable
