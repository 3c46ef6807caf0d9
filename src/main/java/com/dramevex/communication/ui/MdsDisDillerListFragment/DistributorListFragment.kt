/*
 * Adds a distributor spinner in front of the inherited list and uses whether its adapter exists as
 * a two-phase switch. The first loadList call fetches the logged-in user's child users into the
 * spinner. Setting the spinner's adapter makes the Spinner report its first entry as selected,
 * which stores that id and calls loadList again. The second call fetches that distributor's users
 * into the inherited list. Later reloads, such as the one after an update, fetch the chosen
 * distributor's users again.
 */
package com.dramevex.communication.ui.MdsDisDillerListFragment

import android.view.View
import android.widget.AdapterView

import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.gateway.UserByTypeSpinnerAdapter

import kotlinx.android.synthetic.main.fragment_mds_list.*

/**
 * The MDS's dealer list: the MDS picks one of its distributors and sees that distributor's
 * dealers.
 */
class DistributorListFragment : MdsDisDealerListFragment(), AdapterView.OnItemSelectedListener {

    private lateinit var adapterDistributor: UserByTypeSpinnerAdapter
    // Text id of the chosen distributor. The toInt() call in loadList throws NumberFormatException
    // if the selected row's id is not numeric.
    private var distId = "0"

    override fun loadList() {
        if (!::adapterDistributor.isInitialized) {
            llDistributor.visibility = View.VISIBLE
            mCompositeDisposable.add(
                callApi(requestInterface.userByParentId(pref.userData.userId.toString()), true)
                    .subscribe({ onDistributorResponseSuccess(it) }, { onResponseFailure(it, true) })
            )
        } else {
            callUserListAPI(requestInterface.ChildUserByParentId(distId.toInt(), pref.userData.userId!!))
        }
    }

    private fun onDistributorResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
        if (super.onStatusFalse(resp, true)) return
        val list = resp.jsonResult
        // With no distributors, the spinner gets no adapter, so loadList stays in its first phase
        // and no dealer request is made.
        if (list.isNullOrEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            rvMDS.visibility = View.GONE
            return
        }
        adapterDistributor = UserByTypeSpinnerAdapter(list, activity!!)
        spDistributor.adapter = adapterDistributor
        spDistributor.onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        distId = (adapterDistributor.getItem(pos) as UserTypeData).id!!
        loadList()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
