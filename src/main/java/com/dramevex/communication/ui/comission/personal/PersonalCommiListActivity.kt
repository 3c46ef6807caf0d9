/*
 * Fills the settings list screen with personal commissions from personalCommission(), five labeled
 * lines per row.
 */
package com.dramevex.communication.ui.comission.personal

import com.dramevex.communication.data.model.GeneralPersonalCommiData
import com.dramevex.communication.ui.comission.SettingListActivity
import com.dramevex.communication.ui.comission.SettingListAdapter

/**
 * Lists the personal commissions saved by CreatePersonalCommissionActivity (personalCommission()).
 */
class PersonalCommiListActivity : SettingListActivity<GeneralPersonalCommiData>("Personal Commission List") {

    override fun list() = requestInterface.personalCommission()

    /**
     * Uses the same data type as the general list but adds the client name as the first line; null
     * fields show "-".
     */
    override fun rowText(item: GeneralPersonalCommiData) = SettingListAdapter.lines(
        "Client" to item.clientName,
        "Service" to item.serviceName,
        "Recharge type" to item.rechargeTypeName,
        "Commission" to item.commission,
        "Surcharge" to item.surcharge
    )
}
