/*
 * Hosts a tabbed pager of customer screens built from the customer data and mobile number passed
 * in the launching intent. On creation the activity stores itself in a static weak reference, so other
 * code can reach it through mainInstance and switch pages with setTab. The close icon acts like
 * the back button.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer

import android.os.Bundle
import android.view.View

import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_customer_tab_info.*
import java.lang.ref.WeakReference

class CustomerTabInfoActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Weakly holds the most recently created instance, so a closed screen is not kept.
         * mainInstance throws if it is called before any onCreate has run.
         */
        private lateinit var main: WeakReference<CustomerTabInfoActivity>
        fun mainInstance(): CustomerTabInfoActivity{
            return main.get()!!
        }
    }

    private lateinit var adapterPager: MoneyCustomerStatePagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_tab_info)

        init()
    }

    private fun init() {
        main = WeakReference(this)
        // Both extras must be present. Otherwise the pager gets no adapter and the tabs stay
        // empty.
        if (intent.hasExtra("ARG_CUSTOMER_DATA") && intent.hasExtra("ARG_MOBILE_NO")) {
            adapterPager = MoneyCustomerStatePagerAdapter(supportFragmentManager, intent.getStringExtra("ARG_CUSTOMER_DATA")!!, intent.getStringExtra("ARG_MOBILE_NO")!!)
            vpMoney.adapter = adapterPager
            tabsMoney.setupWithViewPager(vpMoney, true)
        }
        ivClose.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                onBackPressed()
            }
        }
    }

    // pos is a zero-based page index, so setTab(1) shows the second page.
    fun setTab(pos: Int) {
        vpMoney.currentItem = pos
    }


}
