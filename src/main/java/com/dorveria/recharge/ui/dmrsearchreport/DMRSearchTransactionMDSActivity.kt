package com.dorveria.recharge.ui.dmrsearchreport

/** DMR Search Transaction filter of an MDS: picks a distributor and dealer below the user. */
class DMRSearchTransactionMDSActivity : DMRSearchTransactionReportActivity() {
    override val userLevel = 2
}
