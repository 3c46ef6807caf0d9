/*
 * Shows the signed-in user's DMR commission slabs in a list. Once the view exists, init attaches a
 * DMRSlabAdapter to rvDmrSlab and requests the plan for the stored user id. The response either
 * shows the not-found text or fills the adapter. The request's subscription is added to
 * mCompositeDisposable.
 */
package com.jalnodor.ui.home.dmrslab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DMRSlab
import com.dramevex.communication.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_dmr_slab.*

class DMRSlabFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dmr_slab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs here rather than in onCreateView because the synthetic view references need
        // the inflated view.
        init()
    }

    private fun init() {
        adapterDMRSlab = DMRSlabAdapter(R.layout.list_item_dmr_slab, this)
        rvDmrSlab.adapter = adapterDMRSlab
        callDMRSlabAPI()
    }

    private fun callDMRSlabAPI() {
        // Throws a NullPointerException if the stored user data has no userId.
        val userId = pref.userData.userId!!
        mCompositeDisposable.add(
            callApi(requestInterface.GetmyDMRCommissionPlan(userId), true).subscribe({ resp ->
                onDMRSlabRespSuccess(resp)
            }, { e -> onResponseFailure(e, true) })
        )
    }

    private fun onDMRSlabRespSuccess(resp: BaseResponse<ArrayList<DMRSlab>>) {
        // Returns early when onStatusFalse reports a failed status, so neither view's visibility
        // changes.
        if (super.onStatusFalse(resp, true)) return
        val list = resp.jsonResult
        if (list.isNullOrEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            rvDmrSlab.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            rvDmrSlab.visibility = View.VISIBLE
            adapterDMRSlab.addAll(list)
        }
    }

    override fun onClick(v: View?) {

    }

    private lateinit var adapterDMRSlab: DMRSlabAdapter

}
