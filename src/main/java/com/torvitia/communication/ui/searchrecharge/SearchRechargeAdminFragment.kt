package com.torvitia.communication.ui.searchrecharge

/** Search Recharge filter of the admin: picks an MDS, distributor and dealer. */
class SearchRechargeAdminFragment : SearchRechargeFragment() {
    override val userLevel = 1
}
