/*
 * Shows the Pay Bills screen as tabs over a ViewPager whose pages come from
 * RechargeStatePagerAdapter.
 */
package com.dramevex.communication.ui.utilityrecharge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseFragment
import com.dorveria.recharge.ui.utilityrecharge.RechargeStatePagerAdapter

import kotlinx.android.synthetic.main.fragment_utility_recharge.*

/**
 * Pay Bills: one tab per utility type (electricity, gas, landline, internet, insurance, water).
 */
class UtilityRechargeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_utility_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager is used because the pages are fragments nested inside this
        // fragment.
        vpUtility.adapter = RechargeStatePagerAdapter(childFragmentManager)
        // Passing true makes the tabs rebuild whenever the pager adapter reports a change to its
        // data.
        tabsUtility.setupWithViewPager(vpUtility, true)
    }
}
