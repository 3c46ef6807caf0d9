/*
 * Shows a menu of gateway features in which each of four rows opens its own activity through
 * Anko's startActivity, and the back icon closes the screen. All clicks go through one onClick
 * that switches on the view id.
 */
package com.dramevex.communication.ui.gateway

import adnantelecom.mobilerecharge.com.R
import android.os.Bundle
import android.view.View
import com.dramevex.communication.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_gateway.*
import org.jetbrains.anko.startActivity

class GatewayActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dramevex.communication.R.layout.activity_gateway)
        init()
    }

    private fun init() {
        tvTitle.text = "Gateway"
        ivBack.setOnClickListener(this)
        llGateWay.setOnClickListener(this)
        llGateWayInfo.setOnClickListener(this)
        llAddGateWayRecharge.setOnClickListener(this)
        llGateWaySettings.setOnClickListener(this)
    }

    /**
     * A click whose id matches none of the branches does nothing. The started activities receive
     * no extras.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.llGateWay -> {
                startActivity<AddGatewayActivity>()
            }
            R.id.llGateWayInfo -> {
                startActivity<GatewayInfoActivity>()
            }
            R.id.llAddGateWayRecharge -> {
                startActivity<RechargeGatewayActivity>()
            }
            R.id.llGateWaySettings -> {
                startActivity<GatewaySettingsActivity>()
            }
        }
    }
}
