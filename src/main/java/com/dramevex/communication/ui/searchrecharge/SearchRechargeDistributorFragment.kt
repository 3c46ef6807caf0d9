package com.dramevex.communication.ui.searchrecharge

import com.torvitia.communication.ui.searchrecharge.SearchRechargeFragment

/** Search Recharge filter of a distributor: picks a dealer below the user. */
class SearchRechargeDistributorFragment : SearchRechargeFragment() {
    override val userLevel = 3
}
