/*
 * Fills the settings list screen with surcharge settings from surchargeSetting(), eight labeled
 * lines per row.
 */
package com.dramevex.communication.ui.comission.surcharge

import com.dramevex.communication.data.model.CommissionData
import com.dramevex.communication.ui.comission.SettingListActivity
import com.dramevex.communication.ui.comission.SettingListAdapter

/**
 * Lists the surcharge settings saved by CreateSurchargeActivity (surchargeSetting()).
 */
class SurchargeListActivity : SettingListActivity<CommissionData>("Surcharge List") {

    override fun list() = requestInterface.surchargeSetting()

    /**
     * Labels appear in this order, and a null field shows "-", so a null minSurcharge reads "Min
     * surcharge: -".
     */
    override fun rowText(item: CommissionData) = SettingListAdapter.lines(
        "Service" to item.serviceName,
        "Surcharge type" to item.surchargeType,
        "Circle" to item.circle,
        "Min surcharge" to item.minSurcharge,
        "Max surcharge" to item.maxSurcharge,
        "Amount" to item.amount,
        "Calculate type" to item.calculateType,
        "Source" to item.sourceType
    )
}
