/*
 * Shows a paged list of recharge transactions matching search filters passed in the launching
 * Intent, and lets the user expand rows, open transfer details or share a bill-payment receipt as
 * a PDF. init reads the filters once, and the pagination listener's closure holds them, so each
 * later page request reuses the same filters with only the page number changed. Every search
 * response goes through onResponseSuccess, which switches between the not-found text and the list
 * and then fills or extends the adapter. The PDF path relies on deviceWidth and deviceHeight,
 * which getWH sets at the end of init.
 */
package com.dorveria.recharge.ui.searchrecharge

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.TodayData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.searchrecharge.SearchRechargeAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.utils.OnBottomReachedListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.makeramen.roundedimageview.RoundedImageView
import com.wang.avi.AVLoadingIndicatorView

import io.reactivex.functions.Consumer

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

/**
 * Handles clicks by view id, and expects row views with the ids ivMoreLess, tvViewDetail and
 * tvPrintReceipt to carry their adapter position as an Int tag.
 */
class SearchRechargeListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only inside the all-extras branch of init, so nothing may touch it when the
     * activity was started without every filter extra.
     */
    private lateinit var adapterSearchRecharge: SearchRechargeAdapter
    /**
     * Screen size in pixels, zero until getWH runs; createDocPDF uses both values as the PDF page
     * size.
     */
    var deviceHeight: Int = 0
    var deviceWidth: Int = 0
    var isPDF:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_surch_recharge_list)
        init()
    }

    private fun init() {
        findViewById<TextView>(R.id.tvTitle).text = "Date Wise Transaction List"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        // All twelve extras must be present; if any one is missing, no adapter is attached and no
        // request is made, so the screen keeps its layout's default state.
        if (intent.hasExtra("ARG_START_DATE") &&
            intent.hasExtra("ARG_END_DATE") &&
            intent.hasExtra("ARG_STATUS_ID") &&
            intent.hasExtra("ARG_SOURCE") &&
            intent.hasExtra("ARG_SERVICE_ID") &&
            intent.hasExtra("ARG_RECHARGE_ID") &&
            intent.hasExtra("ARG_MOBILE_NO") &&
            intent.hasExtra("ARG_AMOUNT") &&
            intent.hasExtra("ARG_GATEWAY_NAME") &&
            intent.hasExtra("ARG_MDS_ID") &&
            intent.hasExtra("ARG_DISTRIBUTOR_ID") &&
            intent.hasExtra("ARG_DEALER_ID")) {

            // The 0 defaults apply only if an extra was stored under a type other than Int,
            // because its presence was checked above.
            val statusId = intent.getIntExtra("ARG_STATUS_ID", 0)
            val serviceId = intent.getIntExtra("ARG_SERVICE_ID", 0)
            val rechargeId = intent.getIntExtra("ARG_RECHARGE_ID", 0)
            val source = intent.getStringExtra("ARG_SOURCE")
            val startDate = intent.getStringExtra("ARG_START_DATE")
            val endDate = intent.getStringExtra("ARG_END_DATE")
            val mNo = intent.getStringExtra("ARG_MOBILE_NO")
            val amnt = intent.getStringExtra("ARG_AMOUNT")
            val gName = intent.getStringExtra("ARG_GATEWAY_NAME")
            val mId = intent.getStringExtra("ARG_MDS_ID")
            val diId = intent.getStringExtra("ARG_DISTRIBUTOR_ID")
            val dlId = intent.getStringExtra("ARG_DEALER_ID")

            // loads the next page once the list is scrolled to its end, if the last page was full
            val listener = object : OnBottomReachedListener {
                override fun onBottomReached(position: Int) {
                    // Pages hold 10 rows, so a count that is a multiple of 10 means the last page
                    // may have had more: with 20 rows this asks for page 20 / 10 + 1 = 3, and with
                    // 25 rows nothing is requested. If the final page has exactly 10 rows, one
                    // more request returns empty and leaves the list as it is.
                    if (adapterSearchRecharge.itemCount % 10 == 0)
                        callSearchRechargeAPI(statusId,serviceId,mNo,amnt,startDate,endDate,rechargeId,source,gName,mId,diId,dlId,adapterSearchRecharge.itemCount / 10 + 1,false)
                }
            }

            adapterSearchRecharge = SearchRechargeAdapter(R.layout.list_item_search_recharge,this@SearchRechargeListActivity, listener)
            findViewById<RecyclerView>(R.id.rvSearchRecharge).adapter = adapterSearchRecharge

            // The first page shows the loader, while the pages the listener fetches are loaded
            // without it.
            callSearchRechargeAPI(statusId,serviceId,mNo,amnt,startDate,endDate,rechargeId,source,gName,mId,diId,dlId,1,true)
        }
        // Runs whether or not the filters were present, so the PDF page size is always known once
        // init returns.
        getWH()
    }

    /**
     * Reads the display size in pixels, for example 1080 by 2340, which later becomes a 1080 by
     * 2340 point PDF page.
     */
    private fun getWH() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        deviceHeight = metrics.heightPixels
        deviceWidth = metrics.widthPixels
    }

    /**
     * The print-receipt case leads to PrintedPdfDocument, so this handler carries the same API
     * requirement.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.ivMoreLess -> {
                val pos = v.tag as Int
                val item = adapterSearchRecharge.getItem(pos)
                // Flips the row's expanded flag and pushes the item back at the same position; a
                // null isMore throws here.
                item.isMore = !item.isMore!!
                adapterSearchRecharge.update(pos,item)
            }
            R.id.tvViewDetail -> {
                val pos = v.tag as Int
                val id = adapterSearchRecharge.getItem(pos).id
                // The detail request needs the row's recharge id, and a null id throws before any
                // request is made.
                callSearchRechargeViewDetailAPI(id!!)
            }
            R.id.tvPrintReceipt -> {
                val pos = v.tag as Int
                val item = adapterSearchRecharge.getItem(pos)
                val rechargeType = item.rechargeType
                // Only these three exact, case-sensitive types open the receipt; a click on any
                // other type does nothing.
                if (rechargeType == "Electricitybillpayment" || rechargeType == "Gasbillpayment" || rechargeType == "Waterbillpayment") {
                    alertRechargePrintPDFDialog(item)
                }
            }
        }
    }

    /**
     * The loader shows during the request, and failures go to onResponseFailure with the loader
     * flag set.
     */
    private fun callSearchRechargeViewDetailAPI(id: Int) {
        mCompositeDisposable.add(callApi(requestInterface.DMRDetailByRechargeId(id),true)
            .subscribe(Consumer { response -> onViewDetailResponseSuccess(response) }
                , Consumer { throwable -> onResponseFailure(throwable,true) }))
    }

    private fun onViewDetailResponseSuccess(resp: BaseResponse<TodayData>) {
        // Stops when onStatusFalse reports true; otherwise the result must be non-null, or the !!
        // throws.
        if (super.onStatusFalse(resp,true)) return
        alertRechargeDetailDialog(resp.jsonResult!!)
    }

    /**
     * Builds the search body and sends one page request; the result then goes to onResponseSuccess
     * along with the page number and loader flag.
     */
    private fun callSearchRechargeAPI(
        statusId: Int,
        serviceID: Int,
        mNo: String,
        amnt: String,
        startDate: String,
        endDate: String,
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

        // The date range goes as a nested JSON object under its own key, not as two top-level
        // fields.
        val todayDate = JsonObject()
        todayDate.addProperty("fromDate", startDate)
        todayDate.addProperty("toDate", endDate)

        // Status is always sent, even when it is 0, while each other filter is left out when it
        // holds its "unset" value.
        params[getString(R.string.param_status)] = statusId
        // Each filter has its own unset value: 0 for the Int ids, "" for the free-text fields, "0"
        // for the three hierarchy ids and "All" for source. For example, mNo "" and mId "0" send
        // neither key.
        if (serviceID != 0) params[getString(R.string.param_serviceId)] = serviceID
        if (mNo != "") params[getString(R.string.param_mobileNo)] = mNo
        if (amnt != "") params[getString(R.string.param_amount)] = amnt
        if (gName != "") params[getString(R.string.param_gatewayName)] = gName
        if (mId != "0") params[getString(R.string.param_mdsId)] = mId
        if (diId != "0") params[getString(R.string.param_distId)] = diId
        if (dlId != "0") params[getString(R.string.param_dealerId)] = dlId
        if (rcId != 0) params[getString(R.string.param_rechargeTypeId)] = rcId
        params[getString(R.string.param_fromToDateRequestModel)] = todayDate
        if (source != "All") params[getString(R.string.param_source)] = source
        params[getString(R.string.param_pageNo)] = pageNo
        // The size must stay 10 to match the modulo and division in the pagination listener.
        params[getString(R.string.param_pageSize)] = 10

        mCompositeDisposable.add(callApi(requestInterface.reChargeSearch(params),isShowLoader)
            .subscribe(Consumer { response -> onResponseSuccess(response,pageNo,isShowLoader) }
                , Consumer { throwable -> onResponseFailure(throwable,isShowLoader) }))
    }

    private fun onResponseSuccess(resp: BaseResponse<ArrayList<TodayData>>, pNo: Int, isLoader: Boolean) {
        // Turns the 1-based page into a 0-based index; callers pass 1 or itemCount / 10 + 1, so it
        // is never negative here.
        val pageNo = pNo - 1
        // Hidden before the status check, so the inline loader also disappears when the server
        // reports failure.
        findViewById<AVLoadingIndicatorView>(R.id.avLoader).visibility = View.GONE

        if (super.onStatusFalse(resp,isLoader)) return

        // Serializes the whole response only for logging.
        val json = Gson().toJson(resp)
        AppLogger.e("SearchRecharge Data json++ =>", json)

        val list = resp.jsonResult

        // An empty result shows the not-found text only when nothing is listed yet; an empty later
        // page falls through, keeps the list visible and changes nothing, because of the size
        // check below.
        if (list!!.isEmpty()) {
            if (adapterSearchRecharge.itemCount == 0) {
                findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llSearchRecharge).visibility = View.GONE
                return
            }
        }
        findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llSearchRecharge).visibility = View.VISIBLE

        // With rows already present, a non-empty page is appended, since pageNo is at least 0 for
        // every request made here.
        if (adapterSearchRecharge.itemCount > 0) {
            if (list.size != 0) {
                if (pageNo < 0) {
                    adapterSearchRecharge.addAll(list)
                } else {
                    adapterSearchRecharge.appendAll(list)
                }
            }
        } else {
            // The first page fills an empty adapter.
            adapterSearchRecharge.addAll(list)
        }
    }

    /**
     * Shows the beneficiary and bank fields of one transaction in a dialog; any exception while
     * building it is logged and the dialog is not shown.
     */
    private fun alertRechargeDetailDialog(data: TodayData) {
        try {
            val dialog = Dialog(this@SearchRechargeListActivity)
            // requestFeature must run before setContentView, or Android throws, so this order has
            // to stay.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_today_search_recharge_detail)
            dialog.setCanceledOnTouchOutside(true)

            val tvAccountName = dialog.findViewById<TextView>(R.id.tvAccountName)
            tvAccountName.text = data.beneficiaryName

            val tvAccNo = dialog.findViewById<TextView>(R.id.tvAccNo)
            tvAccNo.text = data.bankAccountNo

            val tvBankName = dialog.findViewById<TextView>(R.id.tvBankName)
            tvBankName.text = data.bankName

            val tvBankRefNo = dialog.findViewById<TextView>(R.id.tvBankRefNo)
            tvBankRefNo.text = data.bankRefrenceNo

            val ivCancel = dialog.findViewById<RoundedImageView>(R.id.ivClose)
            ivCancel.setOnClickListener { dialog.dismiss() }

            setLayoutParams(dialog)

            dialog.show()

        } catch (e: Exception) {
            AppLogger.e("HomeFragment", e)
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun alertRechargePrintPDFDialog(data: TodayData) {
        try {
            val dialog = Dialog(this@SearchRechargeListActivity)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_today_search_recharge_pdf)
            dialog.setCanceledOnTouchOutside(true)

            val tvName = dialog.findViewById<TextView>(R.id.tvName)
            tvName.text = String.format("Powered by %1s Pvt. Ltd.",getString(R.string.app_name))

            val tvOutLetContactNo = dialog.findViewById<TextView>(R.id.tvOutLetContactNo)
            // Combines the row's dealer name with the current user's mobile number, not a number
            // taken from the transaction.
            tvOutLetContactNo.text = String.format("%1s - %2s",data.dealerName,pref.userData.mobileNo)

            val tvBiller = dialog.findViewById<TextView>(R.id.tvBiller)
            tvBiller.text = data.serviceName

            val tvBillerType = dialog.findViewById<TextView>(R.id.tvBillerType)
            tvBillerType.text = data.rechargeType

            val tvCANo = dialog.findViewById<TextView>(R.id.tvCANo)
            tvCANo.text = data.mobileNo

            val tvRegMobileNo = dialog.findViewById<TextView>(R.id.tvRegMobileNo)
            tvRegMobileNo.text = pref.userData.mobileNo

            val tvTransNo = dialog.findViewById<TextView>(R.id.tvTransNo)
            tvTransNo.text = data.transactionId

            val tvDateTime = dialog.findViewById<TextView>(R.id.tvDateTime)
            // Formats the creation date through AppGlobal, or shows "-" when it is empty.
            tvDateTime.text = if (AppGlobal.isNotEmpty(data.createdDate)) {
                AppGlobal.getDateFromLocal(data.createdDate!!)
            } else {
                "-"
            }

            val tvAmount = dialog.findViewById<TextView>(R.id.tvAmount)
            tvAmount.text = data.amount

            val ivShare = dialog.findViewById<RoundedImageView>(R.id.ivTodayShare)
            // Dismisses the dialog and hides the share icon before drawing, so the icon does not
            // appear in the captured receipt.
            ivShare.setOnClickListener {
                dialog.dismiss()
                ivShare.visibility = View.GONE
                createDocPDF(dialog.findViewById(R.id.llDMRPdf))}

            setLayoutParams(dialog)

            dialog.show()

        } catch (e: Exception) {
            AppLogger.e("HomeFragment", e)
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun createDocPDF(llPdf: LinearLayout) {

            // Letter size, colour and no margins are set here, but the page size actually used
            // comes from pageInfo below.
            val printAttrs = PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(
                    PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
            val pdfDocument: PrintedPdfDocument =
                PrintedPdfDocument(this@SearchRechargeListActivity, printAttrs)
            val pageInfo: PdfDocument.PageInfo =
                PdfDocument.PageInfo.Builder(deviceWidth, deviceHeight, 1).create()
            val page: PdfDocument.Page = pdfDocument.startPage(pageInfo)
            // Draws the layout at its current size, so anything outside the page bounds is cut
            // off.
            llPdf.draw(page.getCanvas())
            // finish the page
            pdfDocument.finishPage(page)
            // Uses a fixed file name, so each receipt overwrites the one before.
            val file = File(filesDir, "pdfs")
            file.mkdirs()
            val fileSave = File(file, getString(R.string.app_name) + "Reciept.pdf")
            // The authority must match a FileProvider declared for this directory, or
            // getUriForFile throws; the URI can be built before the file is written.
            val contentUri = FileProvider.getUriForFile(this, packageName + ".fileprovider", fileSave)
            val outputStream: FileOutputStream
            try {
                outputStream = FileOutputStream(fileSave)
                // The document is written and closed before the stream, and only then shared, so
                // the receiver reads a complete file.
                pdfDocument.writeTo(outputStream)
                pdfDocument.close()
                outputStream.close()
                shareDocument(contentUri)
            } catch (e: IOException) {
                // Wraps write failures in an unchecked exception, which propagates out of the
                // click handler.
                throw RuntimeException("Error generating file", e)
            }
        }

        /**
         * Sends the PDF as an ACTION_SEND stream with a fixed subject; startActivity is called
         * directly with this intent, with no chooser.
         */
        fun shareDocument(contentUri: Uri) {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.type = "application/pdf"
            share.putExtra(Intent.EXTRA_SUBJECT, "Here is a PDF from PdfSend")
            share.putExtra(Intent.EXTRA_STREAM, contentUri)
            startActivity(share)
        }
}
