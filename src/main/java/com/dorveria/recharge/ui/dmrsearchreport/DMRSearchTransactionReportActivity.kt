package com.dorveria.recharge.ui.dmrsearchreport

import android.app.Activity

import com.dramevex.communication.ui.dmrsearchreport.DMRSearchRechargeListActivity
import com.torvitia.communication.ui.searchrecharge.SearchRechargeFragment

/** DMR Search Transaction filter of a dealer: the Search Recharge filter opening DMRSearchRechargeListActivity. */
open class DMRSearchTransactionReportActivity : SearchRechargeFragment() {
    override val listActivity: Class<out Activity> = DMRSearchRechargeListActivity::class.java
    override val allGateways = "All"
}
