package com.dramevex.communication.ui.dmrsearchreport

import com.dorveria.recharge.ui.dmrsearchreport.DMRSearchTransactionReportActivity

/** DMR Search Transaction filter of the admin: picks an MDS, distributor and dealer. */
class DMRSearchTransactionAdminReportActivity : DMRSearchTransactionReportActivity() {
    override val userLevel = 1
}
