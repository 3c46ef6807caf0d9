/*
 * onViewCreated builds the row adapter first and then calls loadList. loadList's request is
 * subscribed through callUserListAPI and ends in onUserListResponseSuccess, which fills that
 * adapter. onClick expects each clicked view's tag to be its row position and uses it to fetch the
 * row from the adapter. The update dialog posts the edited names and email through
 * callUpdateUserAPI. A reply that passes onStatusFalse reloads through loadList, so a subclass
 * that overrides loadList also controls the reload.
 */
package com.dramevex.communication.ui.MdsDisDillerListFragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_mds_list.*

/**
 * Lists users of one type (2 MDS, 3 distributor, 4 dealer): admin sees every user of the type,
 * other roles their own child users. Rows expand for details; the users one level below the
 * logged-in user can be updated.
 */
open class MdsDisDealerListFragment : BaseFragment(), View.OnClickListener {

    // Protected and lateinit. onViewCreated builds it before calling loadList, because every list
    // reply is added to it.
    protected lateinit var adapterMDS: MDSAdapter

    companion object {
        /**
         * The only place ARG_USER_TYPE is set. The base loadList reads it with arguments!!, so an
         * instance created any other way throws when the roleId 1 branch runs.
         */
        fun newInstance(type: Int): MdsDisDealerListFragment {
            val fragment = MdsDisDealerListFragment()
            val args = Bundle()
            args.putInt("ARG_USER_TYPE", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mds_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is passed to the adapter as the click listener, which is how row clicks
        // reach onClick.
        adapterMDS = MDSAdapter(R.layout.list_item_mds, this)
        rvMDS.adapter = adapterMDS
        loadList()
    }

    protected open fun loadList() {
        // For any roleId other than 1, ARG_USER_TYPE is not read; the request is keyed only by the
        // user's own id.
        if (pref.userData.roleId == 1) {
            callUserListAPI(requestInterface.usersByType(arguments!!.getInt("ARG_USER_TYPE")))
        } else {
            callUserListAPI(requestInterface.userByParentId(pref.userData.userId.toString()))
        }
    }

    // DistributorListFragment also sends its dealer request through here, so both lists share one
    // display path. The subscription is added to mCompositeDisposable.
    protected fun callUserListAPI(observable: Observable<BaseResponse<ArrayList<UserTypeData>>>) {
        mCompositeDisposable.add(
            callApi(observable, true)
                .subscribe({ onUserListResponseSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onUserListResponseSuccess(resp: BaseResponse<ArrayList<UserTypeData>>) {
        if (super.onStatusFalse(resp, true)) return
        // Logs the whole reply as JSON through Gson before any rows are shown.
        AppLogger.e("UserTypeData json++ =>", Gson().toJson(resp))
        val list = resp.jsonResult
        // A null or empty list shows tvNotFound and hides the RecyclerView, and the adapter is not
        // touched.
        if (list.isNullOrEmpty()) {
            tvNotFound.visibility = View.VISIBLE
            rvMDS.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            rvMDS.visibility = View.VISIBLE
            adapterMDS.addAll(list)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivMoreLess, R.id.llMDSMain -> {
                // The tag is cast to Int, so every view wired to this listener must carry its row
                // position as its tag, or the cast throws ClassCastException.
                val pos = v.tag as Int
                val obj = adapterMDS.getItem(pos)
                // isMore defaults to false in UserTypeData; the !! throws if it is null.
                // update(pos, obj) hands the toggled row back to the adapter.
                obj.isMore = !obj.isMore!!
                adapterMDS.update(pos, obj)
            }
            R.id.ivUpdate -> {
                alertUpdateDialog(adapterMDS.getItem(v.tag as Int))
            }
        }
    }

    private fun alertUpdateDialog(user: UserTypeData) {
        val dialog = Dialog(activity!!)
        // Android requires requestFeature to be called before setContentView, so this order must
        // stay. The transparent drawable replaces the window's default background.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_update_user)
        dialog.setCanceledOnTouchOutside(true)
        val evFirstName = dialog.findViewById<EditText>(R.id.evFirstName)
        val evLastName = dialog.findViewById<EditText>(R.id.evLastName)
        val evEmailId = dialog.findViewById<EditText>(R.id.evEmailId)
        dialog.findViewById<TextView>(R.id.tvTitle).text = user.userName
        evFirstName.setText(user.firstName)
        evLastName.setText(user.lastName)
        evEmailId.setText(user.email)
        dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // First and last name are required after trimming; the email may be empty and is sent
            // trimmed.
            if (evFirstName.text.toString().trim().isEmpty()) {
                AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_firstname))
            } else if (evLastName.text.toString().trim().isEmpty()) {
                AppGlobal.alertDialog(activity!!, getString(R.string.please_enter_lastname))
            } else {
                val params = HashMap<String, String>()
                params[getString(R.string.param_FirstName)] = evFirstName.text.toString().trim()
                params[getString(R.string.param_LastName)] = evLastName.text.toString().trim()
                params[getString(R.string.param_Email)] = evEmailId.text.toString().trim()
                // user.id!! throws if the row has no id. The dialog closes at once, before the
                // server replies, and the outcome shows through onUpdateResponseSuccess or
                // onResponseFailure.
                callUpdateUserAPI(user.id!!, params)
                dialog.dismiss()
            }
        }
        AppGlobal.setLayoutParams(dialog)
        dialog.show()
    }

    private fun callUpdateUserAPI(id: String, params: HashMap<String, String>) {
        mCompositeDisposable.add(
            callApi(requestInterface.updateMDSUser(id, params), true)
                .subscribe({ onUpdateResponseSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onUpdateResponseSuccess(resp: BaseResponse<String>) {
        if (super.onStatusFalse(resp, true)) return
        // message!! throws if a reply that passed onStatusFalse has no message. The reload goes
        // through loadList, which in DistributorListFragment fetches the chosen distributor's
        // users again.
        AppGlobal.alertSuccessDialog(activity!!, resp.message!!)
        loadList()
    }
}
