/*
 * A form screen that collects a birth date and a national card serial number, validates both,
 * sends them with viewModel.apiService and reacts to the result through viewModel.resultLiveData.
 * The birth date comes from a DatePickerFragment result in onActivityResult, or from
 * viewModel.imageNationalCardResponse if no date was picked. onConfirmClicked posts Loading, then
 * Success or Error, and onConfirmStateChanged turns each state into button, toast or navigation
 * changes. The shared view model also caches the server response and the state list for other
 * screens.
 */
package com.melvomex.eid.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController

import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.JalaliCalendar
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.parsError
import com.melvomex.eid.common.toEngilishNumber
import com.melvomex.eid.model.IndividualAndImageRequest
import com.melvomex.eid.model.User

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

import retrofit2.HttpException

class IndividualFragment : BaseFragment() {
    /**
     * Epoch millis of the chosen birth date; 0 means no date is set yet, and both validation and
     * the fallback to the scanned card date test for exactly 0.
     */
    private var birthDateMillis: Long = 0
    /**
     * Obtained with Koin's getSharedViewModel, so it is scoped to the host activity and its fields
     * persist across the fragments of this flow.
     */
    private val viewModel: CaptureIdentityViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel() }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_individual, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.edt_birthDate)
            .setOnClickListener(this::onBirthDateClicked)

        // Prefills both fields from an earlier card image result; if it is null, setText receives
        // null and the fields stay empty.
        requireView().findViewById<EditText>(R.id.edt_birthDate).setText(viewModel.imageNationalCardResponse?.birthDate)
        requireView().findViewById<EditText>(R.id.edt_serialNumber).setText(viewModel.imageNationalCardResponse?.serialNumber)

        val progressButton = requireView().findViewById<TextView>(R.id.btnConfirm)
        // The button must be bound before showProgress or hideProgress is called on it in
        // onConfirmStateChanged.
        bindProgressButton(progressButton)
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm)
            .setOnClickListener(this::onConfirmClicked)
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            onConfirmStateChanged(it)
        }

        requireView().findViewById<ImageView>(R.id.gss_eid_help)
            .setOnClickListener(this::onHelpClicked)

    }

    private fun onHelpClicked(view: View) {
        findNavController().navigate(R.id.gss_eid_individualhelpdialogfragment)
    }

    private fun onBirthDateClicked(view: View) {
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        val birthDatePicker = DatePickerFragment()
        // Request code 100 is the one onActivityResult checks for when the picked date comes back.
        birthDatePicker.setTargetFragment(this, 100)
        birthDatePicker.show(fragmentManager!!, "dialog")

        // The field is cleared as the picker opens, but birthDateMillis keeps its previous value
        // until a new pick arrives.
        requireView().findViewById<EditText>(R.id.edt_birthDate).setText(null)


    }

    /**
     * On success the enroll level 2 is saved to User first. If viewModel.enrollLevel is 2 the
     * activity finishes with RESULT_OK; otherwise it moves on to the identity card screen and
     * resets resultLiveData.
     */
    private fun onConfirmStateChanged(it: Resource<*>) {
        if (it is Resource.Success<*>) {
            val user = User()
            user.load()
            user.levelEnroll = 2
            user.save()

            if (viewModel.enrollLevel == 2) {
                getLifecycleActivity()?.setResult(Activity.RESULT_OK , null)
                getLifecycleActivity()?.finish()
            } else {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                findNavController().navigate(R.id.gss_eid_captureidentitycardfragment)
                // LiveData redelivers its last value to a new observer, so without this reset,
                // returning to this screen would see Success again and navigate forward once more.
                viewModel.resultLiveData.postValue(Resource.UnState)
                requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress()
            }
        } else if (it is Resource.Loading) {
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
            requireView().findViewById<TextView>(R.id.btnConfirm).showProgress {
                buttonText = "ارسال ..."
                progressColor = Color.WHITE
            }
        } else if (it is Resource.Error) {
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
            requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress("خطا")
            // Resetting to UnState keeps the Error from being redelivered to the observer when the
            // view is recreated, which would show the toast again.
            viewModel.resultLiveData.postValue(Resource.UnState)
            Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun onConfirmClicked(view: View) {
        try {

        var isValid = true

        // ---------------- تاریخ تولد کارت ملی ---------------------

        if (viewModel.imageNationalCardResponse != null && birthDateMillis == 0L) {
            // Expects a date like "1370-05-12", which gives JalaliCalendar(1370, 4, 12); the month
            // is passed minus one, as in onActivityResult. A null date or non-numeric part throws
            // and is caught by the outer catch.
            val dateOfBirthNormal = viewModel.imageNationalCardResponse!!.birthDate!!.split("-")
            val jalaliCalendar = JalaliCalendar(
                dateOfBirthNormal[0].toInt(),
                dateOfBirthNormal[1].toInt() - 1,
                dateOfBirthNormal[2].toInt()
            )
            birthDateMillis = jalaliCalendar.timeInMillis
        }


        // ---------------- تاریخ تولد   ---------------------
        if (birthDateMillis == 0L) {
            requireView().findViewById<EditText>(R.id.edt_birthDate).error = "ضرروری"
            isValid = false
        } else {
            requireView().findViewById<EditText>(R.id.edt_birthDate).error = null
        }


        // ---------------- شماره سریال   ---------------------
        val serialNumber = requireView().findViewById<EditText>(R.id.edt_serialNumber)
        // A serial shorter than 10 characters, e.g. 9, fails; both checks run before returning so
        // both fields show their errors at once.
        if (serialNumber.length() < 10) {
            serialNumber.error = "ضرروی"
            isValid = false
        } else {
            serialNumber.error = null
        }

        if (!isValid)
            return


        // ---------------- ارسال   ---------------------

        val format = SimpleDateFormat("yyyy-MM-dd" , Locale.US)
        val request = IndividualAndImageRequest(
            format.format(Date(birthDateMillis)),
            null,
            null,
            null,
            toEngilishNumber(serialNumber.text.toString()),
            null
        )
        viewModel.resultLiveData.postValue(Resource.Loading)
        viewModel.viewModelScope.launch {
            try {

                // The first successful response is cached in the view model, so a later confirm
                // reuses it and skips this call even if the fields changed.
                if (viewModel.individualAndImageResponse == null) {
                    viewModel.individualAndImageResponse =
                        viewModel.apiService.individualAndImage(request)
                }

                // The state list is fetched again on every confirm and stored for other screens.
                viewModel.states = viewModel.apiService.getSates()

                if (viewModel.individualAndImageResponse!!.stateCode != null) {
                    val selectedState =
                        viewModel.states?.firstOrNull { it.code == viewModel.individualAndImageResponse!!.stateCode }

                    // If no state matches stateCode, selectedState is null and this throws; the
                    // generic Exception branch then posts viewModel.errorMessage.
                    val cities = viewModel.apiService.getCities(selectedState!!.code)

                    viewModel.individualAndImageResponse!!.stateName = selectedState.name
                    // cityName stays null when no city in the list has the response's cityCode.
                    viewModel.individualAndImageResponse!!.cityName =
                        cities.firstOrNull { it.code == viewModel.individualAndImageResponse!!.cityCode }?.name
                }

                viewModel.resultLiveData.postValue(
                    Resource.Success(
                        viewModel.individualAndImageResponse!!
                    )
                )

            } catch (e: HttpException) {
                e.printStackTrace()
                // The HTTP error body is parsed for a server message; if parsing yields null, the
                // Error carries a null message.
                val body = e.response()?.errorBody()?.string()
                val error = parsError(body)
                viewModel.resultLiveData.postValue(Resource.Error(message = error?.message))
            } catch (e: IOException) {
                e.printStackTrace()
                viewModel.resultLiveData.postValue(Resource.Error("خطا در برقراری ارتباط با سرور"))
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.resultLiveData.postValue(Resource.Error(viewModel.errorMessage))
            }
        }

        }catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The picker returns year, month and day as extras; the month is shown as received and
            // passed to JalaliCalendar minus one.
            val year = data?.extras?.getInt("year")
            val day = data?.extras?.getInt("day")
            val month = data?.extras?.getInt("month")
            val jalaliCalendar = JalaliCalendar(year!!, month!! - 1, day!!)

            requireView().findViewById<EditText>(R.id.edt_birthDate)
                .setText("$year/$month/$day")
            // Setting this makes later confirms skip the card-date fallback, since that only runs
            // while the value is 0.
            birthDateMillis = jalaliCalendar.timeInMillis
        }
    }

}
