/*
 * Builds a role-dependent menu of report entries and turns a tap on one into a navigation-drawer
 * action. When the view is created, init reads the stored user data and setReportData fills a
 * ReportAdapter; the fragment itself is the adapter's click listener. Each ReportData id doubles
 * as an index into the navIds array in onClick, so the ids and that array's order must stay in
 * step.
 */
package com.dramevex.communication.ui.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.ReportData
import com.dramevex.communication.data.model.UserData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.main.MainActivity
import com.google.android.material.navigation.NavigationView

class ReportFragment : BaseFragment(), View.OnClickListener {
    private lateinit var adapterReport: ReportAdapter
    /**
     * Cached in init and read again in onClick to choose the commission destination.
     */
    private lateinit var uType: UserData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init(){
        uType = pref.userData
        setReportData()
    }

    /**
     * Entries depend on roleId: for role 1 the ids in list order are 0,1,2,9,3,4,10,11,12, and for
     * role 4 they are 0,1,3,5,6,7,8,13,10,11,12.
     */
    private fun setReportData(){
        val reportList: MutableList<ReportData> = ArrayList()
        reportList.add(ReportData(0, R.drawable.payment_in_report, "PaymentIn Report"))
        reportList.add(ReportData(1, R.drawable.payment_out_report, "PaymentOut Report"))
        if(uType.roleId == 1) {
            reportList.add(ReportData(2, R.drawable.service_info, "Service Info by Gateway"))
            reportList.add(ReportData(9, R.drawable.pending_gateway, "Pending by Gateway"))
        }
        reportList.add(ReportData(3, R.drawable.service_wise_sales, "Service wise sales"))
        if(uType.roleId == 1)
            reportList.add(ReportData(4, R.drawable.recharge_info_gateway, "Recharge Info By Gateway"))
        if(uType.roleId != 1) {
            reportList.add(ReportData(5, R.drawable.transjaction_wise_report, "Transaction Report"))
        }
        if(uType.roleId == 4) {
            reportList.add(ReportData(6, R.drawable.login_history, "Login History"))
            reportList.add(ReportData(7, R.drawable.complain_status, "ComplainStatus"))
        }
        if(uType.roleId != 1){
            reportList.add(ReportData(8, R.drawable.my_commision, "My Commission"))
            reportList.add(ReportData(13, R.drawable.my_commision, "My Commission Package"))
        }

        // Id 10 is added in both branches, so it is always present, but its label differs for role
        // 4.
        if(pref.userData.roleId != 4){
            reportList.add(ReportData(10, R.drawable.commission_in_out_icon, "CommissionInOut"))
        } else {
            reportList.add(ReportData(10, R.drawable.commission_in_out_icon, "CommissionIn"))
        }

        reportList.add(ReportData(11, R.drawable.pending_recharge, "Pending Recharge"))
        reportList.add(ReportData(12, R.drawable.dmr_search, "DMR Search Transaction"))


        adapterReport = ReportAdapter(R.layout.list_item_report, this)
        // The view is non-null here because setReportData runs only from onViewCreated through
        // init.
        view!!.findViewById<RecyclerView>(R.id.rvReport).adapter = adapterReport
        adapterReport.addAll(reportList)
    }

    override fun onClick(v: View?) {
        v?.let {
            // llMain is resolved from the other app package's R class
            if(v.id == adnantelecom.mobilerecharge.com.R.id.llMain){
                // The tag holds the adapter position, not the report id; the id comes from the
                // item at that position.
                val pos = v.tag as Int
                val reportData = adapterReport.getItem(pos)
                // The index into this array is ReportData.id. For example, a role 1 user tapping
                // position 3 gets id 9, which selects nav_pending_by_gateway. Adding a report
                // means appending its destination at the index equal to its new id.
                val navIds = intArrayOf(R.id.nav_payment_in, R.id.nav_payment_out, R.id.nav_service_info_by_gateway,
                    R.id.nav_service_wise_sales, R.id.nav_recharge_info_by_gateway, R.id.nav_transaction_report,
                    R.id.nav_login_history, R.id.nav_complain_status, R.id.nav_my_commission, R.id.nav_pending_by_gateway,
                    if (uType.roleId == 4) R.id.nav_commission_in else R.id.nav_commission_in_out,
                    R.id.nav_pending_recharge, R.id.nav_dmr_search_transaction, R.id.nav_my_commission_package)
                // Fires the drawer menu item's action, so navigation reuses whatever MainActivity
                // does for that menu entry.
                MainActivity.mainInstance().findViewById<NavigationView>(R.id.nvMenu).menu.performIdentifierAction(navIds[reportData.id], 0)
            }
        }
    }

    private fun showFragment(fragment : Fragment){
        activity!!.supportFragmentManager.beginTransaction()
            .replace(R.id.fvContainer, fragment)
            .commit()
    }

}
