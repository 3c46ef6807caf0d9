/*
 * Shows the money transfer menu and starts a screen for each tile. The llDMR1 tile opens
 * DMR2MoneyTransferActivity and llDMR2 opens DMR1MoneyTransferActivity. The llDMR3 and llDMR4
 * tiles only show a "Coming Soon" toast.
 */
package com.dramevex.communication.ui.moneytransfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.moneytransfer.moneycustomer.DMR1MoneyTransferActivity
import com.dramevex.communication.ui.moneytransfer.moneycustomer.DMR2MoneyTransferActivity

import kotlinx.android.synthetic.main.fragment_money_transfer.view.*

import org.jetbrains.anko.startActivity

class MoneyTransferFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_money_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {

        // init is called from onViewCreated, after onCreateView has returned the view, so view!!
        // is not null at this point.
        view!!.llDMR1.setOnClickListener(this)
        view!!.llDMR2.setOnClickListener(this)
        view!!.llDMR3.setOnClickListener(this)
        view!!.llDMR4.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The ids are matched to screens one by one, so moving a tile in the layout does not
            // change which screen it opens.
            adnantelecom.mobilerecharge.com.R.id.llDMR1 -> {
                activity!!.startActivity<DMR2MoneyTransferActivity>()
            }
            adnantelecom.mobilerecharge.com.R.id.llDMR2 -> {
                activity!!.startActivity<DMR1MoneyTransferActivity>()
            }
            adnantelecom.mobilerecharge.com.R.id.llDMR3 -> {
                Toast.makeText(activity!!, "Coming Soon", Toast.LENGTH_LONG).show()
            }
            adnantelecom.mobilerecharge.com.R.id.llDMR4 -> {
                Toast.makeText(activity!!, "Coming Soon", Toast.LENGTH_LONG).show()
            }
        }
    }

}
