/*
 * Shows a menu of outstanding-voucher screens. After the view is created, init makes this fragment
 * the click listener for four rows. It hides three of them when the stored user's roleId is 4,
 * which leaves only the own-voucher row. onClick matches the tapped view's id and opens the
 * matching activity through Anko's internalStartActivity.
 */
package com.jalnodor.ui.home.outstanding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseFragment
import com.jalnodor.ui.home.outstanding.Outstandingwalletlist.OutStandingWalletListActivity
import com.jalnodor.ui.home.outstanding.addoutstanding.AddOutStandingActivity
import com.jalnodor.ui.home.outstanding.childoutstanding.ChildOutStandingActivity
import com.jalnodor.ui.home.outstanding.outstandingvoucher.OutStandingVoucherActivity
import kotlinx.android.synthetic.main.fragment_outstanding.*
import org.jetbrains.anko.internals.AnkoInternals

class OutstandingFragment : BaseFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_outstanding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        llAddOutStandingVoucher.setOnClickListener(this)
        llChildOutstanding.setOnClickListener(this)
        llMyOutstandingWalletList.setOnClickListener(this)
        llMyOutstandingVoucher.setOnClickListener(this)


        // Only roleId 4 is checked here, so any other role sees all four rows.
        if(pref.userData.roleId == 4){
            llAddOutStandingVoucher.visibility =View.GONE
            llChildOutstanding.visibility =View.GONE
            llMyOutstandingWalletList.visibility =View.GONE
        }
    }

    override fun onClick(v: View?) {
        // The ids come from the adnantelecom.mobilerecharge.com R class, not the imported
        // com.dramevex.communication.R. A null view or an unmatched id does nothing.
        when (v?.id) {
            // The empty Pair array starts the activity with no intent extras.
            adnantelecom.mobilerecharge.com.R.id.llAddOutStandingVoucher -> AnkoInternals.internalStartActivity(requireActivity(), AddOutStandingActivity::class.java, emptyArray<Pair<String, Any?>>())
            adnantelecom.mobilerecharge.com.R.id.llChildOutstanding -> AnkoInternals.internalStartActivity(requireActivity(), ChildOutStandingActivity::class.java, emptyArray<Pair<String, Any?>>())
            adnantelecom.mobilerecharge.com.R.id.llMyOutstandingWalletList -> AnkoInternals.internalStartActivity(requireActivity(), OutStandingWalletListActivity::class.java, emptyArray<Pair<String, Any?>>())
            adnantelecom.mobilerecharge.com.R.id.llMyOutstandingVoucher -> AnkoInternals.internalStartActivity(requireActivity(), OutStandingVoucherActivity::class.java, emptyArray<Pair<String, Any?>>())
        }
    }
}
