/*
 * Both date labels start at AppGlobal.currDate, and each calendar icon replaces only its own label
 * through a date picker. Search reads the labels' text and the mobile field, trims them, and
 * passes them as the string extras ARG_START_DATE, ARG_END_DATE and ARG_MOBILE_NO.
 */
package com.dorveria.recharge.ui.aeps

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

import kotlinx.android.synthetic.main.activity_aeps_report.*

import org.jetbrains.anko.startActivity

/**
 * A fragment despite its name: AEPS transaction filter. Search opens AEPSReportListActivity with the dates and the
 * customer mobile number (empty for all).
 */
class AEPSReportActivity : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_aeps_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        tvStartDate.text = AppGlobal.currDate
        tvEndDate.text = AppGlobal.currDate
        ivStartDate.setOnClickListener(this)
        ivEndDate.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivStartDate -> setDatePickerDialog(tvStartDate)
            R.id.ivEndDate -> setDatePickerDialog(tvEndDate)
            // The list screen receives the label text exactly as displayed, so the dates arrive in
            // whatever format the labels hold.
            R.id.tvSearch -> activity!!.startActivity<AEPSReportListActivity>(
                "ARG_START_DATE" to tvStartDate.text.toString().trim(),
                "ARG_END_DATE" to tvEndDate.text.toString().trim(),
                "ARG_MOBILE_NO" to evMobileNo.text.toString().trim()
            )
        }
    }

    private fun setDatePickerDialog(tvDate: TextView) {
        // The picker always opens on today's date, not on the date already in the label.
        val c = Calendar.getInstance()
        // DatePickerDialog months are zero-based, which is why month + 1 is used: month 0 and day
        // 7 give the suffix -01-07, and %04d and %02d pad the parts to the yyyy-MM-dd layout.
        DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, year, month, day ->
            tvDate.text = String.format("%04d-%02d-%02d", year, month + 1, day)
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }
}
