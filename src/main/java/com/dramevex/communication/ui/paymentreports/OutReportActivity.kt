/*
 * Offers the same date-range form as the in-report screen, built from the same fragment_in_report
 * layout, but it opens PaymentReportActivity with ARG_IS_IN_REPORT set to false. init presets both
 * dates to the current date and routes the two calendar icons and the submit button to onClick. An
 * icon opens a picker for its text view, and submit sends the dates currently shown as extras.
 */
package com.dramevex.communication.ui.paymentreports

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

import kotlinx.android.synthetic.main.fragment_in_report.view.*

import org.jetbrains.anko.startActivity

class OutReportActivity : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_in_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        requireView().tvStartDate.text = AppGlobal.getCurrDate()
        requireView().tvEndDate.text = AppGlobal.getCurrDate()
        requireView().ivStartDate.setOnClickListener(this)
        requireView().ivEndDate.setOnClickListener(this)
        requireView().tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivStartDate -> {
                setDatePickerDialog(requireView().tvStartDate)
            }

            adnantelecom.mobilerecharge.com.R.id.ivEndDate -> {
                setDatePickerDialog(requireView().tvEndDate)
            }


            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> {

                // The false flag is the only extra that differs from the in-report screen; both
                // dates are read from the views at the moment submit is pressed.
                activity!!.startActivity<PaymentReportActivity>("ARG_START_DATE" to requireView().tvStartDate.text.toString().trim(), "ARG_END_DATE" to requireView().tvEndDate.text.toString(), "ARG_IS_IN_REPORT" to false)


            }
        }
    }

    /**
     * A new dialog is built for each tap; cancelling it leaves the text view as it was, since the
     * listener runs only when a date is set.
     */
    private fun setDatePickerDialog(tvDate: TextView) {
        val newCalendar = Calendar.getInstance()
        // The month from the picker is zero-based, hence the +1. For example, dayOfMonth 5 and
        // monthOfYear 2 give the year followed by "-03-05". The picker opens on today's date.
        val startDatePickerDialog = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            tvDate.text = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth)
        }, newCalendar[Calendar.YEAR], newCalendar[Calendar.MONTH], newCalendar[Calendar.DAY_OF_MONTH])
        startDatePickerDialog.show()
    }


}
