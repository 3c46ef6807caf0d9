/*
 * Shows the services of one recharge type and opens a recharge screen for the one tapped.
 * newInstance packs the type id, name and title into the arguments. onViewCreated then calls init,
 * which reads them back, attaches a PrepaidAdapter to the RecyclerView and requests the services
 * for that id. A successful response fills the adapter. A tap reads the row's position tag and
 * starts PrePaidRechargeActivity with the chosen item as JSON plus the same three values.
 */
package com.talrenix.ui.home.recharge.prepaid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.prepaid.PrePaidRechargeActivity
import com.google.gson.Gson

import io.reactivex.functions.Consumer

import org.jetbrains.anko.internals.AnkoInternals

class PrepaidFragment : BaseFragment(), View.OnClickListener {

    /**
     * These three fields hold their defaults until init reads the arguments, and onClick forwards
     * them unchanged.
     */
    var title: String = ""
    var rId: Int = 0
    var rName: String = ""
    private lateinit var prepaidAdapter: PrepaidAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_prepaid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    private fun init() {
        // All three keys are required. If any is missing, no adapter is created and no request is
        // sent, so the list stays empty.
        if (arguments != null && arguments!!.containsKey("ARG_RECHARGE_ID") && arguments!!.containsKey("ARG_RECHARGE_NAME") && arguments!!.containsKey("ARG_TITLE")) {
            rId = arguments!!.getInt("ARG_RECHARGE_ID")
            rName = arguments!!.getString("ARG_RECHARGE_NAME")!!
            title = arguments!!.getString("ARG_TITLE")!!

            prepaidAdapter = PrepaidAdapter(R.layout.list_item_prepaid, this)
            // view is non-null here because init only runs from onViewCreated, after onCreateView
            // has returned the inflated layout.
            view!!.findViewById<RecyclerView>(R.id.rvRecharge).adapter = prepaidAdapter
            callServiceAPI(rId)
        }

    }

    private fun callServiceAPI(rechargeId: Int) {
        // The subscription is kept in mCompositeDisposable. Results go to onServiceResponseSuccess
        // and errors to onResponseFailure.
        mCompositeDisposable.add(callApi(requestInterface.serviceByType(rechargeId), true)
                .subscribe(Consumer {
                    onServiceResponseSuccess(it)
                },
                        Consumer {
                            onResponseFailure(it, true)
                        }))
    }

    private fun onServiceResponseSuccess(resp: BaseResponse<ArrayList<ServiceData>>) {
        // When onStatusFalse returns true, the response is not used for the list.
        if (onStatusFalse(resp, true)) return
        // A success without a list shows no services, as an empty list does.
        prepaidAdapter.addAll(resp.jsonResult ?: ArrayList())
    }

    override fun onClick(v: View?) {
        if (v != null)
            when (v.id) {
                adnantelecom.mobilerecharge.com.R.id.llRecharge -> {
                    // The adapter stores the item position in the view's tag
                    val position: Int = v.tag as Int
                    val item = prepaidAdapter.getItem(position)
                    // The extras are the tapped item serialized to JSON by Gson, followed by rId,
                    // rName and title, so the next screen receives the same recharge context this
                    // fragment was built with.
                    AnkoInternals.internalStartActivity(
                            requireActivity(), PrePaidRechargeActivity::class.java,
                            arrayOf(
                                    Pair("ARG_SERVICE_NAME", Gson().toJson(item)),
                                    Pair("ARG_RECHARGE_ID", rId),
                                    Pair("ARG_RECHARGE_NAME", rName),
                                    Pair("ARG_TITLE", title)
                            )
                    )
                }
            }
    }

    companion object {

        /**
         * The keys written here must match the ones init checks for, otherwise init does nothing.
         */
        fun newInstance(rId: Int, rName: String, title: String): PrepaidFragment {
            val fragment = PrepaidFragment()
            val args = Bundle()
            args.putInt("ARG_RECHARGE_ID", rId)
            args.putString("ARG_RECHARGE_NAME", rName)
            args.putString("ARG_TITLE", title)
            fragment.arguments = args
            return fragment
        }
    }

}
