/*
 * Shows a report menu with two clickable rows, each of which swaps a report screen into the host
 * activity's fvContainer and sets the main title to match. The layout is inflated in onCreateView,
 * and the rows get their click listeners once the view exists. A click on either row goes through
 * showFragment, which replaces the container's content and updates the title text.
 */
package com.dorveria.recharge.ui.aeps.aepsreport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.main.MainActivity
import com.dorveria.recharge.ui.aeps.AEPSReportActivity
import com.dorveria.recharge.ui.aeps.banksettlement.BankSettlementFragment

class AEPSReportFragment : BaseFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_aeps_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs here rather than in onCreateView because requireView() throws until
        // onCreateView has returned the inflated view.
        init()
    }

    private fun init() {
        requireView().findViewById<LinearLayout>(R.id.llBankSettlement).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llAEPSTransaction).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an id other than the two rows matches no branch, so the click does
        // nothing.
        when (v?.id) {
            R.id.llBankSettlement -> showFragment(BankSettlementFragment(), "Bank Settlement")
            R.id.llAEPSTransaction -> showFragment(AEPSReportActivity(), "AEPS Transactions")
        }

    }


    private fun showFragment(fragment: Fragment, title: String) {
        // replace removes whatever sits in fvContainer, this menu included, and without
        // addToBackStack the back button will not bring the menu back.
        requireActivity().supportFragmentManager.beginTransaction().replace(R.id.fvContainer, fragment).commit()
        // The title is set at once, while commit() only schedules the transaction, so the text can
        // change just before the new screen appears.
        MainActivity.mainInstance().findViewById<TextView>(R.id.tvMainTitle).text=title
    }
}
