/*
 * Collects a new user's name, mobile number, email, pincode and a country, state and city, then
 * posts them to a create-user endpoint and moves on to the login screen. The three location
 * pickers are searchable dialogs that form a chain. Startup builds the country dialog and fetches
 * countries. A non-empty country result preselects its first entry and builds the state dialog,
 * which fetches states, and a non-empty state result likewise preselects one and builds a city
 * dialog. Tapping a row reloads the next level through the same response handlers, and the chosen
 * IDs wait in countryId, stateId and cityId until registration sends them.
 */
package com.dorveria.recharge.ui.register

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dramevex.communication.R
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.CountryData
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.ui.base.BaseActivity
import com.dramevex.communication.ui.createuser.CityAdapter
import com.dramevex.communication.ui.createuser.CounryAdapter
import com.dramevex.communication.ui.createuser.StateAdapter
import com.dramevex.communication.ui.login.LoginActivity
import com.dramevex.communication.utils.AppGlobal
import com.dramevex.communication.utils.AppLogger
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

import kotlinx.android.synthetic.main.activity_registration.*

import org.jetbrains.anko.startActivity

/**
 * Acts as the click listener both for its own views and for rows inside the three dialogs, since
 * each adapter is built with this activity as listener; onClick tells them apart by view id.
 */
class RegistrationActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Selected location IDs, -1 meaning no selection. Response handlers and row taps set them, and
     * an empty level resets them to -1, which is then sent as the string "-1".
     */
    private var countryId = -1
    private var stateId = -1
    private var cityId = -1
    private var distId = "0"
    /**
     * Full lists from the latest response at each level. The search watchers filter from these,
     * while a row tap looks its item up through the adapter instead.
     */
    lateinit var arCountry: ArrayList<CountryData>
    lateinit var arState: ArrayList<CountryData>
    lateinit var arCity: ArrayList<CountryData>
    /**
     * The state dialog exists only after a non-empty country response, and the city dialog only
     * after a non-empty state response. The city dialog is replaced by a new one on every
     * non-empty state response.
     */
    private lateinit var dialogCountry: Dialog
    private lateinit var dialogState: Dialog
    private lateinit var dialogCity: Dialog

    /**
     * Replaced together with their dialogs. A row tap's tag position refers to whatever list the
     * adapter currently holds.
     */
    lateinit var adapterCountry1: CounryAdapter
    lateinit var adapterState1: StateAdapter
    lateinit var adapterCity1: CityAdapter

    /**
     * The layout must be set before init, because init reaches the form's views through the
     * synthetic properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        init()
    }

    /**
     * Builds the country dialog first, which also starts the country request, and then wires the
     * four form views to onClick.
     */
    private fun init() {
        alertCountryDialog()

        tvCountry.setOnClickListener(this)
        tvState.setOnClickListener(this)
        tvCity.setOnClickListener(this)
        tvRegister.setOnClickListener(this)
    }

    /**
     * Routes taps by view id. A country row starts a state reload, a state row starts a city
     * reload, and a city row only records the pick. Each picker opens only once its dialog exists.
     */
    override fun onClick(v: View?) {
        if (v?.id == tvCountry.id) {
            dialogCountry.show()

        }else if (v?.id == tvState.id) {
            // dialogState is assigned only in alertStateDialog, which runs only after a non-empty
            // country response. dialogCity likewise waits for a non-empty state response.
            // Until then a tap does nothing.
            if (this::dialogState.isInitialized) dialogState.show()
        }else if (v?.id == tvCity.id) {
            if (this::dialogCity.isInitialized) dialogCity.show()
        }else if (v?.id == R.id.tvName) {
            // The tag is cast to Int, so the adapter is expected to store the row position there.
            // The position indexes the adapter's current, possibly filtered, list.
            val pos = v.tag as Int
            val item = adapterCountry1.getItem(pos)!!
            tvCountry.text = item.Name
            countryId = item.ID!!
            // Only the state request is made here; the existing state dialog is reused. stateId
            // and the state label keep the old country's values until the response overwrites
            // them.
            callStateAPI(item.ID!!)
            dialogCountry.dismiss()
        }else if (v?.id == R.id.tvStateName) {
            val pos = v.tag as Int
            val item = adapterState1.getItem(pos)!!
            tvState.text = item.Name
            stateId = item.ID!!
            // cityId and the city label keep the previous state's values until the city response
            // arrives.
            callCityAPI(item.ID!!)
            dialogState.dismiss()
        }else if (v?.id == R.id.tvCityName) {
            val pos = v.tag as Int
            val item = adapterCity1.getItem(pos)!!
            tvCity.text = item.Name
            cityId = item.ID!!
            dialogCity.dismiss()
        }else if (v?.id == tvRegister.id) {
            // isValid shows its own alert and focuses the bad field on failure, so nothing else is
            // needed when it returns false.
            if (isValid()) {
                callCreateUserAPI()
            }
        }
    }

    override fun onItemSelected(v: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        v?.id
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    /**
     * Window features must be requested before setContentView, or the platform throws. Any
     * exception during setup is caught and logged, so a failure here leaves the dialog only partly
     * configured.
     */
    private fun alertCountryDialog() {
        try {
            dialogCountry = Dialog(this)
            dialogCountry.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialogCountry.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogCountry.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialogCountry.setContentView(R.layout.dialog_country)
            dialogCountry.setCanceledOnTouchOutside(true)

            adapterCountry1 = CounryAdapter(R.layout.list_item_member_type, this)
            val rvCountryList: RecyclerView = dialogCountry.findViewById(R.id.rvCounryList)
            rvCountryList.adapter = adapterCountry1

            // The dialog and adapter are assigned before the request starts, because the success
            // handler writes into both.
            callCountryDialogAPI()

            val evCountrySearch: EditText = dialogCountry.findViewById(R.id.evCountrySearch)
            // Filters the country list by name as the user types
            evCountrySearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // Matches are case-insensitive substrings of each full name. For example, "an"
                // keeps "Japan" and "Canada". Empty text matches every name, so clearing the box
                // restores the whole list. Until a non-empty list has arrived, typing changes
                // nothing.
                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    val filterText = text.toString().toLowerCase()
                    val mFilteredList = ArrayList<CountryData>()
                    if (this@RegistrationActivity::arCountry.isInitialized && arCountry.isNotEmpty()) {
                        for (i in 0 until arCountry.size) {
                            if (arCountry[i].Name!!.toLowerCase().contains(filterText)) {
                                mFilteredList.add(arCountry[i])
                            }
                        }

                        // With no match, the not-found text replaces the list. The adapter keeps
                        // its previous contents, which reappear once a later query matches again.
                        if (mFilteredList.isEmpty()) {
                            dialogCountry.findViewById<TextView>(R.id.tvCountryNotFound).visibility = View.VISIBLE
                            dialogCountry.findViewById<RecyclerView>(R.id.rvCounryList).visibility = View.GONE
                        } else {
                            dialogCountry.findViewById<TextView>(R.id.tvCountryNotFound).visibility = View.GONE
                            dialogCountry.findViewById<RecyclerView>(R.id.rvCounryList).visibility = View.VISIBLE
                            adapterCountry1.addAll(mFilteredList)
                        }

                    }
                }
            })

            val ivCountryClose: RoundedImageView = dialogCountry.findViewById(R.id.ivCountryClose)
            ivCountryClose.setOnClickListener {
                dialogCountry.dismiss()
            }

            AppGlobal.setLayoutParams(dialogCountry)
        } catch (e: Exception) {
            AppLogger.e("CountryDialog", e)
        }
    }

    /**
     * The flag passed to callApi and onResponseFailure is true for the country and registration
     * requests and false for the state and city requests.
     */
    private fun callCountryDialogAPI() {
        mCompositeDisposable.add(
            callApi(getRequestInterface().country(), true)
                .subscribe({ onCountryDialogResponseSuccess(it) }, { onResponseFailure(it, true) })
        )
    }

    /**
     * Returns early whenever onStatusFalse reports true, leaving arCountry unset and the state
     * dialog never built.
     */
    private fun onCountryDialogResponseSuccess(resp: BaseResponse<ArrayList<CountryData>>) {
        if (super.onStatusFalse(resp, true))
            return

        AppLogger.e("CountryData json++ =>", Gson().toJson(resp))
        arCountry = resp.jsonResult

        if (arCountry.isNotEmpty()) {
            // Move the country with ID 101 to the top of the list
            for (i in 0 until arCountry.size) {
                // For IDs [5, 101, 7], index 1 is removed and reinserted at 0, giving [101, 5, 7].
                // The break is needed because removal shifts the later indices.
                if (arCountry[i].ID == 101) {
                    val temp = arCountry[i]
                    arCountry.removeAt(i)
                    arCountry.add(0, temp)
                    break
                }
            }
            dialogCountry.findViewById<RecyclerView>(R.id.rvCounryList).visibility = View.VISIBLE
            dialogCountry.findViewById<TextView>(R.id.tvCountryNotFound).visibility = View.GONE
            adapterCountry1.addAll(arCountry)
            // The first entry after the move becomes the default selection, so a country is chosen
            // without a tap.
            countryId = arCountry[0].ID!!
            tvCountry.text = arCountry[0].Name
            // Builds the state dialog and requests states for the default country. This is the
            // only call to alertStateDialog.
            alertStateDialog(arCountry[0].ID!!)
        } else {
            // With no countries, no state or city dialog is ever built, so those pickers stay
            // inert.
            dialogCountry.findViewById<RecyclerView>(R.id.rvCounryList).visibility = View.GONE
            dialogCountry.findViewById<TextView>(R.id.tvCountryNotFound).visibility = View.VISIBLE
        }
    }

    /**
     * Same construction as the country dialog, but over the state list and layout. The state
     * request it starts depends on dialogState and adapterState1 already being assigned.
     */
    private fun alertStateDialog(id: Int) {
        try {
            dialogState = Dialog(this)
            dialogState.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialogState.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogState.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialogState.setContentView(R.layout.dialog_state)
            dialogState.setCanceledOnTouchOutside(true)

            adapterState1 = StateAdapter(R.layout.list_item_state, this)
            dialogState.findViewById<RecyclerView>(R.id.rvStateList).adapter = adapterState1

            callStateAPI(id)

            val evStateSearch: EditText = dialogState.findViewById(R.id.evStateSearch)
            // Filters the state list by name as the user types
            evStateSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // Same case-insensitive substring filter as the country search, applied to
                // arState.
                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    val filterText = text.toString().toLowerCase()
                    val mFilteredList = ArrayList<CountryData>()
                    if (this@RegistrationActivity::arState.isInitialized && arState.isNotEmpty()) {
                        for (i in 0 until arState.size) {
                            if (arState[i].Name!!.toLowerCase().contains(filterText)) {
                                mFilteredList.add(arState[i])
                            }
                        }

                        if (mFilteredList.isEmpty()) {
                            dialogState.findViewById<TextView>(R.id.tvStateNotFound).visibility = View.VISIBLE
                            dialogState.findViewById<RecyclerView>(R.id.rvStateList).visibility = View.GONE
                        } else {
                            dialogState.findViewById<TextView>(R.id.tvStateNotFound).visibility = View.GONE
                            dialogState.findViewById<RecyclerView>(R.id.rvStateList).visibility = View.VISIBLE
                            adapterState1.addAll(mFilteredList)
                        }

                    }
                }
            })

            val ivStateClose: RoundedImageView = dialogState.findViewById(R.id.ivStateClose)
            ivStateClose.setOnClickListener {
                dialogState.dismiss()
            }

            AppGlobal.setLayoutParams(dialogState)
        } catch (e: Exception) {
            AppLogger.e("CountryDialog", e)
        }
    }

    /**
     * Runs after every non-empty state response. It discards the previous dialog, adapter and
     * search watcher and builds fresh ones for the new state.
     */
    private fun alertCityDialog(id: Int) {
        try {
            dialogCity = Dialog(this)
            dialogCity.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialogCity.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogCity.window?.attributes?.windowAnimations = R.style.DialogBounceStyle
            dialogCity.setContentView(R.layout.dialog_city)
            dialogCity.setCanceledOnTouchOutside(true)

            adapterCity1 = CityAdapter(R.layout.list_item_city, this)
            dialogCity.findViewById<RecyclerView>(R.id.rvCityList).adapter = adapterCity1

            // The dialog and adapter are assigned before this request, so onCityResponseSuccess
            // can reach them without an isInitialized check.
            callCityAPI(id)

            val evCitySearch: EditText = dialogCity.findViewById(R.id.evCitySearch)
            // Filters the city list by name as the user types
            evCitySearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // Same case-insensitive substring filter as the country search, applied to arCity.
                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    val filterText = text.toString().toLowerCase()
                    val mFilteredList = ArrayList<CountryData>()
                    if (this@RegistrationActivity::arCity.isInitialized && arCity.isNotEmpty()) {
                        for (i in 0 until arCity.size) {
                            if (arCity[i].Name!!.toLowerCase().contains(filterText)) {
                                mFilteredList.add(arCity[i])
                            }
                        }

                        if (mFilteredList.isEmpty()) {
                            dialogCity.findViewById<TextView>(R.id.tvCityNotFound).visibility = View.VISIBLE
                            dialogCity.findViewById<RecyclerView>(R.id.rvCityList).visibility = View.GONE
                        } else {
                            dialogCity.findViewById<TextView>(R.id.tvCityNotFound).visibility = View.GONE
                            dialogCity.findViewById<RecyclerView>(R.id.rvCityList).visibility = View.VISIBLE
                            adapterCity1.addAll(mFilteredList)
                        }

                    }
                }
            })

            val ivCityClose: RoundedImageView = dialogCity.findViewById(R.id.ivCityClose)
            ivCityClose.setOnClickListener {
                dialogCity.dismiss()
            }

            AppGlobal.setLayoutParams(dialogCity)
        } catch (e: Exception) {
            AppLogger.e("CityDialog", e)
        }
    }

    /**
     * Used both for the first state load and for each country-row tap. Both paths end in
     * onStateResponseSuccess.
     */
    private fun callStateAPI(id: Int) {
        mCompositeDisposable.add(
            callApi(getRequestInterface().state(id), false)
                .subscribe({ onStateResponseSuccess(it) }, { onResponseFailure(it, false) })
        )
    }

    /**
     * Assumes dialogState is already built, since any state request comes from alertStateDialog or
     * from a country row that exists only after it.
     */
    private fun onStateResponseSuccess(resp: BaseResponse<ArrayList<CountryData>>) {
        if (super.onStatusFalse(resp, false))
            return

        AppLogger.e("StateData json++ =>", Gson().toJson(resp))
        arState = resp.jsonResult

        // Clears both lower selections to -1 and shows placeholder labels. An empty state list
        // leaves no city request to make.
        if (arState.isEmpty()) {
            stateId = -1
            cityId = -1
            dialogState.findViewById<TextView>(R.id.tvStateNotFound).visibility = View.VISIBLE
            dialogState.findViewById<RecyclerView>(R.id.rvStateList).visibility = View.GONE
            tvState.text = getString(R.string.no_state)
            tvCity.text = getString(R.string.no_city)
            // The previous country's cities are dropped, so none of them can be picked.
            if (this::dialogCity.isInitialized) {
                arCity = ArrayList()
                dialogCity.findViewById<TextView>(R.id.tvCityNotFound).visibility = View.VISIBLE
                dialogCity.findViewById<RecyclerView>(R.id.rvCityList).visibility = View.GONE
            }
        } else {
            // Preselects the first state and rebuilds the city dialog for it, so each non-empty
            // state response triggers exactly one city request.
            stateId = arState[0].ID!!
            dialogState.findViewById<TextView>(R.id.tvStateNotFound).visibility = View.GONE
            dialogState.findViewById<RecyclerView>(R.id.rvStateList).visibility = View.VISIBLE
            adapterState1.addAll(arState)
            tvState.text = arState[0].Name
            alertCityDialog(arState[0].ID!!)
        }
    }

    /**
     * Called from alertCityDialog and from state-row taps. Both paths already have a city dialog
     * assigned.
     */
    private fun callCityAPI(id: Int) {
        mCompositeDisposable.add(
            callApi(getRequestInterface().city(id), false)
                .subscribe({ onCityResponseSuccess(it) }, { onResponseFailure(it, false) })
        )
    }

    private fun onCityResponseSuccess(resp: BaseResponse<ArrayList<CountryData>>) {
        if (super.onStatusFalse(resp, false))
            return

        AppLogger.e("CityData json++ =>", Gson().toJson(resp))
        arCity = resp.jsonResult

        // An empty result resets cityId to -1 and shows the placeholder in place of a city name.
        if (arCity.isEmpty()) {
            cityId = -1
            dialogCity.findViewById<TextView>(R.id.tvCityNotFound).visibility = View.VISIBLE
            dialogCity.findViewById<RecyclerView>(R.id.rvCityList).visibility = View.GONE
            tvCity.text = getString(R.string.no_city)
        } else {
            // The first city becomes the default selection, mirroring the country and state
            // levels.
            cityId = arCity[0].ID!!
            dialogCity.findViewById<TextView>(R.id.tvCityNotFound).visibility = View.GONE
            dialogCity.findViewById<RecyclerView>(R.id.rvCityList).visibility = View.VISIBLE
            adapterCity1.addAll(arCity)
            tvCity.text = arCity[0].Name
        }
    }

    /**
     * Parameter keys come from string resources. Text fields are trimmed, and the three location
     * IDs are sent as decimal strings, including -1 for a level with nothing selected.
     */
    private fun callCreateUserAPI() {
        val params = HashMap<String, String>()
        params[getString(R.string.param_UserName)] = evUserName.text.toString().trim()
        params[getString(R.string.param_MobileNo)] = evMobileNo.text.toString().trim()
        params[getString(R.string.param_FirstName)] = evFirstName.text.toString().trim()
        params[getString(R.string.param_LastName)] = evLastName.text.toString().trim()
        params[getString(R.string.param_Email)] = evEmailId.text.toString().trim()
        params[getString(R.string.param_Pincode)] = evPincode.text.toString().trim()
        params[getString(R.string.param_City)] = cityId.toString()
        params[getString(R.string.param_State)] = stateId.toString()
        params[getString(R.string.param_Country)] = countryId.toString()

        // A stored referral code that is not yet marked used selects the referral endpoint. Spaces
        // in the code become '+', so "AB 12" is sent as "AB+12".
        if (!getPref().isRefferalUsed() && AppGlobal.isNotEmpty(getPref().refferal)) {
            params[getString(R.string.param_referredby)] = getPref().refferal.replace(" ", "+")
            mCompositeDisposable.add(
                callApi(getRequestInterface().B2CUsersbyReferral(params), true)
                    .subscribe({ onUserResponseSuccess(it) }, { onResponseFailure(it, true) })
            )
        }else {
            mCompositeDisposable.add(
                callApi(getRequestInterface().B2CUsers(params), true)
                    .subscribe({ onUserResponseSuccess(it) }, { onResponseFailure(it, true) })
            )
        }
    }

    /**
     * Marks the referral used under the same test that chose the referral endpoint, so a code is
     * consumed only by a successful registration. Finishing this screen after starting login keeps
     * Back from returning to the filled form.
     */
    private fun onUserResponseSuccess(resp: BaseResponse<UserTypeData>) {
        if (super.onStatusFalse(resp, true))
            return
        Toast.makeText(this, resp.message, Toast.LENGTH_LONG).show()

        if (!getPref().isRefferalUsed() && AppGlobal.isNotEmpty(getPref().refferal))
            getPref().setIsRefferal(true)
        startActivity<LoginActivity>()
        finish()
    }

    /**
     * Checks the user name, mobile, first name, last name and pincode in that order. It stops at
     * the first failure, focusing that field and showing an alert.
     */
    private fun isValid(): Boolean {
        val shopname = evUserName.text.toString()
        if (shopname.trim().isEmpty()) {
            evUserName.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_shop_name))
            return false
        }

        val mobile = evMobileNo.text.toString()
        if (mobile.trim().isEmpty()) {
            evMobileNo.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_mobile_no))
            return false
        }

        // Only the trimmed length is tested, so " 9876543210 " passes as exactly ten characters.
        if (mobile.trim().length != 10) {
            evMobileNo.requestFocus()
            AppGlobal.alertDialog(this, "Please enter valid 10 digit phone number!!!")
            return false
        }

        val firstname = evFirstName.text.toString()
        if (firstname.trim().isEmpty()) {
            evFirstName.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_firstname))
            return false
        }

        val lastname = evLastName.text.toString()
        if (lastname.trim().isEmpty()) {
            evLastName.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_lastname))
            return false
        }

        val pincode = evPincode.text.toString()
        if (pincode.trim().isEmpty()) {
            evPincode.requestFocus()
            AppGlobal.alertDialog(this, getString(R.string.please_enter_pincode))
            return false
        }

        return true
    }
}
