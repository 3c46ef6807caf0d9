/*
 * Mutable commission and surcharge row for one service and recharge type, as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class MyCommissionData(
    var serviceName: String? = "",
    var rechargeType: String? = "",
    var commission: String? = "",
    var surcharge: String? = ""
) : Serializable
