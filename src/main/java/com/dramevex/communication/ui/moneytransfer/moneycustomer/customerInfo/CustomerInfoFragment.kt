/*
 * Shows a money-transfer customer's mobile number, name, sender id and remaining and used limits,
 * taken from a JSON string in the fragment arguments. newInstance stores the JSON and the mobile
 * number in the argument bundle. Once the layout is inflated, onViewCreated calls init, which
 * parses the JSON with Gson into MoneyData and copies its fields into the text views.
 */
package com.dramevex.communication.ui.moneytransfer.moneycustomer.customerInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dramevex.communication.R
import com.dramevex.communication.data.model.MoneyData
import com.dramevex.communication.ui.base.BaseFragment
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_customer_info.*

class CustomerInfoFragment : BaseFragment() {

    companion object {
        /**
         * Both values go under the fixed keys that init reads back, so the fragment has to be
         * built here for init to find them.
         */
        fun newInstance(custInfo: String, mNo : String): CustomerInfoFragment {
            val fragment = CustomerInfoFragment()
            val args = Bundle();
            args.putString("ARG_CUSTOMER_DATA", custInfo)
            args.putString("ARG_MOBILE_NO", mNo)
            fragment.arguments = args

            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_customer_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    private fun init() {
        // If either key is absent, init returns before parsing and every text view keeps its
        // layout default.
        if (arguments?.containsKey("ARG_CUSTOMER_DATA") != true)
            return

        if (arguments?.containsKey("ARG_MOBILE_NO") != true)
            return

        val gson = Gson()
        // Gson maps the JSON onto MoneyData by field name, so the keys in the string must match
        // names such as sender_name and remaining_limit.
        val data = gson.fromJson(arguments?.getString("ARG_CUSTOMER_DATA"), MoneyData::class.java)
        tvMobileNo.text = arguments?.getString("ARG_MOBILE_NO")
        tvUserName.text = data.sender_name
        tvSenderId.text = data.sender_id
        tvRemain.text = data.remaining_limit
        tvUsed.text = data.consumed_limit
    }
}
