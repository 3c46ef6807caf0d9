package com.torvitia.communication.ui.searchrecharge

/** Search Recharge filter of an MDS: picks a distributor and dealer below the user. */
class SearchRechargeMDSFragment : SearchRechargeFragment() {
    override val userLevel = 2
}
