/*
 * Shows a list of popular recharge plans parsed from a JSON array string argument. When a plan is
 * tapped, its rs value goes unchanged as the amount to the prepaid or postpaid recharge screen,
 * chosen by the prepaid preference, and the browse screen then closes. Setup follows the same
 * order: newInstance stores the JSON, onViewCreated calls init, and init builds the adapter and
 * fills it or shows the not-found text. The fragment is the adapter's click listener, and the
 * tapped row position comes from the view tag.
 */
package com.dramevex.communication.ui.browseplan

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BrowsePlanData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.postpaid.PostPaidRechargeActivity
import com.dramevex.communication.ui.prepaid.PrePaidRechargeActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.fragment_popular.view.*

class PopularFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Stores the JSON string under the key that init checks before parsing.
         */
        fun newInstance(arData: String): PopularFragment {
            val fragment = PopularFragment()
            val args = Bundle().apply {
                putString("ARG_BROWSE_DATA", arData)
            }
            fragment.arguments = args
            return fragment
        }
    }

    // Assigned in init and read in onClick, so item lookups depend on init having run first.
    private lateinit var adapterPopular: PopularAdapter
    private var dialog: Dialog? = null

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_popular, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // The fragment is given as the adapter's listener, so select taps reach onClick.
        adapterPopular = PopularAdapter(R.layout.list_item_popular, this)
        requireView().rvPopular.adapter = adapterPopular

        arguments?.let {
            if (it.containsKey("ARG_BROWSE_DATA")) {
                val gson = Gson()
                // The TypeToken keeps the generic element type so Gson creates BrowsePlanData
                // elements.
                val model = gson.fromJson<ArrayList<BrowsePlanData>>(
                    arguments?.getString("ARG_BROWSE_DATA"),
                    object : TypeToken<ArrayList<BrowsePlanData>>() {}.type
                ) as ArrayList<BrowsePlanData>
                // An empty list hides the list view and shows the not-found text instead.
                if (model == null || model.isEmpty()) {
                    requireView().tvNotFound.visibility = View.VISIBLE
                    requireView().rvPopular.visibility = View.GONE
                } else {
                    requireView().tvNotFound.visibility = View.GONE
                    requireView().rvPopular.visibility = View.VISIBLE
                    adapterPopular.addAll(model)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == adnantelecom.mobilerecharge.com.R.id.tvSelect) {
            // The tag must hold the row's adapter position as an Int.
            val pos: Int = v.tag as Int
            // The prepaid preference picks which recharge screen receives the amount.
            if (pref.isPrePaid()) {
                // Unlike the DTH list, the rs text is passed whole, decimals included; the !!
                // throws if the plan has no rs.
                PrePaidRechargeActivity.newInstance().setAmount(adapterPopular.getItem(pos).rs!!)
            } else {
                PostPaidRechargeActivity.newInstance().setAmount(adapterPopular.getItem(pos).rs!!)
            }
            // Closes the browse screen after either branch.
            BrowsePlanActivity.browseInstance().onBackPressed()
        }
    }
}
