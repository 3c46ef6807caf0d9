/*
 * Supplies six swipeable tabs. Each tab is a UtilityServiceFragment built from a number, a display
 * heading and a service name. getItem and getPageTitle are matched by position, and getCount fixes
 * the total. Position 5 reaches the else branch in both methods.
 */
package com.dorveria.recharge.ui.utilityrecharge

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.jalnodor.ui.home.utility.utilityservice.UtilityServiceFragment

class RechargeStatePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * A new fragment is created on every call. FragmentStatePagerAdapter can drop off-screen pages
     * and ask for them again, and each time the arguments come from this mapping. The numbers do
     * not follow the positions: they run 6, 7, 10, 9, 11, 8.
     */
    override fun getItem(position: Int): Fragment =
            when (position) {
                0-> UtilityServiceFragment.newInstance(6,
                        "ElectricityBill Payment","Electricitybillpayment")
                1-> UtilityServiceFragment.newInstance(7,
                        "GasBill Payment","Gasbillpayment")
                2-> UtilityServiceFragment.newInstance(10,
                        "LandLineBill Payment","Landlinebillpayment")
                3-> UtilityServiceFragment.newInstance(9,
                        "InternetBill Payment","Broadbandbillpayment")
                4-> UtilityServiceFragment.newInstance(11,
                        "InsuranceBill Payment","Insurancebillpayment")
                else-> UtilityServiceFragment.newInstance(8,
                        "WaterBill Payment","Waterbillpayment")
            }

    /**
     * These titles must stay in the same order as the branches in getItem, or a tab's label will
     * not match its content.
     */
    override fun getPageTitle(position: Int): CharSequence? =
            when (position) {
                0-> "Electricity Bill"
                1-> "Gas Bill"
                2-> "LanLine Bill"
                3-> "Internet Bill"
                4-> "Insurance Bill"
                else-> "Water Bill"
            }

    /**
     * Must equal the number of distinct branches. If a case is added above without raising this,
     * the new tab cannot be reached.
     */
    override fun getCount(): Int {
        return 6
    }
}
