/*
 * Collects a person's name, contact and address details, validates them, and on confirm uses an
 * Android Keystore key pair to build a certificate signing request that is sent through the shared
 * view-model's API service. The returned certificate is stored under the same alias and the local
 * user record is marked Registered. The activity-scoped view-model supplies state and city lists,
 * prefilled user info and postal-code address lookups as LiveData, which the observers here turn
 * into dropdowns, field text and button states. A single request object held by the fragment is
 * filled step by step: by prefill, by dropdown picks and finally by the confirm click, and results
 * posted to signResult drive the button and close the activity.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.viewModelScope
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Pki
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.md5
import com.melvomex.eid.common.parsError
import com.melvomex.eid.model.City
import com.melvomex.eid.model.IndividualAndImageResponse
import com.melvomex.eid.model.SignCsrRequest
import com.melvomex.eid.model.State
import com.melvomex.eid.model.User
import com.melvomex.eid.model.UserState
import com.melvomex.eid.ui.view.InstantAutoComplete
import retrofit2.HttpException
import java.io.IOException
import java.security.KeyStore
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import kotlin.LazyThreadSafetyMode

/**
 * Observers are registered in onViewCreated with viewLifecycleOwner, so they are dropped when the
 * view is destroyed while the fragment's own fields persist.
 */
class SignCsrFragment : BaseFragment() {
    /**
     * Name to preselect when the state dropdown is bound; set back to null once a state is picked.
     */
    private var pendingStateName: String? = null
    /**
     * Name to preselect when the city dropdown is bound; set back to null once a city is picked.
     */
    private var pendingCityName: String? = null
    /**
     * Prefilled state code; onStatesLoaded uses it once to select the matching state and then
     * resets it to null so later list reloads don't reselect it.
     */
    private var stateCode: Int? = null
    private var cityCode: Int? = null
    /**
     * Last individual record received through userInfoResult.
     */
    private var individualInfo: IndividualAndImageResponse? = null
    /**
     * Resolved on first access with no locking; the instance is shared with the hosting activity,
     * so other fragments see the same lists and results.
     */
    private val viewModel: CaptureIdentityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<CaptureIdentityViewModel>()
    }
    /**
     * Kept across the fragment's lifetime so codes chosen in dropdowns or set by prefill are still
     * present when confirm is pressed.
     */
    private val signCsrRequest = SignCsrRequest()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.gss_eid_fragment_sign_csr, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadStates()

        // Built from whatever states the view-model already holds; the list may be empty here and
        // is rebuilt when statesResult delivers a Success.
        var stateNameList = ArrayList<String>()
        viewModel.states?.forEach { stateNameList.add(it.name) }

        var input = requireView().findViewById<AutoCompleteTextView>(R.id.input_state)
        setupDropdown(input, stateNameList, pendingStateName) { position ->
            clearPendingState()
            viewModel.loadCities(viewModel.states!![position].code)
            requireView().findViewById<InstantAutoComplete>(R.id.input_state).error = null
        }
        // Load States
        if (viewModel.states == null) {
            viewModel.loadStates()
        }
        // Both lists arrive asynchronously, and each Success rebinds its dropdown.
        viewModel.statesResult.observe(viewLifecycleOwner, this::onStatesLoaded)
        viewModel.citiesResult.observe(viewLifecycleOwner, this::onCitiesLoaded)

        // The progress-button library needs this binding before showProgress or hideProgress are
        // called on the button.
        bindProgressButton(requireView().findViewById<AppCompatButton>(R.id.btnConfirm))
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            // Each check is evaluated into its own flag before they are combined, so every invalid
            // field shows its error in one click instead of stopping at the first.
            val okState =
                if (requireView().findViewById<InstantAutoComplete>(R.id.input_state).text.toString().isEmpty()
                        .not()
                ) {
                    requireView().findViewById<InstantAutoComplete>(R.id.input_state).error = null
                    true
                } else {
                    requireView().findViewById<InstantAutoComplete>(R.id.input_state).error =
                        getString(R.string.gss_eid_mandatory)
                    false
                }
            // Text alone is not enough: a cityCode must also be set, either by picking from the
            // dropdown or by prefill, so typed-but-unselected text fails.
            val okCity =
                if (requireView().findViewById<InstantAutoComplete>(R.id.input_city).text.toString().isEmpty()
                        .not() && signCsrRequest.cityCode != null) {
                    requireView().findViewById<InstantAutoComplete>(R.id.input_city).error = null
                    true
                } else {
                    requireView().findViewById<InstantAutoComplete>(R.id.input_city).error =
                        getString(R.string.gss_eid_mandatory)
                    false
                }
            val okMail =
                if (requireView().findViewById<EditText>(R.id.edt_email).text.toString().isEmpty()) {
                    requireView().findViewById<EditText>(R.id.edt_email).error =
                        getString(R.string.gss_eid_mandatory)
                    false
                } else if (!Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<EditText>(R.id.edt_email).text.toString())
                        .matches()
                ) {
                    requireView().findViewById<EditText>(R.id.edt_email).error =
                        getString(R.string.gss_eid_email_wrong)

                    false
                } else {
                    requireView().findViewById<EditText>(R.id.edt_email).error = null

                    true
                }
            // Spaces are removed before the empty test, so a name made only of spaces, such as "
            // ", becomes "" and is rejected.
            val okName =
                if (requireView().findViewById<EditText>(R.id.edt_name).text.toString().replace(" ", "")
                        .isEmpty()
                ) {
                    requireView().findViewById<EditText>(R.id.edt_name).error =
                        getString(R.string.gss_eid_mandatory)
                    false
                } else {
                    requireView().findViewById<EditText>(R.id.edt_name).error = null
                    true
                }
            val okLast =
                if (requireView().findViewById<EditText>(R.id.edt_lastName).text.toString()
                        .replace(" ", "").isEmpty()
                ) {
                    requireView().findViewById<EditText>(R.id.edt_lastName).error =
                        getString(R.string.gss_eid_mandatory)
                    false
                } else {
                    requireView().findViewById<EditText>(R.id.edt_lastName).error = null
                    true
                }
            // Any value shorter than 11 characters fails; for example a 10-digit number is marked
            // mandatory.
            val okHomeNumber =
                if (requireView().findViewById<EditText>(R.id.edt_HomeNumber).text.toString().length < 11) {
                    requireView().findViewById<EditText>(R.id.edt_HomeNumber).error =
                        getString(R.string.gss_eid_mandatory)
                    false
                } else {
                    requireView().findViewById<EditText>(R.id.edt_HomeNumber).error = null
                    true
                }
            val okPostalCode =
                if (requireView().findViewById<EditText>(R.id.edt_postalCode).text.toString().isEmpty()) {
                    requireView().findViewById<EditText>(R.id.edt_postalCode).error =
                        getString(R.string.gss_eid_mandatory)
                    false
                } else {
                    requireView().findViewById<EditText>(R.id.edt_postalCode).error = null
                    true
                }
            val okAddress =
                if (requireView().findViewById<EditText>(R.id.edt_address).text.toString().isEmpty()) {
                    requireView().findViewById<EditText>(R.id.edt_address).error =
                        getString(R.string.gss_eid_mandatory)
                    false
                } else {
                    requireView().findViewById<EditText>(R.id.edt_address).error = null
                    true
                }
            if (!(okState && okCity && okMail && okName && okLast && okPostalCode && okAddress && okHomeNumber)) {
                return@setOnClickListener
            }
            // The job title is optional: it is copied only when non-empty, and otherwise the
            // request keeps whatever value it already had.
            signCsrRequest.apply {
                englishFirstName =
                    requireView().findViewById<EditText>(R.id.edt_name).text.toString()
                englishLastName =
                    requireView().findViewById<EditText>(R.id.edt_lastName).text.toString()
                address = requireView().findViewById<EditText>(R.id.edt_address).text.toString()
                if (requireView().findViewById<EditText>(R.id.edt_HomeNumber).text.toString()
                        .isNotEmpty()
                ) {
                    homeNumber =
                        requireView().findViewById<EditText>(R.id.edt_HomeNumber).text.toString()
                }
                if (requireView().findViewById<EditText>(R.id.edt_job).text.toString().isNotEmpty()) {
                    jobTitle = requireView().findViewById<EditText>(R.id.edt_job).text.toString()
                }
                if (requireView().findViewById<EditText>(R.id.edt_email).text.toString().isNotEmpty()) {
                    email = requireView().findViewById<EditText>(R.id.edt_email).text.toString()
                }
                postalCode =
                    requireView().findViewById<EditText>(R.id.edt_postalCode).text.toString()

            }

            // Runs in the view-model's scope, so the request keeps going even if this fragment's
            // view is destroyed.
            viewModel.viewModelScope.launch {
                try {
                    val user = User()
                    user.load()
                    // Loading is posted first so the observer disables the button while the key
                    // and network work runs.
                    viewModel.signResult.postValue(Resource.Loading)
                    val startDate = Calendar.getInstance(Locale.US)
                    val endDate = Calendar.getInstance(Locale.US)
                    // The certificate validity runs from now to two years later, for example from
                    // the current day to the same calendar day two years on.
                    endDate.add(Calendar.YEAR, 2)
                    val username = "${signCsrRequest.englishFirstName} ${signCsrRequest.englishLastName}"
                    // The Android Keystore provider must be loaded with a null parameter before
                    // aliases can be queried.
                    val keyStore = KeyStore.getInstance("AndroidKeyStore")
                    keyStore.load(null)
                    // Reuse the existing key pair if one was already generated
                    if (!keyStore.containsAlias("gss_eid")) {
                        // A null phone number makes the non-null assertion throw, which falls to
                        // the generic Exception branch below.
                        viewModel.pki.generateKeyPair(
                            "gss_eid",
                            username,
                            user.phoneNumber!!,
                            user.phoneNumber?.toBigInteger(),
                            startDate.time,
                            endDate.time
                        )
                    } else viewModel.pki.load()
                    // The phone number goes into the distinguished name only as its md5 value; for
                    // example, first name Ana and last name Ruiz give "CN=Ana Ruiz, O=Gss,
                    // TelephoneNumber=<hash>".
                    val dn = "CN=$username, O=Gss, TelephoneNumber=${md5(user.phoneNumber!!)}"
                    // The PEM header, footer and line separators are stripped, so only the base64
                    // body is sent; a null result from createCsr leaves csr null.
                    val csr =
                        viewModel.pki.createCsr(dn)?.replace("-----BEGIN CERTIFICATE REQUEST-----", "")
                            ?.replace("-----END CERTIFICATE REQUEST-----", "")
                            ?.replace(Pki.LINE_SEPARATOR!!, "")
                    signCsrRequest.csr = csr
                    val result = viewModel.apiService.signCsr(signCsrRequest)
                    // The signed certificate comes back in the response's csr field and is
                    // attached to the same alias as the key pair.
                    viewModel.pki.loadCertificate("gss_eid", result.csr)
                    // The user record changes only after the certificate is loaded; any exception
                    // earlier leaves the stored user state unchanged.
                    user.apply {
                        state = UserState.Registered
                        levelEnroll = 5
                        traceId = result.traceId
                    }.save()
                    viewModel.signResult.postValue(Resource.Success(result))
                } catch (e: HttpException) {
                    e.printStackTrace()
                    // The server's error body is parsed for a message; if the body or the parsed
                    // message is missing, the Error carries null.
                    viewModel.signResult.postValue(Resource.Error(parsError(e.response()?.errorBody()?.string()
                        )?.message))
                } catch (e: IOException) {
                    e.printStackTrace()
                    // Network-level failures get a fixed message instead of server text.
                    viewModel.signResult.postValue(Resource.Error("خطا در برقراری ارتباط با سرور"))

                } catch (e: Exception) {
                    e.printStackTrace()
                    viewModel.signResult.postValue(Resource.Error(viewModel.errorMessage))
                }
            }
        }

        // Term
        requireView().findViewById<CheckBox>(R.id.gss_eid_checkbox).isChecked = false
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
        requireView().findViewById<CheckBox>(R.id.gss_eid_checkbox)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = isChecked
            }
        viewModel.signResult.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    // Success reports RESULT_OK to the hosting activity and closes it.
                    lifecycleActivity?.setResult(Activity.RESULT_OK, null)
                    lifecycleActivity?.finish()
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                }
                is Resource.Loading -> {
                    // While loading, the button shows a fixed label and is disabled, so a second
                    // request can't be started.
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm)
                        .hideProgress("در حال ارسال ...")
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
                }
                is Resource.Error -> {
                    // On error the button gets a retry label and is enabled again, and the message
                    // is shown as a toast.
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).hideProgress("سعی مجدد")
                    Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                }
            }
        }

        //UserInfo
        viewModel.userInfoResult.observe(viewLifecycleOwner) {
            // Skipped when view-model userInfo is already set, because the block at the end of
            // onViewCreated has already filled the form from it.
            when (it) {
                is Resource.Success -> {
                    if (viewModel.userInfo != null) return@observe
                    individualInfo = it.data
                    cityCode = it.data.cityCode
                    stateCode = it.data.stateCode
                    requireView().findViewById<InstantAutoComplete>(R.id.input_city).setText(it.data.cityName)
                    requireView().findViewById<InstantAutoComplete>(R.id.input_state).setText(it.data.stateName)
                    requireView().findViewById<EditText>(R.id.edt_address).setText(it.data.address)
                    requireView().findViewById<EditText>(R.id.edt_postalCode).setText(it.data.postalCode)
                    requireView().findViewById<EditText>(R.id.edt_name).setText(it.data.englishFirstName)
                    requireView().findViewById<EditText>(R.id.edt_lastName).setText(it.data.englishLastName)
                    // Copying both codes lets the city check pass without a dropdown pick.
                    signCsrRequest.cityCode = it.data.cityCode
                    signCsrRequest.stateCode = it.data.stateCode
                }
                else -> {
                    //Error and Loading
                }
            }
        }

        //Address
        viewModel.addressResult.observe(viewLifecycleOwner) {
            // Address lookup results: Loading shows progress on the confirm button, and Success
            // replaces the address field with the full address.
            when (it) {
                is Resource.Success -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm)
                        .hideProgress("ارسال")

                    requireView().findViewById<EditText>(R.id.edt_address).setText(it.data.fullAddress)
                }
                is Resource.Loading -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).showProgress()
                }
                is Resource.Error -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm)
                        .hideProgress("ارسال")
                    Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                }
            }
        }
        // Fires a lookup only once the postal code reaches 10 characters and postal lookup is
        // enabled; typing the tenth digit triggers it, and each further edit at that length or
        // more triggers it again.
        requireView().findViewById<EditText>(R.id.edt_postalCode).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! < 10) return
                if (viewModel.postalEnabled == true) {
                    viewModel.addressResult.postValue(Resource.Loading)
                    viewModel.viewModelScope.launch {
                        fetchAddress(viewModel, requireView().findViewById<EditText>(R.id.edt_postalCode).text.toString())
                    }
                }
            }
        })

        // Runs before the observers deliver, since LiveData delivers only once the view lifecycle
        // is started, so cached user info fills the form first.
        if (viewModel.userInfo != null) {
            cityCode = viewModel.userInfo?.cityCode
            stateCode = viewModel.userInfo?.stateCode
            requireView().findViewById<InstantAutoComplete>(R.id.input_city)
                .setText(viewModel.userInfo?.cityName)
            requireView().findViewById<InstantAutoComplete>(R.id.input_state)
                .setText(viewModel.userInfo?.stateName)
            requireView().findViewById<EditText>(R.id.edt_address)
                .setText(viewModel.userInfo?.address)
            requireView().findViewById<EditText>(R.id.edt_postalCode)
                .setText(viewModel.userInfo?.postalCode)
            requireView().findViewById<EditText>(R.id.edt_name)
                .setText(viewModel.userInfo?.englishFirstName)
            requireView().findViewById<EditText>(R.id.edt_lastName)
                .setText(viewModel.userInfo?.englishLastName)
            requireView().findViewById<EditText>(R.id.edt_job)
                .setText(viewModel.userInfo?.job)
            requireView().findViewById<EditText>(R.id.edt_HomeNumber)
                .setText(viewModel.userInfo?.telNumber)
            requireView().findViewById<EditText>(R.id.edt_email)
                .setText(viewModel.userInfo?.email)
            // Setting the codes here lets the city validation pass even if the dropdown is never
            // touched.
            signCsrRequest.cityCode = viewModel.userInfo?.cityCode
            signCsrRequest.stateCode = viewModel.userInfo?.stateCode
        }
    }


    /**
     * Binds items to a non-typing dropdown; the callback receives the adapter position, which is
     * the item's index in items.
     */
    private fun setupDropdown(
        view: AutoCompleteTextView,
        items: ArrayList<String>,
        pendingName: String?,
        onSelected: (Int) -> Unit,
    ) {
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.gss_eid_list_drop_down,
            android.R.id.text1,
            items
        )

        view.apply {
            // A null key listener stops keyboard entry, so the value can only come from the list
            // or from setText.
            keyListener = null
            setAdapter(adapter)
            onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                onSelected(i)
            }
        }

        // Preselect the pending entry, if any
        pendingName?.let { name ->
            val index = items.indexOf(name)
            // Passing false to setText keeps the dropdown from filtering or opening; the callback
            // then runs as if the user had picked that entry.
            view.setText(view.adapter.getItem(index).toString(), false)
            onSelected(index)
        }
    }


    /**
     * Retry button handler for the state dialog: requests the state list again and closes the
     * dialog.
     */
    private fun retryStateLoad(alertDialog: AlertDialog, dialog: DialogInterface, which: Int) {
        viewModel.loadStates()
        alertDialog.dismiss()
    }

    /**
     * Retry button handler for the city dialog: reloads cities for the given state code and closes
     * the dialog.
     */
    private fun retryCityLoad(
        stateCode: Int,
        alertDialog: AlertDialog,
        dialog: DialogInterface,
        which: Int,
    ) {
        viewModel.loadCities(stateCode)
        alertDialog.dismiss()
    }

    /**
     * On error a dialog that can't be cancelled is shown, so its retry button is the only way
     * forward.
     */
    private fun onStatesLoaded(resource: Resource<List<State>>) = when (resource) {
        is Resource.Error -> {
            val alertDialog = AlertDialog.Builder(requireActivity()).create()
            alertDialog.apply {
                setMessage("دریافت لیست استان با خطا مواجه شد")
                setCancelable(false)
                setButton(DialogInterface.BUTTON_POSITIVE, "سعی مجدد")
                {  dialog, which -> retryStateLoad(alertDialog, dialog, which) }
                show()
            }
        }
        is Resource.Success -> {
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).hideProgress("ارسال")

            val stateNameList = ArrayList<String>()
            resource.data.forEach {
                stateNameList.add(it.name)
            }

            val input = requireView().findViewById<AutoCompleteTextView>(R.id.input_state)
            // Picking a state loads that state's cities and clears the city text, since the old
            // city may not belong to the new state.
            setupDropdown(input, stateNameList, pendingStateName) { position ->
                clearPendingState()
                viewModel.loadCities(resource.data[position].code)
                requireView().findViewById<InstantAutoComplete>(R.id.input_state).error = null
                requireView().findViewById<InstantAutoComplete>(R.id.input_city).setText("")
            }
            // One-shot prefill: the state with the matching code is shown and its cities loaded;
            // if none matches, the text is cleared and cities for code 0 are requested.
            stateCode?.let {
                val state = resource.data.firstOrNull { state -> state.code == it }
                requireView().findViewById<InstantAutoComplete>(R.id.input_state).setText(state?.name)
                viewModel.loadCities(state?.code ?: 0)
                signCsrRequest.stateCode = state?.code
                stateCode = null
            }

        }
        is Resource.Loading -> {
            // While the list loads, the confirm button shows a loading label in place of its
            // normal text.
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm)
                .hideProgress("دریافت لیست استان ...")
        }
        else -> {}
    }


    private fun onCitiesLoaded(resource: Resource<List<City>>) = when (resource) {
        is Resource.Error -> {
            // The error message holds the failed state code as text, for example "12" becomes 12,
            // so retry reloads the same state's cities.
            val stateCode: Int = resource.message!!.toInt()
            val alertDialog = AlertDialog.Builder(requireActivity()).create()
            alertDialog.apply {
                setMessage("دریافت لیست شهر با خطا مواجه شد")
                // Unlike the state dialog, this one doesn't call setCancelable(false), so it can
                // be dismissed without retrying.
                setButton(DialogInterface.BUTTON_POSITIVE, "سعی مجدد")
                { dialog, which -> retryCityLoad(stateCode, alertDialog, dialog, which) }
                show()
            }
        }
        is Resource.Success -> {
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm)
                .hideProgress("ارسال")

            val cityNameList = ArrayList<String>()
            resource.data.forEach {
                cityNameList.add(it.name)
            }

            val input = requireView().findViewById<AutoCompleteTextView>(R.id.input_city)
            // A city pick sets both codes from the City entry, so the request's state always
            // matches the chosen city.
            setupDropdown(input, cityNameList, pendingCityName) { position ->
                signCsrRequest.cityCode = resource.data[position].code
                requireView().findViewById<InstantAutoComplete>(R.id.input_city).error = null
                signCsrRequest.stateCode = resource.data[position].stateCode
                clearPendingCity()
            }
            Unit
        }
        is Resource.Loading -> {
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm)
                .hideProgress("دریافت لیست شهر ...")
        }
        else -> {}
    }


    /**
     * Extension functions here can reach the private pending fields, and the dropdown callbacks
     * use them to clear a preselection once a choice is made.
     */
    companion object {
        private fun SignCsrFragment.clearPendingState() {
            pendingStateName = null
        }
        private fun SignCsrFragment.clearPendingCity() {
            pendingCityName = null
        }
    }
}
