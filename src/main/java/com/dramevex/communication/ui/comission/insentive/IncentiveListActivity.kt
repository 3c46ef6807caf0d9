/*
 * Fills the settings list screen with incentive settings from incentiveSetting(), eight labeled
 * lines per row.
 */
package com.dramevex.communication.ui.comission.insentive

import com.dramevex.communication.data.model.CommissionData
import com.dramevex.communication.ui.comission.SettingListActivity
import com.dramevex.communication.ui.comission.SettingListAdapter

/**
 * Lists the incentive settings saved by CreateIncentiveActivity (incentiveSetting()).
 */
class IncentiveListActivity : SettingListActivity<CommissionData>("Incentive List") {

    override fun list() = requestInterface.incentiveSetting()

    /**
     * Labels appear in this order, and a null field shows "-", so a row with a null circle reads
     * "Circle: -".
     */
    override fun rowText(item: CommissionData) = SettingListAdapter.lines(
        "Service" to item.serviceName,
        "Recharge type" to item.rechargeType,
        "Circle" to item.circle,
        "Min incentive" to item.minIncentive,
        "Max incentive" to item.maxIncentive,
        "Amount" to item.amount,
        "Calculate type" to item.calculateType,
        "Source" to item.sourceType
    )
}
