/*
 * Lets the user register a new gateway. On creation it fetches the list of gateway logic options
 * and binds it to a spinner, and the chosen entry is kept in lId and lName. When Submit is tapped,
 * isValid checks the required fields, and then callAddGateWayAPI sends the chosen logic and every
 * text field as string parameters. A successful reply clears the form and shows the server's
 * message. A failure of either request is passed to onResponseFailure.
 */
package com.dramevex.communication.ui.gateway

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.GatewayLogicData
import com.dramevex.communication.data.model.GatewaySettingsData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_add_gateway.*

// Gateway Add

class AddGatewayActivity : BaseActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener {
    // This is created only once the logic list has arrived, and onItemSelected reads items from
    // it.
    private lateinit var adapterSpGateway: LogicGatewaySpinnerAdapter
    // These hold the current logic choice that is sent with the add request. They keep the empty
    // name and id "0" until the spinner reports a selection, and clearing the form does not reset
    // them.
    var lName = ""
    var lId = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_gateway)
        init()
    }

    private fun init() {
        // The logic request starts before the click listeners are set. Submit can therefore be
        // tapped before the spinner is filled, and then the default lId and lName are sent.
        callGateWayLogicAPI()
        // Click Event
        tvTitle.text = "Add Gateway"
        tvSubmit.setOnClickListener(this)
        ivBack.setOnClickListener(this)
    }

    // Api Call
    private fun callGateWayLogicAPI() {
        mCompositeDisposable.add(
                callApi(requestInterface.gatewayLogic(), true)
                        .subscribe(Consumer { response ->
                            onLogicGatewayResponseSuccess(response)
                        }, Consumer { throwable ->
                            onResponseFailure(throwable, true)
                        })
        )
    }

    // Response Method
    private fun onLogicGatewayResponseSuccess(resp: BaseResponse<java.util.ArrayList<GatewayLogicData>>) {
        // The method stops here when onStatusFalse returns true, so the spinner stays empty.
        if (super.onStatusFalse(resp, true)) {
            return
        }
        val json: String = Gson().toJson(resp)
        AppLogger.e("GatewayLogic Data json++ =>", json)
        // jsonResult is forced non-null, so a passing reply without a list throws here.
        val list: java.util.ArrayList<GatewayLogicData> = resp.jsonResult!!
        adapterSpGateway = LogicGatewaySpinnerAdapter(list, this);
        spGatewayLogic.adapter = adapterSpGateway
        // The listener is attached after the adapter, so any selection event finds
        // adapterSpGateway already set.
        spGatewayLogic.onItemSelectedListener = this
    }

    private fun callAddGateWayAPI() {
        // Keys come from string resources and every value is trimmed text. Optional fields that
        // are left blank go out as empty strings.
        val params: HashMap<String, String> = HashMap()
        params[getString(R.string.param_gateWayLogicId)] = lId
        params[getString(R.string.param_gateWayLogic)] = lName
        params[getString(R.string.param_gateWayName)] = evGatewayName.text.toString().trim()
        params[getString(R.string.param_userName)] = evUserName.text.toString().trim()
        params[getString(R.string.param_password)] = evPassword.text.toString().trim()
        params[getString(R.string.param_parameter1)] = evParam1.text.toString().trim()
        params[getString(R.string.param_parameter2)] = evParam2.text.toString().trim()
        params[getString(R.string.param_parameter3)] = evParam3.text.toString().trim()
        params[getString(R.string.param_url)] = evURL.text.toString().trim()
        params[getString(R.string.param_balanceUrl)] = evBalanceUrL.text.toString().trim()
        params[getString(R.string.param_statusCheckurl)] = evStatusCheckURL.text.toString().trim()
        mCompositeDisposable.add(
                callApi(requestInterface.gatewaySetting(params), true)
                        .subscribe(Consumer { response ->
                            onAddGatewayResponseSuccess(response)
                        }, Consumer { throwable ->
                            onResponseFailure(throwable, true)
                        })
        )
    }

    // Response Method
    private fun onAddGatewayResponseSuccess(resp: BaseResponse<GatewaySettingsData>) {
        if (super.onStatusFalse(resp, true)) {
            return
        }
        val json: String = Gson().toJson(resp)
        AppLogger.e("AddGateway Data json++ =>", json)
        // Only the text fields are emptied. The spinner keeps its selection, so lId and lName
        // carry over to the next submission.
        setClearText()
        AppGlobal.alertSuccessDialog(context = this, message = resp.message!!)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // For example, picking position 2 copies that item's id and gateWaylogicName into lId and
        // lName. A null in either field throws at the !! operator.
        val data: GatewayLogicData = adapterSpGateway.getItem(position) as GatewayLogicData
        lId = data.id!!
        lName = data.gateWaylogicName!!
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            adnantelecom.mobilerecharge.com.R.id.ivBack -> {
                onBackPressed()
            }
            adnantelecom.mobilerecharge.com.R.id.tvSubmit -> {
                if (isValid()) {
                    callAddGateWayAPI()
                }
            }
        }
    }

    // Checks the gateway name, user name and password in that order and stops at the first blank
    // one, focusing it and showing its alert. A field holding only spaces counts as blank because
    // of trim. The parameter and URL fields are never checked.
    private fun isValid(): Boolean {
        if (TextUtils.isEmpty(evGatewayName.text.toString().trim())) {
            evGatewayName.requestFocus()
            AppGlobal.alertDialog(context = this, message = getString(R.string.please_enter_gateway_name))
            return false
        }
        if (TextUtils.isEmpty(evUserName.text.toString().trim())) {
            evUserName.requestFocus()
            AppGlobal.alertDialog(context = this, message = getString(R.string.please_enter_username))
            return false
        }
        if (TextUtils.isEmpty(evPassword.text.toString().trim())) {
            evPassword.requestFocus()
            AppGlobal.alertDialog(context = this, message = getString(R.string.please_enter_password))
            return false
        }
        return true
    }

    private fun setClearText() {
        evGatewayName.setText("")
        evUserName.setText("")
        evPassword.setText("")
        evParam1.setText("")
        evParam2.setText("")
        evParam3.setText("")
        evURL.setText("")
        evBalanceUrL.setText("")
        evStatusCheckURL.setText("")
    }

}
