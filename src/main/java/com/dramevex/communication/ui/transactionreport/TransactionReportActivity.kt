/*
 * Shows a menu of four report entries and opens the matching report screen when one is tapped.
 * Although it is named an activity, it extends BaseFragment. onCreateView inflates the layout,
 * onViewCreated then calls init to make this fragment the click listener of each entry, and
 * onClick dispatches on the tapped view's id.
 */
package com.dramevex.communication.ui.transactionreport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseFragment
import com.jalnodor.ui.home.transactionreport.creditreport.CreditReportActivity
import com.jalnodor.ui.home.transactionreport.dailystatement.DailyStatementActivity
import com.jalnodor.ui.home.transactionreport.debit.DebitReportActivity
import com.jalnodor.ui.home.transactionreport.statement.StatementReportActivity

import org.jetbrains.anko.startActivity

class TransactionReportActivity : BaseFragment(),View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_transaction_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init uses requireView, which throws before the view exists, so it has to run here after
        // inflation.
        init()
    }

    private fun init() {
        requireView().findViewById<LinearLayout>(R.id.llCreditReport).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llDebitReport).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llStatement).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llDailyStatement).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unmatched id falls through without action. Each branch passes one
        // boolean extra set to true under a report-specific key, and activity!! throws if the
        // fragment is no longer attached.
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.llCreditReport -> {
                activity!!.startActivity<CreditReportActivity>("ARG_CREDIT_REPORT_DATA" to true)
            }
            adnantelecom.mobilerecharge.com.R.id.llDebitReport -> {
                activity!!.startActivity<DebitReportActivity>("ARG_DEBIT_REPORT_DATA" to true)
            }
            adnantelecom.mobilerecharge.com.R.id.llStatement -> {
                activity!!.startActivity<StatementReportActivity>("ARG_STATEMENT_REPORT_DATA" to true)
            }
            adnantelecom.mobilerecharge.com.R.id.llDailyStatement -> {
                activity!!.startActivity<DailyStatementActivity>("ARG_DAILY_REPORT_DATA" to true)
            }
        }
    }

}
