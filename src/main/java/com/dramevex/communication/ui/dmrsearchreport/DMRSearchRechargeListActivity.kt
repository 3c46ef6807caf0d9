/*
 * Shows money-transfer search results filtered by values passed in the starting Intent, loading
 * them ten per page as the list is scrolled. Row taps are routed through onClick: they expand or
 * collapse a row, run a status check through one of two endpoints chosen by the row's gateway
 * logic, or fetch a receipt. A receipt is shown in a dialog whose layout can be drawn into a
 * one-page PDF, saved under app storage and shared through a FileProvider URI. The date range read
 * in setHeader is kept in fields because the receipt request reuses it later. Every network call
 * is added to the base class's composite disposable and reports failures through
 * onResponseFailure.
 */
package com.dramevex.communication.ui.dmrsearchreport

import android.app.Activity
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
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.data.model.DMRPrintData
import com.dramevex.communication.data.model.TodayData
import com.dramevex.communication.data.model.TransferData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.utils.OnBottomReachedListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.makeramen.roundedimageview.RoundedImageView
import com.dorveria.recharge.ui.dmrsearchreport.DMRReceiptAdapter

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_dmrsearch_recharge_list.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat

/**
 * Handles its own back and row clicks, so the list adapter is given this activity and the rows'
 * click targets must carry their list position in the view tag.
 */
class DMRSearchRechargeListActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapterSearchRecharge: DMRSearchRechargeAdapter
    private lateinit var adapterDMRReceipt: DMRReceiptAdapter
    /**
     * Screen size in pixels, filled by getWH at the end of setHeader and used later as the PDF
     * page size.
     */
    var deviceWidth = 0
    var deviceHeight = 0
    /**
     * Kept as fields because setHeader's locals of the same names go out of scope, while the
     * receipt request in onClick still needs the searched date range.
     */
    var sDate = ""
    var eDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmrsearch_recharge_list)
        setHeader()
    }

    private fun setHeader() {
        tvTitle.text = "DMRSearchRechargeList"
        ivBack.setOnClickListener(this)

        // The list is only built and searched when all twelve filter extras are present; otherwise
        // only the title, back button and screen size are set.
        if (intent.hasExtra("ARG_START_DATE") && intent.hasExtra("ARG_END_DATE") && intent.hasExtra("ARG_STATUS_ID") && intent.hasExtra(
                "ARG_SOURCE"
            ) && intent.hasExtra("ARG_SERVICE_ID") && intent.hasExtra("ARG_RECHARGE_ID") && intent.hasExtra(
                "ARG_MOBILE_NO"
            ) && intent.hasExtra("ARG_AMOUNT") && intent.hasExtra("ARG_GATEWAY_NAME") && intent.hasExtra(
                "ARG_MDS_ID"
            ) && intent.hasExtra("ARG_DISTRIBUTOR_ID") && intent.hasExtra(
                "ARG_DEALER_ID"
            )
        ) {
            val rStatus = intent.getIntExtra("ARG_STATUS_ID", 0)
            val serviceID = intent.getIntExtra("ARG_SERVICE_ID", 0)
            val rechargeID = intent.getIntExtra("ARG_RECHARGE_ID", 0)
            val source = intent.getStringExtra("ARG_SOURCE")
            val sDate = intent.getStringExtra("ARG_START_DATE")
            val eDate = intent.getStringExtra("ARG_END_DATE")
            // These assignments go through this because the locals just above shadow the fields.
            this.sDate = intent.getStringExtra("ARG_START_DATE")!!
            this.eDate = intent.getStringExtra("ARG_END_DATE")!!
            val mobileNo = intent.getStringExtra("ARG_MOBILE_NO")
            val amount = intent.getStringExtra("ARG_AMOUNT")
            val gatewayName = intent.getStringExtra("ARG_GATEWAY_NAME")
            val mdsId = intent.getStringExtra("ARG_MDS_ID")
            val distributorId = intent.getStringExtra("ARG_DISTRIBUTOR_ID")
            val dealerId = intent.getStringExtra("ARG_DEALER_ID")

            // Loads the next page with the same filters when the list reaches its end.
            val onScrollListener = object : OnBottomReachedListener {
                override fun onBottomReached(position: Int) {
                    // The next page is asked for only after a full page of 10. The loader stays
                    // hidden so paging does not block the list.
                    if (adapterSearchRecharge.itemCount % 10 == 0) callSearchRechargeAPI(
                        rStatus,
                        serviceID,
                        mobileNo!!,
                        amount!!,
                        sDate!!,
                        eDate!!,
                        rechargeID,
                        source!!,
                        gatewayName!!,
                        mdsId!!,
                        distributorId!!,
                        dealerId!!,
                        adapterSearchRecharge.itemCount / 10 + 1,
                        false
                    )
                }
            }
            // The adapter gets the scroll listener so it can report when its last row is reached,
            // which drives the paging above.
            adapterSearchRecharge =
                DMRSearchRechargeAdapter(R.layout.list_item_dmr_search_recharge, this, onScrollListener)
            rvDMRSearchRecharge.adapter = adapterSearchRecharge

            // The first page is requested with the loader shown; later pages come from the scroll
            // listener with it hidden.
            callSearchRechargeAPI(
                rStatus,
                serviceID,
                mobileNo!!,
                amount!!,
                sDate!!,
                eDate!!,
                rechargeID,
                source!!,
                gatewayName!!,
                mdsId!!,
                distributorId!!,
                dealerId!!,
                1,
                true
            )
        }

        // Runs whether or not the search started, so the PDF page size is always known.
        getWH()
    }

    private fun getWH() {
        //Get Height & Width of Screen.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        deviceHeight = metrics.heightPixels
        deviceWidth = metrics.widthPixels
    }

    /**
     * Carries the KITKAT requirement because the receipt path leads to createDocPDF, which uses
     * the print PDF classes.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
            adnantelecom.mobilerecharge.com.R.id.ivMoreLess -> {
                // Each clickable row view stores its adapter position as an Int tag, which is used
                // to fetch the row data.
                val pos = v.tag as Int
                val dataObject = adapterSearchRecharge.getItem(pos)
                // Flipping isMore and pushing the row back through update redraws that row
                // expanded or collapsed.
                val isMore = dataObject.isMore!!
                dataObject.isMore = !isMore
                adapterSearchRecharge.update(pos, dataObject)
            }
            adnantelecom.mobilerecharge.com.R.id.tvStatusCheck -> {
                val pos = v.tag as Int
                val dataObject = adapterSearchRecharge.getItem(pos)
                val recId = dataObject.id

                // Only the two gateway logic values "MNKDMR" and "CBRPaytm" lead to a request; any
                // other value makes the tap do nothing.
                if (dataObject.gateWayLogic == "MNKDMR") {
                    callStatusSearchAPI(recId!!)
                } else if (dataObject.gateWayLogic == "CBRPaytm") {
                    callCBRStatusCheck(recId!!)
                }
            }
            adnantelecom.mobilerecharge.com.R.id.tvRefund -> {
                val pos = v.tag as Int
                val dataObject = adapterSearchRecharge.getItem(pos)
            }
            adnantelecom.mobilerecharge.com.R.id.ivSend -> {
                val pos = v!!.tag as Int
                val dataObject = adapterSearchRecharge.getItem(pos)
                val mNo = dataObject.mobileNo!!
                val rId = dataObject.id!!

                // Uses the field dates from the original search together with the row's mobile
                // number and id to ask for that transfer's receipt.
                callDMRPrintRechargeAPI(mNo, sDate, eDate, rId)
            }
        }
    }

    /**
     * Builds the search request from the filters and adds the call to the composite disposable;
     * success and failure both receive the loader flag so they can hide what was shown.
     */
    internal fun callSearchRechargeAPI(
        rStatus: Int,
        serviceID: Int,
        mNo: String,
        amnt: String,
        sDate: String,
        eDate: String,
        rcId: Int,
        source: String,
        gName: String,
        mId: String,
        diId: String,
        dlId: String,
        pageNo: Int,
        isShowLoader: Boolean
    ) {
        val params = HashMap<String, Any>()
        // The date range is sent as a nested object under the date-request key, not as top-level
        // parameters.
        val object_DMRSearch = JsonObject()
        object_DMRSearch.addProperty("fromDate", sDate)
        object_DMRSearch.addProperty("toDate", eDate)

        // Status is always sent, even when 0, unlike the other filters below.
        params[getString(R.string.param_status)] = rStatus

        // Each filter is left out when it holds its "no filter" value: 0 for ints, an empty string
        // for mobile and amount, "All" for gateway and source, and "0" for the three id strings.
        if (serviceID != 0) {
            params[getString(R.string.param_serviceId)] = serviceID
        }
        if (mNo != "") {
            params[getString(R.string.param_mobileNo)] = mNo
        }
        if (amnt != "") {
            params[getString(R.string.param_amount)] = amnt
        }
        if (gName != "All") {
            params[getString(R.string.param_gatewayName)] = gName
        }
        if (mId != "0") {
            params[getString(R.string.param_mdsId)] = mId
        }
        if (diId != "0") {
            params[getString(R.string.param_distId)] = diId
        }
        if (dlId != "0") {
            params[getString(R.string.param_dealerId)] = dlId
        }
        if (rcId != 0) {
            params[getString(R.string.param_rechargeTypeId)] = rcId
        }

        params[getString(R.string.param_fromToDateRequestModel)] = object_DMRSearch
        if (source != "All") {
            params[getString(R.string.param_source)] = source
        }
        params[getString(R.string.param_pageNo)] = pageNo
        // Page size is fixed at 10, which matches the modulo check in the scroll listener.
        params[getString(R.string.param_pageSize)] = 10

        getMCompositeDisposable().add(callApi(getRequestInterface().DMRSearch(params), isShowLoader).subscribe(Consumer { resp ->
            onResponseSuccess(resp, pageNo, isShowLoader)
        }, Consumer { response ->
            onResponseFailure(response, isShowLoader)
        }))
    }

    /**
     * Puts one page of results into the adapter, switching between the empty message and the list.
     */
    private fun onResponseSuccess(
        resp: BaseResponse<ArrayList<TodayData>>,
        pNo: Int,
        isLoader: Boolean
    ) {
        // Page number minus one, so page 1 gives 0 and page 3 gives 2; only a negative value makes
        // an existing list be replaced rather than appended to.
        val m = pNo - 1
        // Hidden before the status check so the loader does not stay on screen when the base class
        // rejects the response.
        avLoader.visibility = View.GONE
        if (super.onStatusFalse(resp, isLoader)) return

        val json = Gson().toJson(resp)
        AppLogger.e("SearchRecharge Data json++ =>", json)

        val list = resp.jsonResult!!

        // An empty page only shows the not-found text when nothing was loaded before; an empty
        // later page falls through and leaves the list as it is.
        if (list.isEmpty()) {
            if (adapterSearchRecharge.itemCount == 0) {
                tvNotFound.visibility = View.VISIBLE
                rvDMRSearchRecharge.visibility = View.GONE
                return
            }
        }

        tvNotFound.visibility = View.GONE
        rvDMRSearchRecharge.visibility = View.VISIBLE

        // With rows already present and a non-empty page, the page is appended; with no rows yet,
        // the page fills the adapter.
        if (adapterSearchRecharge.itemCount > 0) {
            if (list.size != 0)
                if (m < 0) {
                    adapterSearchRecharge.addAll(list)
                } else {
                    adapterSearchRecharge.appendAll(list)
                }
        } else {
            adapterSearchRecharge.addAll(list)
        }
    }

    /**
     * Status check for "MNKDMR" rows, with the loader shown while it runs.
     */
    private fun callStatusSearchAPI(rId: Int) {
        getMCompositeDisposable().add(callApi(getRequestInterface().MNKTransactionStatus(rId), true).subscribe(Consumer { resp ->
            onStatusResponseSuccess(resp)
        }, Consumer { response ->
            onResponseFailure(response, true)
        }))
    }

    /**
     * Whatever onStatusFalseMoney returns, the dialog below is still chosen by the result code.
     */
    private fun onStatusResponseSuccess(resp: BaseResponse<TransferData>) {
        // The response is only logged when the base check returns true.
        if (super.onStatusFalseMoney(resp.jsonResult!!, true)) {
            val json = Gson().toJson(resp)
            AppLogger.e("StatusSearchRecharge Data json++ =>", json)
        }

        // Code "0" shows the remark from the transfer data as a success alert; any other code
        // shows the result message as an error.
        if (resp.jsonResult!!.code == "0") {
            AppGlobal.alertSuccessDialog(this, resp.jsonResult!!.data?.remark!!)
        } else {
            AppGlobal.alertDialog(this, resp.jsonResult!!.message!!)
        }
    }

    /**
     * Status check for "CBRPaytm" rows; the id is sent in a map under the recharge-id parameter.
     */
    private fun callCBRStatusCheck(rId: Int) {
        val params = HashMap<String, Int>()
        params[getString(R.string.param_rechargeId)] = rId
        getMCompositeDisposable().add(callApi(getRequestInterface().DMR2StatusCheck(params), true).subscribe(
            Consumer { resp -> onCBRStatusCheckResponseSuccess(resp) },
            Consumer { response -> onResponseFailure(response, true) }))
    }

    /**
     * An alert is only shown when the base check on the result returns true, and messageStatus
     * then picks the success or the error dialog.
     */
    private fun onCBRStatusCheckResponseSuccess(resp: BaseResponse<DMR2ValidateData>) {
        if (super.onStatusFalseMoney(resp.jsonResult!!, true)) {
            if (resp.messageStatus!!) {
                AppGlobal.alertSuccessDialog(this, resp.message!!)
            } else {
                AppGlobal.alertDialog(this, resp.message!!)
            }
        }
    }


    /**
     * Draws the given layout onto a single PDF page, writes it to app storage and hands it to
     * shareDocument; an IOException is rethrown unchecked.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun createDocPDF(llPdf: LinearLayout) {
        // create a new document
        try {
            // Letter size in colour at 300 by 300 dpi with no margins; the page size used for
            // drawing comes from the screen size, not from these attributes.
            val PRINT_ATTRIBUTES =
                PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                    .setResolution(
                        PrintAttributes.Resolution(
                            "sample",
                            Context.PRINT_SERVICE,
                            300,
                            300
                        )
                    )
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build()
            // The page is as large as the screen in pixels, so a layout that fits the screen is
            // drawn whole at page number 1.
            val document: PdfDocument = PrintedPdfDocument(this, PRINT_ATTRIBUTES)
            // crate a page description
            val pageInfo = PdfDocument.PageInfo.Builder(deviceWidth, deviceHeight, 1).create()
            // create a new page from the PageInfo
            val page = document.startPage(pageInfo)

            // draw the layout into the page
            llPdf.draw(page.canvas)

            // do final processing of the page
            document.finishPage(page)

            // Files go into a "pdfs" folder under internal storage; mkdirs does nothing when the
            // folder already exists.
            val filesDir = File(filesDir, "pdfs")
            filesDir.mkdirs()
            // The name is fixed from the app name, so each new receipt overwrites the last one.
            val pdfFile = File(filesDir, getString(R.string.app_name) + "Receipt.pdf")

            // Get URI with FileProvider.
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", pdfFile)

            // write the document content
            val fos = FileOutputStream(pdfFile)
            // The document is closed before the stream; both are skipped if writeTo throws, and
            // the IOException then leaves through the catch below.
            document.writeTo(fos)
            document.close()
            fos.close()

            // Share document.
            shareDocument(uri)
        } catch (e: IOException) {
            // Only IOException is caught here, so the error is rethrown and ends the current
            // action.
            throw RuntimeException("Error generating file", e)
        }
    }

    /**
     * Sends the PDF with a plain ACTION_SEND intent and no chooser; if no app can take it, the
     * exception is only logged.
     */
    private fun shareDocument(uri: Uri) {
        try {
            val intentShareFile = Intent()
            intentShareFile.action = Intent.ACTION_SEND
            intentShareFile.type = "application/pdf"
            intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Here is a PDF from PdfSend")
            // The content URI from FileProvider is what allows the receiving app to read a file
            // kept in private storage.
            intentShareFile.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(intentShareFile)
        } catch (ex: Exception) {
            AppLogger.e("Exception", ex.toString())
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun callDMRPrintRechargeAPI(mNo: String, sDate: String, eDate: String, rcId: Int) {
        val params = HashMap<String, Any>()
        val object_DMRPrint = JsonObject()
        // These keys are capitalised, unlike the lowercase fromDate and toDate used by the search
        // request.
        object_DMRPrint.addProperty("FromDate", sDate)
        object_DMRPrint.addProperty("ToDate", eDate)
        params[getString(R.string.param_MobileNo)] = mNo
        params[getString(R.string.param_ReciptId)] = rcId
        params[getString(R.string.param_fromToDateRequestModel)] = object_DMRPrint
        // The mobile number is passed on to the success handler because the dialog heading shows
        // it.
        getMCompositeDisposable().add(callApi(getRequestInterface().DMRPrint(params), true).subscribe({ resp -> onDMRPrintResponseSuccess(resp, mNo) }, { response -> onResponseFailure(response, true) }))
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun onDMRPrintResponseSuccess(resp: BaseResponse<DMRPrintData>, mNo: String) {
        // Stops when the base class reports a failed status; otherwise the receipt data is logged
        // and shown.
        if (super.onStatusFalse(resp, true)) return
        val json = Gson().toJson(resp)
        AppLogger.e("SearchRecharge Data json++ =>", json)
        val dmrPrintData = resp.jsonResult
        alertRechargeDMRPDFDialog(dmrPrintData!!, mNo)
    }

    /**
     * Fills the receipt dialog from the print data and arms the share icon; any exception while
     * building it is logged and no dialog appears.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun alertRechargeDMRPDFDialog(data: DMRPrintData, mNo: String) {
        try {
            val activity: Activity = this
            val dialog = Dialog(activity)
            val window = dialog.window

            // The title feature must be requested before setContentView, which is why it comes
            // first.
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_today_search_recharge_dmr_pdf_new)
            dialog.setCanceledOnTouchOutside(true)

            // A new receipt adapter is made for each dialog, so rows from an earlier receipt are
            // not carried over.
            adapterDMRReceipt = DMRReceiptAdapter(R.layout.list_item_dmr_receipt, this)
            val rvDMRRec = dialog.findViewById<RecyclerView>(R.id.rvDMRRec)
            rvDMRRec.adapter = adapterDMRReceipt

            if (!data.dmrPrintInfo.isNullOrEmpty()) {
                adapterDMRReceipt.addAll(data.dmrPrintInfo!!)
            }

            val tvDMRMsg = dialog.findViewById<TextView>(R.id.tvDMRMsg)
            // Heading reads as "Outlet - dealer name - mobile number".
            tvDMRMsg.text = String.format(
                "Outlet - %1s - %2s",
                data.dealerName,
                mNo
            )

            val tvReName = dialog.findViewById<TextView>(R.id.tvRemmiterName)
            tvReName.text = data.remitterName

            val tvReMobile = dialog.findViewById<TextView>(R.id.tvRemitterMobile)
            tvReMobile.text = data.remmiterMobile

            val tvBeneficiary = dialog.findViewById<TextView>(R.id.tvBeneficieryName)
            tvBeneficiary.text = data.beneficiaryName

            val tvAcc = dialog.findViewById<TextView>(R.id.tvAccountNo)
            tvAcc.text = data.accountNo

            val tvBank = dialog.findViewById<TextView>(R.id.tvBank)
            tvBank.text = data.bankName

            val tvTotalAmnt = dialog.findViewById<TextView>(R.id.tvTotalAmnt)
            // Present amounts are shown with up to two decimals and no trailing zeros, so
            // "1500.00" shows as "Rs. 1500" and "99.5" as "Rs. 99.5"; a missing amount shows "Rs.
            // 00".
            val amount = if (AppGlobal.isNotEmpty(data.totalAmount)) {
                val decimalFormat = DecimalFormat("##.##")
                decimalFormat.format(data.totalAmount!!.toDouble())
            } else {
                "00"
            }
            tvTotalAmnt.text = "Rs. $amount"

            val tvDT = dialog.findViewById<TextView>(R.id.tvDateTime)
            // The stored time is converted by getDateFromLocal; a missing value shows "-".
            val date = if (AppGlobal.isNotEmpty(data.dateTime)) {
                AppGlobal.getDateFromLocal(data.dateTime!!)
            } else {
                "-"
            }
            tvDT.text = date

            val ivDMRShare: RoundedImageView = dialog.findViewById(R.id.ivDMRShare)
            ivDMRShare.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The dialog is dismissed first, but its views stay attached to it, so the
                    // layout can still be drawn.
                    dialog.dismiss()

                    // Hiding the share icon before drawing keeps it out of the PDF.
                    ivDMRShare.visibility = View.GONE
                    val llPdf = dialog.findViewById<LinearLayout>(R.id.llDMRPdf)
                    createDocPDF(llPdf)
                }

            })

            // Layout sizing comes from the base class before showing, so the receipt renders at
            // the width it sets.
            setLayoutParams(dialog)
            dialog.show()

        } catch (e: Exception) {
            AppLogger.e("HomeFragment", e)
        }
    }
}
