/*
 * Keeps the chosen document's Uri and display name between the picker result and the upload. A tap
 * on choose opens the system picker. onActivityResult stores the Uri and looks up its name. A tap
 * on upload is refused with an alert until a Uri exists; otherwise callKycUploadAPI reads and
 * encodes the file, and onUploadSuccess shows the server message.
 */
package com.dramevex.communication.ui.kycupload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.utils.AppGlobal

import kotlinx.android.synthetic.main.fragment_kyc_upload.*

/**
 * HomeFragment's "KYC Upload" tile: the user picks a document with the system picker, sees its
 * name, and uploads it for the user's id, its content sent as Base64 text; the answer is shown.
 */
class KYCUploadFragment : BaseFragment(), View.OnClickListener {

    // Null until a pick succeeds; the upload tap checks it.
    private var fileUri: Uri? = null
    // Stays empty if the picked item's display name cannot be read.
    private var fileName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kyc_upload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvChooseFile.setOnClickListener(this)
        tvUpload.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvChooseFile -> {
                // Accepts any MIME type but only items that can be opened as a stream; the request
                // code is 1.
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 1)
            }
            R.id.tvUpload -> {
                if (fileUri == null) {
                    AppGlobal.alertDialog(activity!!, getString(R.string.please_choose_document))
                } else {
                    callKycUploadAPI()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without a Uri, leaves the previous choice in place.
        if (resultCode == Activity.RESULT_OK && data?.data != null) {
            fileUri = data.data
            // Asks the provider for the display name. If the cursor is null or has no row,
            // fileName keeps its earlier value.
            activity!!.contentResolver.query(fileUri!!, null, null, null, null)?.use {
                if (it.moveToFirst()) fileName = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
            }
            tvFileName.text = fileName
        }
    }

    private fun callKycUploadAPI() {
        // Reads the whole file into memory; a null stream throws at !!.
        val bytes = activity!!.contentResolver.openInputStream(fileUri!!)!!.use { it.readBytes() }
        val param = HashMap<String, String>()
        param[getString(R.string.param_UserId)] = pref.userData.userId.toString()
        param[getString(R.string.param_FileName)] = fileName
        // NO_WRAP omits line breaks, so the value is one unbroken string about 4/3 the file size:
        // 3,000 bytes become 4,000 characters.
        param[getString(R.string.param_FileContent)] = Base64.encodeToString(bytes, Base64.NO_WRAP)
        mCompositeDisposable.add(
            callApi(requestInterface.kycUpload(param), true)
                .subscribe({ onUploadSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    private fun onUploadSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, true)) return
        AppGlobal.alertSuccessDialog(activity!!, resp.message!!)
    }
}
