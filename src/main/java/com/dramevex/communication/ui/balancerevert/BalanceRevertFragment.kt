package com.dramevex.communication.ui.balancerevert

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.ui.balancetransfer.BalanceTransferFragment

import io.reactivex.Observable

/**
 * The balance transfer screen run the other way: takes balance back from the picked user into the
 * logged-in user's wallet.
 */
class BalanceRevertFragment : BalanceTransferFragment() {

    override fun walletRequest(params: HashMap<String, String>, userId: String, childId: String): Observable<BaseResponse<String>> {
        params[getString(R.string.param_fromId)] = childId
        params[getString(R.string.param_toId)] = userId
        return requestInterface.userWalletRevert(params)
    }
}
