/*
 * Shows a customer's mobile number, first and last name and remaining limit, taken from a JSON
 * string in the fragment arguments. newInstance stores the JSON and the mobile number in the
 * argument bundle. After the view exists, init parses the JSON with Gson into DMR2ValidateData and
 * reads its nested data object. If that object is null, nothing is shown.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer.customerInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dramevex.communication.R
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.ui.base.BaseFragment
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_dmr2_customer_info.*

class DMR2CustomerInfoFragment : BaseFragment() {

    companion object {
        /**
         * The argument keys match the ones init checks, so instances must come from this method.
         */
        fun newInstance(custInfo: String, mNo : String): DMR2CustomerInfoFragment {
            val fragment = DMR2CustomerInfoFragment()
            val args = Bundle();
            args.putString("ARG_CUSTOMER_DATA", custInfo)
            args.putString("ARG_MOBILE_NO", mNo)
            fragment.arguments = args

            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dmr2_customer_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    private fun init() {
        // Init leaves the views untouched unless both arguments are present.
        if (arguments?.containsKey("ARG_CUSTOMER_DATA") != true)
            return

        if (arguments?.containsKey("ARG_MOBILE_NO") != true)
            return

        val gson = Gson()
        // Only the nested data object is kept; the outer wrapper is dropped right after parsing.
        val data = gson.fromJson(arguments?.getString("ARG_CUSTOMER_DATA"), DMR2ValidateData::class.java).data
        // A wrapper with no data object, for example a JSON string with no data field, ends init
        // here and sets no view, not even the mobile number.
        if(data==null)
            return

        tvMobileNo.text = arguments?.getString("ARG_MOBILE_NO")
        // firstName, lastName and limitLeft must all be present; each !! throws a
        // NullPointerException if its field is null.
        tvFName.text = data.firstName!!
        tvLName.text = data.lastName!!
        // limitLeft is turned into text with toString before display.
        tvLimit.text = data.limitLeft!!.toString()
    }
}
