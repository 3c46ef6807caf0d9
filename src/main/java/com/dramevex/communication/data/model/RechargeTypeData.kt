/*
 * Recharge type entry with a mutable id and name and a fixed rechargeTypeId.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class RechargeTypeData(
    var id: String? = "",
    val rechargeTypeId: String? = "",
    var rechargeTypeName: String? = ""
) : Serializable
