/*
 * Shows the user's recharges for today and lets them expand rows, view bank details, print a
 * receipt as a PDF, list recent transactions and raise a complaint on one. init wires the click
 * listeners, fills the recharge list from the server and records the screen size. Each server
 * reply arrives through an Rx subscription added to mCompositeDisposable, and is then passed to an
 * onXxxResponseSuccess method that builds or refreshes a dialog. The isRefresh flag is shared by
 * the transaction dialog and the complaint dialog, and decides whether an existing dialog is
 * reused. deviceWidth and deviceHeight must be set by getWH before createDocPDF uses them as the
 * page size.
 */
package com.dramevex.communication.ui.todayrecharge

import android.app.Dialog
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.dramevex.communication.data.model.TransactionData
import com.dramevex.communication.ui.base.BaseFragment
import com.dramevex.communication.ui.main.MainActivity
import com.dramevex.communication.ui.postpaid.ShowTransactionAdapter
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

import io.reactivex.functions.Consumer

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Acts as the single click listener for its own views, for the activity's llShowTrans bar and for
 * the adapter rows, and tells them apart by view id.
 */
class TodaysRechargeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in init before the first request, so onResponseSuccess and row clicks can rely on
     * it.
     */
    private lateinit var adapterToday: TodayRechargeAdapter
    /**
     * Assigned only in onTranResponseSuccess when not refreshing; complaint clicks read their
     * transaction from it by row position.
     */
    private lateinit var adapterShowTrans: ShowTransactionAdapter
    /**
     * Transaction dialog, kept across refreshes so a refresh can refill it instead of opening a
     * second one.
     */
    private lateinit var dialog: Dialog
    internal lateinit var dialogComplain: Dialog
    /**
     * True from a tap on the transaction dialog's refresh until that dialog is dismissed; while
     * true, alertShowTransDialog neither rebuilds nor re-shows the dialog.
     */
    var isRefresh: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_today_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    /**
     * Reconfigures the host activity's shared header for this screen: it hides the balance and
     * refresh icon, shows llShowTrans and routes its clicks here.
     */
    private fun init() {
        //Show and Hide view
        MainActivity.mainInstance().findViewById<LinearLayout>(R.id.llBalance).visibility = View.GONE
        MainActivity.mainInstance().findViewById<ImageView>(R.id.ivRefresh).visibility = View.GONE
        MainActivity.mainInstance().findViewById<LinearLayout>(R.id.llShowTrans).visibility = View.VISIBLE

        //Container click listener
        MainActivity.mainInstance().findViewById<LinearLayout>(R.id.llShowTrans).setOnClickListener(this)

        //Refresh List
        requireView().findViewById<TextView>(R.id.tvRefresh).setOnClickListener(this)

        //set up adapter here
        adapterToday = TodayRechargeAdapter(R.layout.list_item_today_recharge, this)
        // The adapter gets this fragment as listener, so row buttons call back into onClick with
        // their position in the view tag.
        requireView().findViewById<RecyclerView>(R.id.rvTodayRecharge).adapter = adapterToday

        //call today recharge detail API
        callTodayRecharge()

        // Runs synchronously during init, so the size is known before any receipt can be shared.
        getWH()

    }

    /**
     * Zero until getWH runs; createDocPDF uses these pixel counts directly as the PDF page width
     * and height.
     */
    var deviceHeight = 0
    var deviceWidth = 0

    private fun getWH() {
        val displayMetrics = DisplayMetrics()

        val wm = activity!!.windowManager
        // Fills displayMetrics with the default display's size in pixels, for example 1080 wide by
        // 2220 high.
        wm.defaultDisplay.getMetrics(displayMetrics)

        deviceHeight = displayMetrics.heightPixels
        deviceWidth = displayMetrics.widthPixels
    }

    /**
     * Row views store their adapter position in tag, which is cast to Int to fetch the item; a
     * null view matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivMoreLess -> {
                val position = v.tag as Int
                val todayData = adapterToday.getItem(position)
                // Flips the expanded state, for example false to true, then update redraws only
                // that row; a null isMore throws here.
                todayData.isMore = !todayData.isMore!!
                adapterToday.update(position, todayData)
            }
            R.id.llShowTrans -> {
                callShowTransactionAPI()
            }
            R.id.tvRefresh -> {
                callTodayRecharge()
            }
            R.id.tvViewDetail -> {
                //call search rechargee detail API
                val mainData = adapterToday.getItem(v.tag as Int)
                // The recharge id is sent as an Int to the detail request, and the call throws if
                // it is null.
                val id = mainData.id
                callSearchRechargeViewDetailAPI(id!!)
            }
            R.id.tvPrintReceipt -> {
                //open print pdf dailog
                val mainData = adapterToday.getItem(v.tag as Int)

                alertRechargePrintPDFDialog(mainData)
            }
            R.id.tvComplain -> {
                //get recharge id
                val cId = (adapterShowTrans.getItem(v.tag as Int).id!!).toString()

                //call complain API
                alertComplainDialog(cId)
            }
        }
    }

    /**
     * Requests today's recharges for the stored user and role; used at start and by tvRefresh.
     */
    private fun callTodayRecharge() {
        mCompositeDisposable.add(this.callApi(
            requestInterface.todayRechargeDetail(
                pref.userData.userId!!,
                pref.userData.roleId!!
            ), true
        )
            .subscribe(Consumer { response: BaseResponse<ArrayList<TodayData>> ->
                onResponseSuccess(
                    response
                )
            }, Consumer<Throwable> { onResponseFailure(it, true) })
        )
    }

    /**
     * onStatusFalse handles a failed status and ends processing early; otherwise a null or empty
     * list shows tvNotFound and hides the list.
     */
    private fun onResponseSuccess(resp: BaseResponse<ArrayList<TodayData>>) {
        if (onStatusFalse(resp, true)) return

        // The whole response is serialised to JSON only to log it.
        val json = Gson().toJson(resp)
        AppLogger.e("TodayRechargeData json++ =>", json)

        if (resp.jsonResult == null || resp.jsonResult!!.isEmpty()) {
            view!!.findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.llTodayRecharge).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.llTodayRecharge).visibility = View.VISIBLE

            //set a adapter
            adapterToday.addAll(resp.jsonResult!!)
        }
    }

    /**
     * Builds the dialog and binds adapterShowTrans only on a first open; on a refresh it reuses
     * both and only refills data and listeners.
     */
    private fun alertShowTransDialog(arTransData: ArrayList<TransactionData>) {
        try {
            if (!isRefresh) {
                //main dialog
                dialog = Dialog(activity!!)
                dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
                dialog.setContentView(R.layout.dialog_show_transaction)
                dialog.setCanceledOnTouchOutside(true)
                // Any dismissal clears isRefresh, so the next open from the header builds a fresh
                // dialog and adapter.
                dialog.setOnDismissListener { isRefresh = false }

                //set up adapter here
                dialog.findViewById<RecyclerView>(R.id.rvTransactions).adapter = adapterShowTrans
            }

            //set a adapter
            if (arTransData == null || arTransData.isEmpty()) {
                dialog.findViewById<TextView>(R.id.tvNotFound).visibility = View.VISIBLE
                dialog.findViewById<RecyclerView>(R.id.rvTransactions).visibility = View.GONE
            } else {
                dialog.findViewById<TextView>(R.id.tvNotFound).visibility = View.GONE
                dialog.findViewById<RecyclerView>(R.id.rvTransactions).visibility = View.VISIBLE

                //set data
                adapterShowTrans.addAll(arTransData)
            }

            //refresh data
            dialog.findViewById<LinearLayout>(R.id.llRefreshData).setOnClickListener {
                // Set before the request so onTranResponseSuccess keeps the current adapter and
                // alertShowTransDialog skips building and showing.
                isRefresh = true

                callShowTransactionAPI()
            }

            //image close click
            dialog.findViewById<RoundedImageView>(R.id.ivClose).setOnClickListener {
                dialog.dismiss()

                isRefresh = false
            }

//Set LayoutParams and Show dialog
            if (!isRefresh) {
                isRefresh = false

                // Shown only on a first open; during a refresh the dialog is already visible.
                AppGlobal.setLayoutParams(dialog)
                dialog.show()
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Called both from the header's llShowTrans and from the dialog's refresh row; isRefresh tells
     * the two apart.
     */
    private fun callShowTransactionAPI() {
        val user = pref.userData
        mCompositeDisposable.add(this.callApi(
                requestInterface.topTodayRechargeDetail(user.userId!!, user.roleId!!), true)
            .subscribe(Consumer { response: BaseResponse<ArrayList<TransactionData>> ->
                onTranResponseSuccess(
                    response
                )
            }, Consumer<Throwable> { onResponseFailure(it, true) })
        )
    }

    private fun onTranResponseSuccess(resp: BaseResponse<ArrayList<TransactionData>>) {
        if (onStatusFalse(resp, true)) return

        val json = Gson().toJson(resp)
        AppLogger.e("TransData json++ =>", json)

        // A fresh adapter is created when the dialog is built; a refresh refills the one it shows.
        if (!isRefresh) adapterShowTrans = ShowTransactionAdapter(R.layout.list_item_show_transaction, this)

        // A null jsonResult throws here after the adapter has already been chosen.
        alertShowTransDialog(resp.jsonResult!!)
    }

    /**
     * The listeners are set again on every call, so even a reused dialog submits the latest
     * rechargeId.
     */
    private fun alertComplainDialog(rechargeId: String) {
        try {
            // While isRefresh is set, the previous dialogComplain is reused once one has been built.
            if (!isRefresh || !this::dialogComplain.isInitialized) {
                //main dailog
                dialogComplain = Dialog(activity!!)
                dialogComplain.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialogComplain.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialogComplain.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
                dialogComplain.setContentView(R.layout.dialog_complain_dealer)
                dialogComplain.setCanceledOnTouchOutside(true)
            }

            //complain button
            dialogComplain.findViewById<TextView>(R.id.tvCompSubmit)
                .setOnClickListener { callComplainAPI(rechargeId, dialogComplain.findViewById<TextView>(R.id.evRemark).text.toString().trim()); dialogComplain.dismiss() }

            //complain cancel
            dialogComplain.findViewById<TextView>(R.id.tvCompCancel).setOnClickListener {
                dialogComplain.dismiss()
            }

            //Set LayoutParams and Show dialog
            AppGlobal.setLayoutParams(dialogComplain)
            dialogComplain.show()
        } catch (exception: Exception) {
        }
    }

    /**
     * Keys come from string resources; the creator is the stored user id turned into text.
     */
    fun callComplainAPI(rechargeId: String, cMsg: String) {
        val map = HashMap<String, String>()
        map[getString(R.string.param_RechargeId)] = rechargeId
        map[getString(R.string.param_ComplainMessage)] = cMsg
        map[getString(R.string.param_CreatedBy)] = pref.userData.userId.toString()

        mCompositeDisposable.add(
                callApi(requestInterface.rechargeTicket(map), true)
            .subscribe(Consumer { response: BaseResponse<String> ->
                onComplainResponseSuccess(
                    response
                )
            }, (Consumer<Throwable> { onResponseFailure(it, true) }))
        )
    }

    private fun onComplainResponseSuccess(resp: BaseResponse<String>) {
        if (onStatusFalse(resp, true)) return

        val json = Gson().toJson(resp)
        AppLogger.e("CompalinDealerRespo:", json)

        // Shows the server's message as confirmation; a null message throws.
        AppGlobal.alertSuccessDialog(activity!!, resp.message!!)
    }

    private fun callSearchRechargeViewDetailAPI(rechargeId: Int) {
        mCompositeDisposable.add(
                callApi(requestInterface.DMRDetailByRechargeId(rechargeId), true)
            .subscribe(Consumer { response: BaseResponse<TodayData> ->
                onViewDetailResponseSuccess(
                    response
                )
            }, Consumer { onResponseFailure(it, true) })
        )
    }

    private fun onViewDetailResponseSuccess(resp: BaseResponse<TodayData>) {
        if (onStatusFalse(resp, true)) return

        // The dialog needs a non-null body, so a success status with no data throws here.
        alertRechargeDetailDialog(resp.jsonResult!!)
    }

    /**
     * Builds a new dialog on each call, showing the beneficiary's bank details for one recharge.
     */
    private fun alertRechargeDetailDialog(TData: TodayData) {
        try {
            //main dialog
            val dialog = Dialog(activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_today_search_recharge_detail)
            dialog.setCanceledOnTouchOutside(true)

            //set text
            dialog.findViewById<TextView>(R.id.tvAccountName).text = TData.beneficiaryName
            dialog.findViewById<TextView>(R.id.tvAccNo).text = TData.bankAccountNo
            dialog.findViewById<TextView>(R.id.tvBankName).text = TData.bankName
            dialog.findViewById<TextView>(R.id.tvBankRefNo).text = TData.bankRefrenceNo

//close click
            dialog.findViewById<RoundedImageView>(R.id.ivClose).setOnClickListener {
                dialog.dismiss()
            }

            //Set LayoutParams and Show dialog
            setLayoutParams(dialog)
            dialog.show()
        } catch (exception: Exception) {
            AppLogger.e("HomeFragment", exception)
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun alertRechargePrintPDFDialog(TData: TodayData) {
        try {
            //main dialog
            val dialog = Dialog(activity!!)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialog.setContentView(R.layout.dialog_today_search_recharge_pdf)
            dialog.setCanceledOnTouchOutside(true)

            //set contact info
            dialog.findViewById<TextView>(R.id.tvName).text =
                String.format("Powered by %1s Pvt. Ltd.", getString(R.string.app_name))
            dialog.findViewById<TextView>(R.id.tvOutLetContactNo).text =
                String.format("%1s - %2s", TData.dealerName, pref.userData.mobileNo)

            //set text
            dialog.findViewById<TextView>(R.id.tvBiller).text = TData.serviceName
            dialog.findViewById<TextView>(R.id.tvBillerType).text = TData.rechargeType
            dialog.findViewById<TextView>(R.id.tvCANo).text = TData.mobileNo
            dialog.findViewById<TextView>(R.id.tvRegMobileNo).text = pref.userData.mobileNo
            dialog.findViewById<TextView>(R.id.tvTransNo).text = TData.transactionId

            //set date
            dialog.findViewById<TextView>(R.id.tvDateTime).text =
                if (AppGlobal.isNotEmpty(TData.createdDate)) AppGlobal.getDateFromLocal(TData.createdDate!!) else "-"

            //set amount
            dialog.findViewById<TextView>(R.id.tvAmount).text = TData.amount

            //download and share pdf
            dialog.findViewById<RoundedImageView>(R.id.ivTodayShare).setOnClickListener {
                dialog.dismiss()

                // The share icon is hidden before drawing so it does not appear on the receipt
                // PDF.
                dialog.findViewById<RoundedImageView>(R.id.ivTodayShare).visibility = View.GONE

                // The receipt container is drawn with the size it was given while the dialog was
                // shown.
                createDocPDF(dialog.findViewById<LinearLayout>(R.id.llDMRPdf))
            }

//Set LayoutParams and Show dialog
            setLayoutParams(dialog)
            dialog.show()
        } catch (exception: Exception) {
            AppLogger.e("HomeFragment", exception)
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun createDocPDF(llPdf: LinearLayout) {
        val attributes: PrintAttributes = PrintAttributes.Builder()
            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
            .setResolution(PrintAttributes.Resolution("zooey", "print", 300, 300))
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()

        val document: PrintedPdfDocument = PrintedPdfDocument(requireActivity(), attributes)

        // The page takes the screen's pixel size, for example a 1080 by 2220 display gives a 1080
        // by 2220 page, and not the letter size set in attributes.
        val pageInfo: PdfDocument.PageInfo = PdfDocument.PageInfo.Builder(deviceWidth, deviceHeight, 1).create()

        val page: PdfDocument.Page = document.startPage(pageInfo)

        // Draws the layout at its current size from the page's top-left corner; anything beyond
        // the page edges is clipped.
        llPdf.draw(page.canvas)

        document.finishPage(page)

        try {
            val directory = File(requireActivity().filesDir, "pdfs")
            // The result of mkdirs is not checked; an existing directory is fine.
            directory.mkdirs()

            // The name is fixed, so each new receipt overwrites the previous file.
            val filename: String = getString(R.string.app_name) + "Reciept.pdf"

            val file = File(directory, filename)

            // The authority must match a FileProvider declared for the package with the suffix
            // fileprovider, and the pdfs directory must be one of its paths, or this throws.
            val uri =
                FileProvider.getUriForFile(requireActivity(), requireActivity().packageName + "." + "fileprovider", file)

            val fos = FileOutputStream(file)

            // The document is written and closed before the stream, and only then is the file
            // shared.
            document.writeTo(fos)
            document.close()

            fos.close()

            shareDocument(uri)
        } catch (e: IOException) {
            // I/O failures are rethrown unchecked, which ends the click handler with an exception.
            throw RuntimeException("Error generating file", e)
        }
    }

    fun shareDocument(uri: Uri) {
        // Sends the PDF as a stream extra with the PDF MIME type, so apps that accept PDF
        // attachments can handle it.
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "application/pdf"
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here is a PDF from PdfSend")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(intent)
    }
}
