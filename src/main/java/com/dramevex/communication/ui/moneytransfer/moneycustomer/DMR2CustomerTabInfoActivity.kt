/*
 * Shows customer data in a tabbed pager. The customer-data JSON and mobile number from the intent
 * extras go to DMR2MoneyCustomerStatePagerAdapter, whose pages are bound to tabsMoney. The
 * companion keeps a weak handle to the latest instance so that other code can reach it, for
 * example to call setTab.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer

import android.os.Bundle
import android.view.View
import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_customer_tab_info.*
import java.lang.ref.WeakReference

class DMR2CustomerTabInfoActivity : BaseActivity(), View.OnClickListener {
    // main weakly holds the most recently created instance, so a closed screen is not kept.
    // Calling mainInstance before any onCreate throws UninitializedPropertyAccessException.
    companion object {
        private lateinit var main: WeakReference<DMR2CustomerTabInfoActivity>

        fun mainInstance(): DMR2CustomerTabInfoActivity {
            // Throws NullPointerException once the weakly held activity has been
            // garbage-collected.
            return main.get()!!
        }
    }

    private lateinit var adapterPager: DMR2MoneyCustomerStatePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_tab_info)
        init()
    }

    private fun init() {
        main = WeakReference(this)
        // Both extras are required; if either is missing, the pager gets no adapter and shows
        // nothing, though ivClose still works.
        if (intent.hasExtra("ARG_CUSTOMER_DATA") &&
            intent.hasExtra("ARG_MOBILE_NO")
        ) {
            adapterPager = DMR2MoneyCustomerStatePagerAdapter(
                supportFragmentManager,
                intent.getStringExtra("ARG_CUSTOMER_DATA")!!, intent.getStringExtra("ARG_MOBILE_NO")!!
            )
            vpMoney.adapter = adapterPager
            tabsMoney.setupWithViewPager(vpMoney, true)
        }
        ivClose.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivClose -> {
                onBackPressed()
            }
        }
    }

    /**
     * Switches the visible page to pos; for example, setTab(1) shows the second tab. Other code
     * can call it through mainInstance.
     */
    fun setTab(pos: Int) {
        vpMoney.currentItem = pos
    }
}
