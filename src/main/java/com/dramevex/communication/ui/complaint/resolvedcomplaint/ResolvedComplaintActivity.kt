/*
 * A fragment that lets the user choose a start and end date and then opens
 * ResolvedComplaintListActivity with them. onViewCreated calls init, which fills both date fields
 * with AppGlobal.currDate and sets this fragment as the click listener on the two calendar icons
 * and the search button. onClick routes by view id. Picking a date rewrites only the field whose
 * icon was tapped. Search sends whatever text the two fields hold at that moment.
 */
package com.dramevex.communication.ui.complaint.resolvedcomplaint

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppGlobal
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_resolved_complaint.*
import org.jetbrains.anko.startActivity

class ResolvedComplaintActivity : BaseFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_resolved_complaint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Both fields start on today, so searching without picking anything sends the same day as
        // start and end.
        tvStartDate.text = AppGlobal.currDate
        tvEndDate.text = AppGlobal.currDate
        ivStartDate.setOnClickListener(this)
        ivEndDate.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view or any other id matches no branch and does nothing.
        when(v?.id) {
            R.id.tvSearch -> {
                // The dates travel as trimmed strings under ARG_START_DATE and ARG_END_DATE, the
                // keys the list screen checks before it calls the API. activity!! throws if the
                // fragment has no activity attached.
                activity!!.startActivity<ResolvedComplaintListActivity>(
                    "ARG_START_DATE" to tvStartDate.text.toString().trim(),
                    "ARG_END_DATE" to tvEndDate.text.toString().trim()
                )
            }
            R.id.ivStartDate -> {
                setDatePickerDialog(tvStartDate)
            }
            R.id.ivEndDate -> {
                setDatePickerDialog(tvEndDate)
            }
        }
    }

    /**
     * The dialog always opens on today, not on the date in the field. MONTH is zero-based and the
     * listener adds 1, so the 5th of March arrives as month 2 and is written as <year>-03-05, like
     * AppGlobal.currDate.
     */
    private fun setDatePickerDialog(tvDate: TextView) {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        // Writes the picked date into the given field
        val dpd = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, pickedYear, monthOfYear, dayOfMonth ->
            tvDate.text = "%d-%02d-%02d".format(pickedYear, monthOfYear + 1, dayOfMonth)
        }, year, month, day)
        dpd.show()
    }
}
