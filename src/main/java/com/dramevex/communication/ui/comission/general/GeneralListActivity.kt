/*
 * Fills the settings list screen with general commissions from generalCommission(), four labeled
 * lines per row.
 */
package com.dramevex.communication.ui.comission.general

import com.dramevex.communication.data.model.GeneralPersonalCommiData
import com.dramevex.communication.ui.comission.SettingListActivity
import com.dramevex.communication.ui.comission.SettingListAdapter

/**
 * Lists the general commissions saved by CreateGeneralCommissionActivity (generalCommission()).
 */
class GeneralListActivity : SettingListActivity<GeneralPersonalCommiData>("General Commission List") {

    override fun list() = requestInterface.generalCommission()

    /**
     * A null field is shown as "-"; for example, a null surcharge shows as "Surcharge: -".
     */
    override fun rowText(item: GeneralPersonalCommiData) = SettingListAdapter.lines(
        "Service" to item.serviceName,
        "Recharge type" to item.rechargeTypeName,
        "Commission" to item.commission,
        "Surcharge" to item.surcharge
    )
}
