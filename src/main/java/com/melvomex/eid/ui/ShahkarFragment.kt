/*
 * Sends the national id typed on this screen to the server for validation and turns the outcome
 * into button states, navigation or closing the activity. A click builds a ValidationRequest from
 * the field and the saved user's phone number, then calls the shared view model's API service. The
 * coroutine stores the token and national id and publishes Loading, Success or Error on the shared
 * resultLiveData. The fragment observes that LiveData in handleResource.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.parsError
import com.melvomex.eid.model.User
import com.melvomex.eid.model.ValidationRequest
import com.orhanobut.hawk.Hawk

import java.io.IOException
import java.util.UUID

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

import retrofit2.HttpException

class ShahkarFragment : BaseFragment() {
    /**
     * Resolved from the shared scope, so resultLiveData, token, udId and enrollState are the same
     * objects other screens using this view model see.
     */
    private val viewModel by lazy (LazyThreadSafetyMode.NONE){
       getSharedViewModel<CaptureIdentityViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_shahkar_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must happen before handleResource calls showProgress or hideProgress on this
        // button.
        bindProgressButton(view.findViewById<TextView>(R.id.btnConfirm))
        val user = User()
        // The saved user is read once per view; its phoneNumber must be set because the click
        // dereferences it with !!.
        user.load()
        // If the card response or its nationalCode is null, the field starts empty.
        view.findViewById<EditText>(R.id.gss_eid_edt_national).setText(viewModel.imageNationalCardResponse?.nationalCode.orEmpty())
        view.findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            onConfirmClick( user,view)
        }

        // LiveData replays its last value to a new observer, which is why handled Success and
        // Error are reset to UnState.
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            handleResource(it)
        }
    }

    /**
     * Set on each click from the field and read later in handleResource; it is empty until the
     * first click.
     */
    private var nationalId: String = ""

    /**
     * Only Success, Loading and Error are acted on; UnState and anything else leave the screen
     * unchanged.
     */
    private fun handleResource(resource: Resource<*>?) {
        if (resource is Resource.Success<*>) {
            val user = User()
            user.load()
            user.levelEnroll = 1
            // A fragment recreated while the request ran has an empty field; the request saved the id
            // before posting Success, so that one stays.
            user.nationalId = nationalId.ifEmpty { user.nationalId }
            user.save()


            // A null enrollState, or any value other than 1, continues to the individual screen;
            // exactly 1 ends the activity with RESULT_OK.
            if (viewModel.enrollState == null ||viewModel.enrollState != 1) {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                // Reset at once, before the individual screen observes the same LiveData, so it
                // does not take this Success as its own.
                viewModel.resultLiveData.value = Resource.UnState
                findNavController().navigate(R.id.gss_eid_individualfragment)
                requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress()
            } else {
                this.activity?.setResult(Activity.RESULT_OK, null)
                this.activity?.finish()
            }
        } else if (resource is Resource.Loading) {
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
            requireView().findViewById<TextView>(R.id.btnConfirm).showProgress {
                buttonText = "ارسال ..."
                progressColor = Color.WHITE
            }
        } else if (resource is Resource.Error){
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
            requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress("خطا")
            // Cleared so a recreated view does not show this error toast again.
            viewModel.resultLiveData.postValue(Resource.UnState)
            Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show();
        }
    }

    private fun onConfirmClick(user: User,view: View) {
        // Read at click time, so edits to the prefilled card number are what gets sent.
        nationalId = view.findViewById<EditText>(R.id.gss_eid_edt_national).text.toString()

        val request = ValidationRequest(
            nationalId,
            "A",
            user.phoneNumber!!,
            UUID.randomUUID().toString()
        )
            .apply {
                udId = viewModel.udId
            }

        viewModel.resultLiveData.postValue(Resource.Loading)
        // The request runs in the view model's scope, so it keeps going if this view is destroyed,
        // and its result still reaches the shared LiveData.
        viewModel.viewModelScope.launch {
            try {
                val response = viewModel.apiService.userShahkar(request, "Bearer " + viewModel.token)
                // The whole response object is persisted under this key before Success is
                // published.
                Hawk.put("gss_eid_token", response)
                val savedUser = User()
                savedUser.load()
                savedUser.nationalId = request.nationalCode
                savedUser.save()
                // Set directly rather than posted because viewModelScope runs on the main thread,
                // so observers see Success right after the user is saved.
                viewModel.resultLiveData.value = Resource.Success(response)
            } catch (e: HttpException) {
                e.printStackTrace()
                // The server's error body carries the message to show
                val errorResponse = parsError(e.response()?.errorBody()?.string())
                viewModel.resultLiveData.postValue(Resource.Error(errorResponse?.message))
            } catch (e: IOException) {
                e.printStackTrace()
                viewModel.resultLiveData.postValue(Resource.Error("خطا در برقراری ارتباط با سرور"))
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.resultLiveData.postValue(Resource.Error(viewModel.errorMessage))
            }
        }
    }
}
