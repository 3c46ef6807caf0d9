package com.dorveria.recharge.ui.dmrsearchreport

/** DMR Search Transaction filter of a distributor: picks a dealer below the user. */
class DMRSearchTransactionDistributorActivity : DMRSearchTransactionReportActivity() {
    override val userLevel = 3
}
