/*
 * Presents the commission menu and routes each tap to the matching screen. After inflating the
 * layout, one click listener (this activity) is attached to the back arrow and to ten rows: a
 * create row and a list row for each of incentive, surcharge, DMR charge, general commission and
 * personal commission. The click handler reads the tapped view's id and either goes back or starts
 * the matching activity with no extras.
 */
package com.dramevex.communication.ui.comission

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.comission.dmrcharge.CreateDMRChargeActivity
import com.dramevex.communication.ui.comission.dmrcharge.DMRChargeListActivity
import com.dramevex.communication.ui.comission.general.CreateGeneralCommissionActivity
import com.dramevex.communication.ui.comission.general.GeneralListActivity
import com.dramevex.communication.ui.comission.insentive.CreateIncentiveActivity
import com.dramevex.communication.ui.comission.insentive.IncentiveListActivity
import com.dramevex.communication.ui.comission.personal.CreatePersonalCommissionActivity
import com.dramevex.communication.ui.comission.personal.PersonalCommiListActivity
import com.dramevex.communication.ui.comission.surcharge.CreateSurchargeActivity
import com.dramevex.communication.ui.comission.surcharge.SurchargeListActivity

import kotlinx.android.synthetic.main.activity_commission.*

import org.jetbrains.anko.startActivity

class CommissionActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commission)
        init()
    }
    /**
     * Must run after setContentView, because the synthetic view properties look up views in the
     * inflated layout; called earlier, they would find no views and throw.
     */
    private fun init() {
        tvTitle.text = getString(R.string.commission)
        ivBack.setOnClickListener(this)
        llCreateInsentive.setOnClickListener(this)
        llInsentiveList.setOnClickListener(this)
        llCreateSurcharge.setOnClickListener(this)
        llSurchargeList.setOnClickListener(this)
        llCreateDMR.setOnClickListener(this)
        llDMRList.setOnClickListener(this)
        llCreateGeneral.setOnClickListener(this)
        llGeneralList.setOnClickListener(this)
        llCreatePersonal.setOnClickListener(this)
        llPersonalList.setOnClickListener(this)
    }
    /**
     * Every registered view shares this single handler, so the when on v?.id is the only dispatch
     * point. A null view or an unmatched id matches no branch and does nothing. Each start leaves
     * this menu on the back stack, so returning from any screen lands here again.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            // Back just defers to the normal back behaviour, which finishes this menu.
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
            adnantelecom.mobilerecharge.com.R.id.llCreateInsentive -> startActivity<CreateIncentiveActivity>()
            adnantelecom.mobilerecharge.com.R.id.llInsentiveList -> startActivity<IncentiveListActivity>()
            adnantelecom.mobilerecharge.com.R.id.llCreateSurcharge -> startActivity<CreateSurchargeActivity>()
            adnantelecom.mobilerecharge.com.R.id.llSurchargeList -> startActivity<SurchargeListActivity>()
            adnantelecom.mobilerecharge.com.R.id.llCreateDMR -> startActivity<CreateDMRChargeActivity>()
            adnantelecom.mobilerecharge.com.R.id.llDMRList -> startActivity<DMRChargeListActivity>()
            adnantelecom.mobilerecharge.com.R.id.llCreateGeneral -> startActivity<CreateGeneralCommissionActivity>()
            adnantelecom.mobilerecharge.com.R.id.llGeneralList -> startActivity<GeneralListActivity>()
            adnantelecom.mobilerecharge.com.R.id.llCreatePersonal -> startActivity<CreatePersonalCommissionActivity>()
            adnantelecom.mobilerecharge.com.R.id.llPersonalList -> startActivity<PersonalCommiListActivity>()
        }
    }
}
