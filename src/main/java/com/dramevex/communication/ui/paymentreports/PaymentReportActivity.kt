/*
 * Shows a paged payment report for a date range taken from the launching intent, in either an
 * incoming or an outgoing form chosen by a boolean extra. init builds one of two adapters and
 * gives it a bottom-reached callback that requests the next page. It then fetches page 1 with the
 * loader flag set. Each request goes through callApi and its subscription is added to
 * mCompositeDisposable. The success handlers hide the footer loader, stop on a false status, and
 * then either show the not-found text or add rows to the adapter. Each instance assigns only one
 * of the two adapters, and each callback and handler touches only its own adapter.
 */
package com.dramevex.communication.ui.paymentreports

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.PaymentReportData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppLogger
import com.dramevex.communication.utils.OnBottomReachedListener
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_payment_report.*

class PaymentReportActivity : BaseActivity(), View.OnClickListener {

    // Sent with every request as the page size, and also used to judge whether another page exists
    // and which page number comes next.
    private val pSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_report)
        init()
    }

    // Both adapters are lateinit and init sets only the one for the chosen report type, so reading
    // the other throws UninitializedPropertyAccessException.
    private lateinit var adapterPayReport: PaymentReportAdapter
    private lateinit var adapterPayInReport: PaymentInReportAdapter

    private fun init() {
        // If any of the three extras is missing, nothing is set up: no adapter, no request and no
        // back-button listener.
        if (intent.hasExtra("ARG_START_DATE") &&
            intent.hasExtra("ARG_END_DATE") &&
            intent.hasExtra("ARG_IS_IN_REPORT")
        ) {

            if (intent.getBooleanExtra("ARG_IS_IN_REPORT", false)) {

                tvTitle.text = getString(R.string.payment_in_report)

                adapterPayInReport = PaymentInReportAdapter(
                    R.layout.list_item_payment_in_report, this@PaymentReportActivity,
                    object : OnBottomReachedListener {
                        override fun onBottomLoad(pos: Int) {
                            // Only a full last page means more pages may follow; none is asked for
                            // while the footer loader shows that one is on its way.
                            if (avLoader.visibility != View.VISIBLE && adapterPayInReport.itemCount != 0 && adapterPayInReport.itemCount % pSize == 0) {
                                avLoader.visibility = View.VISIBLE
                                // The next page number comes from the rows already loaded. With 20
                                // rows, 20 % 10 == 0, so page 20 / 10 + 1 = 3 is requested. With
                                // 25 rows the last page was partial, so no request is made.
                                // isLoader is false here, so the footer avLoader shown just above
                                // marks the load.
                                callPaymentInReportAPI(
                                    intent.getStringExtra("ARG_START_DATE")!!,
                                    intent.getStringExtra("ARG_END_DATE")!!,
                                    adapterPayInReport.itemCount / pSize + 1, false
                                )
                            }
                        }
                    })
                rvPayRepo.adapter = adapterPayInReport

                // The first page is requested as page 1 with isLoader true, unlike the later
                // pages, which use the footer indicator.
                callPaymentInReportAPI(
                    intent.getStringExtra("ARG_START_DATE")!!,
                    intent.getStringExtra("ARG_END_DATE")!!, 1, true
                )

            } else {
                tvTitle.text = getString(R.string.payment_out_report)

                adapterPayReport = PaymentReportAdapter(
                    R.layout.list_item_payment_report, this@PaymentReportActivity,
                    object : OnBottomReachedListener {
                        override fun onBottomLoad(pos: Int) {
                            // Only a full last page means more pages may follow; none is asked for
                            // while the footer loader shows that one is on its way.
                            if (avLoader.visibility != View.VISIBLE && adapterPayReport.itemCount != 0 && adapterPayReport.itemCount % pSize == 0) {
                                avLoader.visibility = View.VISIBLE
                                // Uses the same paging rule as the incoming branch, with the
                                // outgoing adapter and endpoint.
                                callPaymentOutReportAPI(
                                    intent.getStringExtra("ARG_START_DATE")!!,
                                    intent.getStringExtra("ARG_END_DATE")!!,
                                    adapterPayReport.itemCount / pSize + 1, false
                                )
                            }
                        }
                    })
                rvPayRepo.adapter = adapterPayReport

                callPaymentOutReportAPI(
                    intent.getStringExtra("ARG_START_DATE")!!,
                    intent.getStringExtra("ARG_END_DATE")!!, 1, true
                )
            }
            ivBack.setOnClickListener(this)
        }
    }

    // Only the back icon is handled; any other id, or a null view, matches no branch and does
    // nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> onBackPressed()
        }
    }

    private fun callPaymentInReportAPI(sDate: String, eDate: String, pNo: Int, isLoader: Boolean) {
        // The keys come from string resources, and the values mix strings and integers, so the map
        // holds Any. Amount is always sent as "0".
        val param = HashMap<String, Any>()
        param[getString(R.string.param_startDate)] = sDate
        param[getString(R.string.param_endDate)] = eDate
        param[getString(R.string.param_amount)] = "0"
        param[getString(R.string.param_userId)] = pref.userData.userId.toString()
        param[getString(R.string.param_pageNo)] = pNo
        param[getString(R.string.param_pageSize)] = pSize

        // pNo and isLoader are passed on to the success handler so it knows which page arrived and
        // how it was loaded.
        mCompositeDisposable.add(
            callApi(requestInterface.myTopUp(param), isLoader)
                .subscribe(Consumer { response ->
                    onPaymentInResponseSuccess(response, pNo, isLoader)
                }, Consumer { error -> avLoader.visibility = View.GONE; onResponseFailure(error, isLoader) })
        )
    }

    // Builds the same parameters as the incoming report but calls myDownLine and routes results to
    // onResponseSuccess.
    private fun callPaymentOutReportAPI(sDate: String, eDate: String, pNo: Int, isLoader: Boolean) {
        val param = HashMap<String, Any>()
        param[getString(R.string.param_startDate)] = sDate
        param[getString(R.string.param_endDate)] = eDate
        param[getString(R.string.param_amount)] = "0"
        param[getString(R.string.param_userId)] = pref.userData.userId.toString()
        param[getString(R.string.param_pageNo)] = pNo
        param[getString(R.string.param_pageSize)] = pSize

        mCompositeDisposable.add(
            callApi(requestInterface.myDownLine(param), isLoader)
                .subscribe(Consumer { response -> onResponseSuccess(response, pNo, isLoader) },
                    Consumer { error -> avLoader.visibility = View.GONE; onResponseFailure(error, isLoader) })
        )
    }

    private fun onResponseSuccess(
        resp: BaseResponse<ArrayList<PaymentReportData>>,
        pNo: Int,
        isLoader: Boolean
    ) {
        val pageNo: Int = pNo - 1
        // The footer loader is hidden before the status check, so it is cleared even when
        // onStatusFalse ends the handler.
        avLoader.visibility = View.GONE
        if (onStatusFalse(resp, isLoader)) return

        // The whole response is converted to JSON only so it can be logged through AppLogger.e.
        val json = Gson().toJson(resp)
        AppLogger.e("PaymentInOutReport Data json++ =>", json)

        // jsonResult is forced non-null, so a true status with a null result throws here.
        val list = resp.jsonResult!!

        // An empty result shows the not-found text only when nothing is loaded yet. An empty later
        // page falls through and leaves the list unchanged.
        if (list.isEmpty()) {
            if (adapterPayReport.itemCount == 0) {
                tvNotFound.visibility = View.VISIBLE
                rvPayRepo.visibility = View.GONE
                return
            }
        }

        tvNotFound.visibility = View.GONE
        rvPayRepo.visibility = View.VISIBLE

        // For example, with 10 rows shown and a non-empty page 2, pageNo is 1, so the rows are
        // appended via appendAll. An empty adapter takes addAll instead.
        if (adapterPayReport.itemCount > 0) {
            if (list.size == 0)
                return
            if (pageNo < 0) {
                adapterPayReport.addAll(list)
            } else adapterPayReport.appendAll(list)
        } else {
            adapterPayReport.addAll(list)
        }

    }

    // Mirrors onResponseSuccess for the incoming report and works only on adapterPayInReport, with
    // the same empty-result and add-or-append rules.
    private fun onPaymentInResponseSuccess(
        resp: BaseResponse<ArrayList<PaymentReportData>>,
        pNo: Int,
        isLoader: Boolean
    ) {

        val pageNo: Int = pNo - 1
        avLoader.visibility = View.GONE

        if (onStatusFalse(resp, isLoader)) return

        val json = Gson().toJson(resp)
        AppLogger.e("PaymentInOutReport Data json++ =>", json)

        val list = resp.jsonResult!!

        // With no rows loaded, an empty first page swaps the list for the not-found text and
        // returns before any adapter call.
        if (list.isEmpty()) {
            if (adapterPayInReport.itemCount == 0) {
                tvNotFound.visibility = View.VISIBLE
                rvPayRepo.visibility = View.GONE
                return
            }
        }

        tvNotFound.visibility = View.GONE
        rvPayRepo.visibility = View.VISIBLE

        // When rows already exist, an empty page returns early. Otherwise pageNo, which is pNo -
        // 1, decides between addAll and appendAll.
        if (adapterPayInReport.itemCount > 0) {
            if (list.size == 0)
                return
            if (pageNo < 0) {
                adapterPayInReport.addAll(list)
            } else adapterPayInReport.appendAll(list)
        } else {
            adapterPayInReport.addAll(list)
        }

    }

}
