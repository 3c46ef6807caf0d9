package com.dramevex.communication.ui.kycupload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dramevex.communication.R
import com.dramevex.communication.ui.base.BaseFragment

/**
 * HomeFragment's "KYC Upload" entry (no tile adds that label). RequestInterface declares no KYC
 * endpoint, so this screen has nothing to send and only shows its layout.
 */
class KYCUploadFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kyc_upload, container, false)
    }
}
