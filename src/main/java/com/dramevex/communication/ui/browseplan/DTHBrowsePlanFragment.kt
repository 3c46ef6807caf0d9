/*
 * Shows a list of DTH plans passed in as a JSON array string. When a plan's select control is
 * tapped, it reads that plan's monthly price and hands the whole-number part to the DTH recharge
 * screen, then closes the browse screen. newInstance stores the JSON in the arguments, and
 * onViewCreated calls init, which builds the adapter, parses the JSON with Gson, and shows either
 * the list or the not-found text. The fragment is the adapter's click listener, so row taps arrive
 * in onClick with the row position in the view tag.
 */
package com.dramevex.communication.ui.browseplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.data.model.DTHBrowsePlanData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.dth.DTHRechargeActivity
import com.dramevex.communication.utils.AppGlobal
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.fragment_popular.view.*

import org.json.JSONObject

class DTHBrowsePlanFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Puts the caller's JSON string in the arguments bundle under the same key init later
         * checks and reads.
         */
        fun newInstance(arData: String): DTHBrowsePlanFragment {
            val fragment = DTHBrowsePlanFragment()
            val args = Bundle().apply {
                putString("ARG_BROWSE_DATA", arData)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in init on every onViewCreated; onClick reads plan items from it, so clicks can
     * only be handled after init has run.
     */
    private lateinit var adapterDTHPlan: DTHBrowseAdapter

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_popular, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {

        // Passing this makes the adapter route row taps to onClick below.
        adapterDTHPlan = DTHBrowseAdapter(R.layout.list_item_dth_plan, this)
        requireView().rvPopular.adapter = adapterDTHPlan

        arguments?.let {
            if (it.containsKey("ARG_BROWSE_DATA")) {
                val gson = Gson()
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // DTHBrowsePlanData objects rather than generic maps.
                val model = gson.fromJson<ArrayList<DTHBrowsePlanData>>(
                    arguments?.getString("ARG_BROWSE_DATA"),
                    object : TypeToken<ArrayList<DTHBrowsePlanData>>() {}.type
                ) as ArrayList<DTHBrowsePlanData>
                // An empty array such as "[]" shows the not-found text and hides the list.
                if (model == null || model.isEmpty()) {
                    requireView().tvNotFound.visibility = View.VISIBLE
                    requireView().rvPopular.visibility = View.GONE
                } else {
                    requireView().tvNotFound.visibility = View.GONE
                    requireView().rvPopular.visibility = View.VISIBLE
                    adapterDTHPlan.addAll(model)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == adnantelecom.mobilerecharge.com.R.id.tvSelect) {
            // The tag is read as the tapped row's adapter position and must have been set as an
            // Int.
            val pos: Int = v.tag as Int
            // The plan's rs text is parsed as a JSON object of prices keyed by period, and only
            // the "1 MONTHS" entry is used.
            val jsonObject = JSONObject(adapterDTHPlan.getItem(pos).rs)
            if (AppGlobal.isNotEmpty(jsonObject.optString("1 MONTHS"))) {
                val data = jsonObject.getString("1 MONTHS")
                // Only the whole-number part of the monthly price is used as the amount
                val parts = data.split(".")

                // For example, "299.50" splits into "299" and "50", and "299" becomes the amount;
                // a price with no dot is passed unchanged.
                if (parts.isNotEmpty()) {
                    DTHRechargeActivity.newInstance().setAmount(parts[0])
                }
            }
            // Runs whether or not an amount was set, so a plan with no monthly price still closes
            // the browse screen.
            DTHBrowsePlanActivity.browseInstance().onBackPressed()
        }
    }
}
