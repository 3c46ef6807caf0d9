/*
 * Lets the user choose a start and end date, both preset to the current date, then opens
 * PaymentReportActivity with them. init wires the two calendar icons and the submit button to
 * onClick. An icon opens a date picker that writes into its matching text view. Submit reads both
 * text views at that moment and passes them as extras, with ARG_IS_IN_REPORT set to true.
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

class InReportActivity : BaseFragment(), View.OnClickListener {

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

                // Dates are taken from the text views when submit is pressed, so the last picked
                // or the preset date is sent; only the start date is trimmed.
                activity!!.startActivity<PaymentReportActivity>("ARG_START_DATE" to requireView().tvStartDate.text.toString().trim(), "ARG_END_DATE" to requireView().tvEndDate.text.toString(), "ARG_IS_IN_REPORT" to true)


            }
        }
    }

    /**
     * Each call builds a new dialog that opens on today's date rather than on the date shown, and
     * the text view changes only if the user confirms a date.
     */
    private fun setDatePickerDialog(tvDate: TextView) {
        val newCalendar = Calendar.getInstance()
        // The picker's month is zero-based, hence the +1. For example, dayOfMonth 5 and
        // monthOfYear 2 give the year followed by "-03-05".
        val startDatePickerDialog = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            tvDate.text = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth)
        }, newCalendar[Calendar.YEAR], newCalendar[Calendar.MONTH], newCalendar[Calendar.DAY_OF_MONTH])
        startDatePickerDialog.show()
    }


}
