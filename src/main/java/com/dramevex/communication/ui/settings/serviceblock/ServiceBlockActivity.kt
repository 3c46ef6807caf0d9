/*
 * Shows the blocked services in SettingListActivity's list and adds a Block Service button that
 * opens CreateBlockServiceActivity. The base class does the loading and row rendering through the
 * list() and rowText() overrides.
 */
package com.dramevex.communication.ui.settings.serviceblock

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BlockServiceData
import com.dramevex.communication.ui.comission.SettingListActivity
import com.dramevex.communication.ui.comission.SettingListAdapter

import kotlinx.android.synthetic.main.activity_setting_list.*

import org.jetbrains.anko.startActivity

/**
 * Lists the blocked services (getBlockService()) and opens CreateBlockServiceActivity to block
 * another; the list reloads on return.
 */
class ServiceBlockActivity : SettingListActivity<BlockServiceData>("Service Block") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // tvAdd is hidden by default in the shared layout, so only screens that offer an add
        // action show it.
        tvAdd.text = "Block Service"
        tvAdd.visibility = View.VISIBLE
        tvAdd.setOnClickListener(this)
    }

    /**
     * Only tvAdd is handled here; every other click goes to SettingListActivity's handler.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvAdd -> startActivity<CreateBlockServiceActivity>()
            else -> super.onClick(v)
        }
    }

    /**
     * Supplies the request the base class runs to fill the list.
     */
    override fun list() = requestInterface.getBlockService()

    /**
     * Each row shows four label and value pairs, built into the row text by
     * SettingListAdapter.lines.
     */
    override fun rowText(item: BlockServiceData) = SettingListAdapter.lines(
        "Service" to item.serviceName,
        "Recharge type" to item.rechargeTypeName,
        "User type" to item.userType,
        "Status" to item.status
    )
}
