/*
 * A fragment with a member-type field that opens a centred dialog listing four fixed member types
 * when tapped; tapping a row writes that type back into the field and closes the dialog. The
 * fragment itself is the click listener for both the field and the dialog rows, so onClick tells
 * them apart by view id. The dialog and adapter are lateinit and are rebuilt on every showDialog
 * call, and a row click relies on the row's tag holding its list position.
 */
package com.dramevex.communication.ui.enquiry

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseFragment

class EnquiryFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enquiry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // view!! holds here because init is only called from onViewCreated, once the inflated view
        // exists.
        view!!.findViewById<TextView>(R.id.tvMember).setOnClickListener(this)
    }


    private lateinit var dialogMember: Dialog
    private lateinit var adapterMember: MemberTypeAdapter

    /**
     * Each call creates a new dialog and adapter and replaces the previous references, so onClick
     * always reads the most recently shown list.
     */
    private fun showDialog() {
        dialogMember = Dialog(activity!!)
        dialogMember.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogMember.setCancelable(true)
        dialogMember.setContentView(R.layout.dialog_member_type)

        val memberList = ArrayList<String>()
        memberList.add("Super Distributor")
        memberList.add("Distributor")
        memberList.add("Retailer")
        memberList.add("End User")

        // Passing this routes row clicks back to this fragment's onClick, under the tvName branch.
        adapterMember = MemberTypeAdapter(R.layout.list_item_member_type, this)
        dialogMember.findViewById<RecyclerView>(R.id.rvMember).adapter = adapterMember
        // List order becomes position order, so position 1 maps to "Distributor".
        adapterMember.addAll(memberList)

        val window = dialogMember.window
        val wlp = window?.attributes
        wlp?.gravity = Gravity.CENTER
        if (wlp != null) wlp.flags = wlp.flags
        window?.attributes = wlp
        // Set after setContentView so the dialog spans the full width and only as tall as its
        // content.
        dialogMember.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialogMember.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.tvMember -> {
                showDialog()
            }
            adnantelecom.mobilerecharge.com.R.id.tvName -> {
                // The row's tag must hold its position as an Int; for example, tag 2 selects
                // "Retailer".
                val position = v?.tag as Int
                // These isInitialized checks keep a row click from touching the lateinit
                // properties before showDialog has ever assigned them.
                if (this::adapterMember.isInitialized) {
                    view!!.findViewById<TextView>(R.id.tvMember).text = adapterMember.getItem(position)
                }
                if (this::dialogMember.isInitialized) {
                    if (dialogMember.isShowing) {
                        dialogMember.dismiss()
                    }
                }
            }
        }
    }

}
