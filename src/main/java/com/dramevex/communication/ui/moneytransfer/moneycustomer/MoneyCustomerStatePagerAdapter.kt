/*
 * Supplies a view pager with three tabs from the customer-info string and mobile number given at
 * construction: customer details, adding a beneficiary and the full beneficiary list. getPageTitle
 * titles them in the same position order.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dramevex.communication.ui.moneytransfer.moneycustomer.addbeneficiary.AddBeneficiaryFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.beneficiarylist.AllBeneficiaryListFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.customerInfo.CustomerInfoFragment

class MoneyCustomerStatePagerAdapter(fm: FragmentManager, val custInfo: String, val mNo: String):
        FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return 3
    }

    /**
     * Positions 0 and 1 are matched directly. Any other position, including 2, builds the
     * beneficiary list, which also gets the customer info.
     */
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return CustomerInfoFragment.newInstance( custInfo, mNo)
            1 -> return AddBeneficiaryFragment.newInstance(mNo)
            else -> return AllBeneficiaryListFragment.newInstance(custInfo, mNo)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            1 -> "Add Beneficiary"
            0 -> "CustomerInfo"
            else -> "All Beneficiary"
        }
    }
}
