/*
 * Lists the services for one utility type and opens a bill screen for the one the user picks.
 * newInstance stores the type, title and payment in the arguments, and init reads them back once
 * the view exists. init then attaches the adapter and requests the services for that type. The
 * response either fills the list or shows a not-found message. A row click sends the chosen item
 * as JSON, plus the same three values, to UtilityBillActivity.
 */
package com.jalnodor.ui.home.utility.utilityservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.utilityrecharge.UtilityBillActivity
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.talrenix.ui.home.recharge.prepaid.UtilityRechargeAdapter
import org.jetbrains.anko.internals.AnkoInternals

class UtilityServiceFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned only inside init when all three arguments exist; the response handler and onClick
     * rely on it being set by then.
     */
    private lateinit var utilityAdapter: UtilityRechargeAdapter
    var type: Int = 0
    var title = ""
    var payment = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_utility_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // The list is only set up and loaded when all three arguments are present
        if (arguments != null && arguments!!.containsKey("ARG_UTILITY_TYPE") && arguments != null && arguments!!.containsKey("ARG_UTITITY_TITLE") && arguments != null && arguments!!.containsKey("ARG_UTILITY_PAYMENT")) {
            type = arguments!!.getInt("ARG_UTILITY_TYPE", 0)
            // The non-null assertion throws if the key is present but holds a null string.
            title = arguments!!.getString("ARG_UTITITY_TITLE")!!
            payment = arguments!!.getString("ARG_UTILITY_PAYMENT")!!
            utilityAdapter = UtilityRechargeAdapter(R.layout.list_item_utility_recharge, this)
            // view is non-null here because init is called from onViewCreated.
            val rvRecharge: RecyclerView = view!!.findViewById(R.id.rvRecharge)
            rvRecharge.adapter = utilityAdapter
            callServiceAPI(type)
        }
    }


    companion object {

        /**
         * These keys must match the ones init reads and onClick forwards, or init skips setup and
         * nothing loads.
         */
        fun newInstance(type: Int, title: String, payment: String): UtilityServiceFragment {
            val fragment = UtilityServiceFragment()
            val args = Bundle()
            args.putInt("ARG_UTILITY_TYPE", type)
            args.putString("ARG_UTITITY_TITLE", title)
            args.putString("ARG_UTILITY_PAYMENT", payment)
            fragment.arguments = args
            return fragment
        }
    }


    private fun callServiceAPI(type: Int) {
        with(mCompositeDisposable) {
            add(callApi(requestInterface.serviceByType(type), true).subscribe({
                onServiceResponseSuccess(it)
            }, {
                onResponseFailure(it, true)
            }))
        }
    }

    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {
        // A false status returns early, so both views keep their layout visibility.
        if (onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("ServiceData json++ =>", json)
        val arrayList: ArrayList<ServiceData>? = resp.jsonResult

        val tvNotFound: TextView = view!!.findViewById(R.id.tvNotFound)
        val rvRecharge: RecyclerView = view!!.findViewById(R.id.rvRecharge)
        // A null or empty list, such as zero services, shows only the not-found text and hides the
        // list.
        if (arrayList == null || arrayList.isEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            rvRecharge.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            rvRecharge.visibility = View.VISIBLE
            utilityAdapter.addAll(arrayList)
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        if (v.id == adnantelecom.mobilerecharge.com.R.id.llRecharge) {
            // The cast expects the clicked row's tag to hold its adapter position as an Int, used
            // to fetch the item.
            val index = v.tag as Int
            val serviceData = utilityAdapter.getItem(index)
            // The item is passed as a JSON string; type, title and payment reuse the fragment's
            // argument keys.
            AnkoInternals.internalStartActivity(
                activity!!, UtilityBillActivity::class.java, arrayOf(
                    "ARG_SERVICE_NAME" to Gson().toJson(serviceData),
                    "ARG_UTILITY_TYPE" to type,
                    "ARG_UTITITY_TITLE" to title,
                    "ARG_UTILITY_PAYMENT" to payment
                )
            )
        }
    }
}
