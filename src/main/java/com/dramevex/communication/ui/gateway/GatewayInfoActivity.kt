/*
 * Supplies SettingListActivity with the recharge-gateway list request. It turns each entry into
 * labelled lines: service, recharge type, circle, gateway, priority and active flag.
 */
package com.dramevex.communication.ui.gateway

import com.dramevex.communication.data.model.RechargeTypeSettingsData
import com.dramevex.communication.ui.comission.SettingListActivity
import com.dramevex.communication.ui.comission.SettingListAdapter

/**
 * Lists which gateway serves each service, recharge type and circle, as set through
 * RechargeGatewayActivity (rechargeGateway()).
 */
class GatewayInfoActivity : SettingListActivity<RechargeTypeSettingsData>("Gateway Info") {

    override fun list() = requestInterface.rechargeGateway()

    /**
     * The pairs' order here is the order of the lines in each row.
     */
    override fun rowText(item: RechargeTypeSettingsData) = SettingListAdapter.lines(
        "Service" to item.serviceName,
        "Recharge type" to item.rechargeType,
        "Circle" to item.circle,
        "Gateway" to item.gateWayName,
        "Priority" to item.priority,
        "Active" to item.isActive
    )
}
