/*
 * Shows a two-entry complaint menu in a RecyclerView and opens the matching complaint screen when
 * an entry is tapped. After the view exists, setReportData builds the entries and hands them to a
 * ReportAdapter that reports row clicks back to this fragment. onClick then maps the tapped
 * entry's id to a pending or resolved complaint fragment and passes it, with the entry's title, to
 * MainActivity.mainInstance().showFragmentOther.
 */
package com.dramevex.communication.ui.complaint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.ReportData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.complaint.pendingcomplaint.PendingComplaintActivity
import com.dramevex.communication.ui.complaint.resolvedcomplaint.ResolvedComplaintActivity
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.report.ReportAdapter

class ComplaintFragment :BaseFragment(),View.OnClickListener{

    /**
     * Assigned in setReportData; onClick reads items from it, so clicks must only arrive after
     * init has run.
     */
    private lateinit var adapterComplaint:ReportAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_complaint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init(){
        setReportData()
    }

    private fun setReportData(){
        val list = ArrayList<ReportData>()

        // Post-increment gives Pending Complaint id 0 and Resolved Complaint id 1; onClick relies
        // on id 0 meaning pending, so reordering these adds changes which screen opens.
        var menuId = 0

        list.add(ReportData(menuId++,R.drawable.pending_complaint,"Pending Complaint"))
        list.add(ReportData(menuId++,R.drawable.resolve_complaint,"Resolved Complaint"))

        adapterComplaint = ReportAdapter(R.layout.list_item_report,this)
        // requireView succeeds here because this runs from onViewCreated, after onCreateView
        // returned the inflated layout.
        requireView().findViewById<RecyclerView>(R.id.rvComplaint).adapter = adapterComplaint
        adapterComplaint.addAll(list)


    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.llMain->{
                // The row's tag must hold its position as an Int; any other tag type makes this
                // cast throw a ClassCastException.
                val pos = v.tag as Int
                val model = adapterComplaint.getItem(pos)
                // Only id 0 opens the pending screen; every other id opens the resolved one.
                MainActivity.mainInstance().showFragmentOther(if (model.id == 0) PendingComplaintActivity() else ResolvedComplaintActivity(), model.title)
            }
        }
    }
}
