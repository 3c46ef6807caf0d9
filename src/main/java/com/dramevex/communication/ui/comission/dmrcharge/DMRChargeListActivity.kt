/*
 * Fills the settings list screen with DMR charge slabs from dmrChargeSetting(), ten labeled lines
 * per slab.
 */
package com.dramevex.communication.ui.comission.dmrcharge

import com.dramevex.communication.data.model.DMRChargeData
import com.dramevex.communication.ui.comission.SettingListActivity
import com.dramevex.communication.ui.comission.SettingListAdapter

/**
 * Lists the DMR charge slabs saved by CreateDMRChargeActivity (dmrChargeSetting()).
 */
class DMRChargeListActivity : SettingListActivity<DMRChargeData>("DMR Charge List") {

    override fun list() = requestInterface.dmrChargeSetting()

    /**
     * lines keeps this order and writes "-" for a null value, so a slab whose dmrGateWay is null
     * shows "DMR gateway: -".
     */
    override fun rowText(item: DMRChargeData) = SettingListAdapter.lines(
        "Service" to item.serviceName,
        "Service type" to item.serviceType,
        "DMR gateway" to item.dmrGateWay,
        "Min amount" to item.minAmount,
        "Max amount" to item.maxAmount,
        "Calculate type" to item.calculateType,
        "Dealer debit" to item.dealerDebitAmount,
        "Dealer credit" to item.dealerCreditAmount,
        "Distributor credit" to item.distributorCreditAmount,
        "Master distributor credit" to item.masterDistributorCreditAmount
    )
}
