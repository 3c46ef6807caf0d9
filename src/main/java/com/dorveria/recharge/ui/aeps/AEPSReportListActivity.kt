/*
 * Shows a paged list of AEPS transaction records for a date range, and optionally a customer
 * mobile number, read from the launch intent. The list loads from the server in pages of ten as
 * the user scrolls. init reads the extras and builds the adapter, whose bottom-reached callback
 * asks for the next page; callSearchRechargeAPI sends each request and onResponseSuccess fills the
 * adapter or shows the empty message. Row clicks reach onClick with the row position held in the
 * view tag, and can expand a row, run a status check, or open a receipt dialog. That dialog can be
 * drawn into a one-page PDF, saved under the app's files directory and offered to other apps
 * through a content URI.
 */
package com.dorveria.recharge.ui.aeps

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.pdf.PrintedPdfDocument
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.dramevex.communication.R
import com.dramevex.communication.data.model.AEPSListData
import com.dramevex.communication.data.model.AEPSStatusData
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.searchrecharge.AEPSAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.utils.OnBottomReachedListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.makeramen.roundedimageview.RoundedImageView

import kotlinx.android.synthetic.main.activity_aepsreport_list.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class AEPSReportListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled from the launch intent in init; an empty mNo means the request carries no customer
     * mobile number.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    private var mNo: String = ""

    /**
     * Assigned only when all three intent extras are present, so it stays uninitialised otherwise.
     */
    private lateinit var aepsAdapter: AEPSAdapter

    /**
     * Screen size in pixels, filled by getWH during init and used as the PDF page width and height
     * in createDocPDF; both are 0 until then.
     */
    var deviceHeight: Int = 0
    var deviceWidth: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aepsreport_list)
        init()
    }

    private fun init() {
        tvTitle.text = "AEPSList"
        ivBack.setOnClickListener(this)
        // Unless all three extras are present, no adapter is built and no page is requested; the
        // !! throws if an extra exists but does not hold a string.
        if (intent.hasExtra("ARG_START_DATE") && intent.hasExtra("ARG_END_DATE") &&
                intent.hasExtra("ARG_MOBILE_NO")) {
            startDate = intent.getStringExtra("ARG_START_DATE")!!
            endDate = intent.getStringExtra("ARG_END_DATE")!!
            mNo = intent.getStringExtra("ARG_MOBILE_NO")!!
            // The callback runs when the list is scrolled to its end and decides whether another
            // page exists.
            aepsAdapter = AEPSAdapter(R.layout.list_item_aeps_reports, this, object : OnBottomReachedListener {
                override fun onBottomLoad(pos: Int) {
                    // Load the next page only when the last one came back full (10 items per page)
                    if (aepsAdapter.itemCount != 0 && aepsAdapter.itemCount % 10 == 0) {
                        avLoader.visibility = View.VISIBLE
                        // Next page number from the loaded count: 20 items means two full pages,
                        // so 20 / 10 + 1 requests page 3; 25 items fails the modulus check and
                        // stops loading.
                        callSearchRechargeAPI(aepsAdapter.itemCount / 10 + 1, false)
                    }
                }
            })
            rvAEPS.adapter = aepsAdapter
            // The first page is requested with the full-screen loader; later pages use only
            // avLoader.
            callSearchRechargeAPI(1, true)
        }
        // Runs whether or not the extras were present, so the PDF size is known before any receipt
        // is shared.
        getWH()
    }

    private fun getWH() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        deviceHeight = metrics.heightPixels
        deviceWidth = metrics.widthPixels
    }

    private fun callSearchRechargeAPI(pageNo: Int, isShowLoader: Boolean) {
        val requestData = HashMap<String, Any>()
        // The two dates travel together as one nested JSON object under a single request key.
        val fromToDate = JsonObject()
        fromToDate.addProperty("FromDate", startDate)
        fromToDate.addProperty("ToDate", endDate)

        requestData[getString(R.string.param_fromToDateRequestModel)] = fromToDate
        if(mNo != ""){
            requestData[getString(R.string.param_CustMobileNo)] = mNo
        }
        requestData[getString(R.string.param_pageNo)] = pageNo
        // The page size must stay equal to the 10 used in onBottomLoad, or the next-page check and
        // page-number arithmetic go wrong.
        requestData[getString(R.string.param_pageSize)] = 10

        // The subscription is kept in mCompositeDisposable with the activity's other requests, and
        // the page number is passed through so the success handler knows which page arrived.
        mCompositeDisposable.add(callApi(requestInterface.MNKAEPSSearch(requestData), isShowLoader)
                .subscribe({ resp -> onResponseSuccess(resp, pageNo, isShowLoader) },
                        { throwable -> onResponseFailure(throwable, isShowLoader) }))
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<AEPSListData>>, pNo: Int, isLoader: Boolean) {
        // Hidden before the status check so the paging spinner also clears when the server reports
        // a failure.
        avLoader.visibility = View.GONE
        // When the base class's onStatusFalse returns true, the response is not applied to the
        // list.
        if (super.onStatusFalse(resp, isLoader)) return
        AppLogger.e("AEPSData Data json++ =>", Gson().toJson(resp))
        AppLogger.e("SearchRecharge Data json++ =>", Gson().toJson(resp))

        // The !! throws if a successful response carries no result list.
        val list: ArrayList<AEPSListData> = resp.jsonResult!!
        // The empty message appears only when nothing has ever loaded; an empty later page leaves
        // the shown rows untouched.
        if (list.isEmpty() && aepsAdapter.itemCount == 0) {
            tvNotFound.visibility = View.VISIBLE
            rvAEPS.visibility = View.GONE
        } else {
            tvNotFound.visibility = View.GONE
            rvAEPS.visibility = View.VISIBLE
            // With rows already shown, a non-empty page is added to them; with none, the page
            // fills the adapter.
            when {
                aepsAdapter.itemCount > 0 -> {
                    if (list.size != 0) {
                        if (pNo - 1 < 0) {
                            aepsAdapter.addAll(list)
                        } else {
                            aepsAdapter.appendAll(list)
                        }
                    }
                }
                else -> aepsAdapter.addAll(list)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivMoreLess -> {
                // The clicked view's tag must hold the row position as an Int, or the cast throws.
                val pos = v!!.tag as Int
                val data = aepsAdapter.getItem(pos)
                // Flips the expanded state and pushes the changed item back so that one row
                // redraws; the !! throws if isMore is null.
                data.isMore = !data.isMore!!
                aepsAdapter.update(pos, data)
            }
            adnantelecom.mobilerecharge.com.R.id.tvStatusCheck -> {
                val pos = v!!.tag as Int
                callStatusCheckAPI(pos)
            }
            adnantelecom.mobilerecharge.com.R.id.tvPrint -> {
                val pos = v!!.tag as Int
                alertRechargeAEPSPDFDialog(aepsAdapter.getItem(pos))
            }
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
        }
    }

    //For Status Check API Request
    private fun callStatusCheckAPI(pos: Int) {
        // Checks the status of the transaction in the clicked row by its id, always with the
        // loader shown.
        mCompositeDisposable.add(callApi(requestInterface.MNKAEPSCheckStatus(aepsAdapter.getItem(pos).id!!), true)
                .subscribe({ resp -> onStatusResponseSuccess(resp) },
                        { throwable -> onResponseFailure(throwable, true) }))
    }

    private fun onStatusResponseSuccess(resp: BaseResponse<AEPSStatusData>) {
        if (super.onStatusFalse(resp, true)) return
        AppLogger.e("AEPSStatus Data json++ =>", Gson().toJson(resp))
        // Without status data, the server's message is shown in a plain alert; otherwise the
        // record's remark goes into the custom status dialog.
        if (resp.jsonResult?.data == null) {
            AppGlobal.alertDialog(this, resp.jsonResult?.message!!)
        } else {
            alertStatusDialog(resp.jsonResult?.data!!.remark!!)
        }
    }

    private fun alertStatusDialog(message: String) {
        try {
            val dialog = Dialog(this)
            // requestFeature must come before setContentView, since a window rejects feature
            // requests once its content is set.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle

            dialog.setContentView(R.layout.dialog_aeps_status)//set your custom layout
            dialog.setCanceledOnTouchOutside(true)

            dialog.findViewById<TextView>(R.id.tvRemark).text = message
            val tvOkay = dialog.findViewById<TextView>(R.id.tvOkay)
            tvOkay.setOnClickListener { dialog.dismiss() }
            AppGlobal.setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {

        }

    }

    //For Recharge AEPS Receipt
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun alertRechargeAEPSPDFDialog(data: AEPSListData) {
        try {
            val dialog = Dialog(this)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle

            dialog.setContentView(R.layout.dialog_aeps_pdf)//set your custom layout
            dialog.setCanceledOnTouchOutside(true)
            val tvAEPSRechargeId = dialog.findViewById<TextView>(R.id.tvAEPSRechargeId)
            // Each receipt field falls back to "-" when AppGlobal.isNotEmpty rejects the value.
            tvAEPSRechargeId.text = if (AppGlobal.isNotEmpty(data.id)) data.id else "-"

            val tvAEPSDealerName = dialog.findViewById<TextView>(R.id.tvAEPSDealerName)
            tvAEPSDealerName.text = if (AppGlobal.isNotEmpty(data.createdByName)) data.createdByName else "-"

            val tvAEPSDateTime = dialog.findViewById<TextView>(R.id.tvAEPSDateTime)
            // The creation date is passed through AppGlobal.getDateFromLocal before display.
            tvAEPSDateTime.text = if (AppGlobal.isNotEmpty(data.createdDate)) AppGlobal.getDateFromLocal(data.createdDate!!) else "-"

            val tvAEPSAmount = dialog.findViewById<TextView>(R.id.tvAEPSAmount)
            tvAEPSAmount.text = if (AppGlobal.isNotEmpty(data.amount)) data.amount else "-"

            val tvAEPSAadharNo = dialog.findViewById<TextView>(R.id.tvAEPSAadharNo)
            tvAEPSAadharNo.text = if (AppGlobal.isNotEmpty(data.aadharNumber)) data.aadharNumber else "-"

            val tvAEPSCustomerMNo = dialog.findViewById<TextView>(R.id.tvAEPSCustomerMNo)
            tvAEPSCustomerMNo.text = if (AppGlobal.isNotEmpty(data.mobileNo)) data.mobileNo else "-"

            val tvAEPSBankName = dialog.findViewById<TextView>(R.id.tvAEPSBankName)
            tvAEPSBankName.text = if (AppGlobal.isNotEmpty(data.bankName)) data.bankName else "-"

            val tvAEPSBankRefNo = dialog.findViewById<TextView>(R.id.tvAEPSBankRefNo)
            tvAEPSBankRefNo.text = if (AppGlobal.isNotEmpty(data.bankRefrenceNumber)) data.bankRefrenceNumber else "-"

            // Status codes: 0 = pending, 1 = failed, anything else = success
            when (data.status) {
                0 -> {
                    dialog.findViewById<TextView>(R.id.tvAEPSStatus).setTextColor(ContextCompat.getColor(dialog.context, R.color.colorYellow))
                    dialog.findViewById<TextView>(R.id.tvAEPSStatus).text = "Pending"
                }
                1 -> {
                    dialog.findViewById<TextView>(R.id.tvAEPSStatus).setTextColor(ContextCompat.getColor(dialog.context, R.color.colorRed))
                    dialog.findViewById<TextView>(R.id.tvAEPSStatus).text = "Fail"
                }
                else -> {
                    dialog.findViewById<TextView>(R.id.tvAEPSStatus).setTextColor(ContextCompat.getColor(dialog.context, R.color.colorGreen))
                    dialog.findViewById<TextView>(R.id.tvAEPSStatus).text = "Success"
                }
            }

            val ivAEPSShare = dialog.findViewById<RoundedImageView>(R.id.ivAEPSShare)
            // Click listener to share the receipt as PDF.
            ivAEPSShare.setOnClickListener {
                dialog.dismiss()
                // The share icon is hidden before drawing, so it is left out of the rendered
                // receipt.
                dialog.findViewById<RoundedImageView>(R.id.ivAEPSShare).visibility = View.GONE
                createDocPDF(dialog.findViewById(R.id.llAEPSPdf))
            }
            setLayoutParams(dialog)
            dialog.show()
        } catch (e: Exception) {
            AppLogger.e("HomeFragment", e)
        }
    }

    //Create Pdf with PrintedPdfDocument
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun createDocPDF(llPdf: LinearLayout) {
        /* Create new printed pdf document */
        val attr = PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()
        // The print attributes ask for colour, US Letter media, 300 by 300 resolution and no
        // margins.
        val mPdfDocument: PdfDocument = PrintedPdfDocument(this, attr)

        // Page size is the screen size in pixels used as PDF points, so a 1080 by 2340 screen
        // gives a 1080 by 2340 point page; a zero size from an unset field is rejected by the
        // builder.
        val pageInfo = PdfDocument.PageInfo.Builder(deviceWidth, deviceHeight, 1).create()
        val page = mPdfDocument.startPage(pageInfo)
        // Draws the layout onto the page canvas at its current laid-out size, without measuring it
        // again.
        llPdf.draw(page.canvas)

        /* Finish the page */
        mPdfDocument.finishPage(page)

        try {
            // create a folder called "pdfs" in the internal storage
            val file = File(filesDir, "pdfs")
            // If file/folder does not exists
            file.mkdirs()
            // Create the receipt file in the above directory
            val outputFile = File(file, getString(com.razorpay.R.string.app_name) + "Receipt.pdf")
            // Needs a FileProvider declared with this authority whose paths cover the pdfs folder,
            // or getUriForFile throws.
            val contentUri = FileProvider.getUriForFile(this, packageName + ".provider", outputFile)
            val outputStream = FileOutputStream(outputFile)

            //Write PDF using above details
            mPdfDocument.writeTo(outputStream)
            // close the document
            mPdfDocument.close()
            // The document is written and closed before the stream is closed and the URI is
            // shared, so the file is complete when another app reads it.
            outputStream.close()
            shareDocument(contentUri)
        } catch (e: IOException) {
            // Write failures are rethrown unchecked, so they are not handled by the caller's
            // dialog code.
            throw RuntimeException("Error generating file", e)
        }
    }

    // Function to share PDF file
    private fun shareDocument(mFileUri: Uri) {
        try {

            val share = Intent()
            // ACTION_SEND with a PDF type and the content URI as the stream lets any app that
            // accepts PDFs receive the receipt.
            share.action = Intent.ACTION_SEND
            share.type = "application/pdf"
            share.putExtra(Intent.EXTRA_SUBJECT,
                    "Here is a PDF from PdfSend")

            // adding pdf to intent
            share.putExtra(Intent.EXTRA_STREAM, mFileUri)
            // If no app can handle the intent, startActivity throws and the catch below only logs
            // it.
            startActivity(share)

        } catch (e: Exception) {
            AppLogger.e("Exception", e.toString())
        }
    }
}
