package com.dramevex.communication.ui.rechargestatus

import com.dramevex.communication.ui.rechargereport.searchmobileno.SearchByMobileNoFragment

/** Recharge Status: the recharges of a mobile number with their status, as the drawer's Recharge Status item shows. */
class RechargeStatusFragment : SearchByMobileNoFragment()
