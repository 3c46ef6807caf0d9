/*
 * Gives SettingListActivity the gateway-settings request and shows each gateway as three labelled
 * lines: name, user name and URL.
 */
package com.dramevex.communication.ui.gateway

import com.dramevex.communication.data.model.GatewaySettingsData
import com.dramevex.communication.ui.comission.SettingListActivity
import com.dramevex.communication.ui.comission.SettingListAdapter

/**
 * Lists the gateways added through AddGatewayActivity (GatewaySetting()).
 */
class GatewaySettingsActivity : SettingListActivity<GatewaySettingsData>("Gateway Settings") {

    override fun list() = requestInterface.GatewaySetting()

    override fun rowText(item: GatewaySettingsData) = SettingListAdapter.lines(
        "Gateway" to item.gateWayName,
        "User name" to item.userName,
        "URL" to item.url
    )
}
