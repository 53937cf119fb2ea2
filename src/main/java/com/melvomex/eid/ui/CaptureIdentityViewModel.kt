package com.melvomex.eid.ui

import android.app.Application
import android.content.Context
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melvomex.eid.common.Pki
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.parsError
import com.melvomex.eid.model.AddressResponse
import com.melvomex.eid.model.City
import com.melvomex.eid.model.ImageNationalCardResponse
import com.melvomex.eid.model.IndividualAndImageResponse
import com.melvomex.eid.model.Match3d2dRequest
import com.melvomex.eid.model.SendOtpRequest
import com.melvomex.eid.model.SignCsrResponse
import com.melvomex.eid.model.State
import com.melvomex.eid.model.UserInfo
import com.melvomex.eid.model.ValidationRequest
import com.melvomex.eid.model.ValidationResponse
import com.melvomex.eid.remote.ApiService
import com.orhanobut.hawk.Hawk
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import standin.facescan.FaceScanSession

/**
 * State of the enrolment flow, shared by its screens through the host activity.
 */
class CaptureIdentityViewModel(val apiService: ApiService, application: Application) : ViewModel() {
    /**
     * Message for failures that carry no server text.
     */
    val errorMessage = "خطای نامشخص، لطفا دوباره تلاش کنید"
    var token: String = ""
    /**
     * Empty when the platform returns no ANDROID_ID.
     */
    val udId: String = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    var entryMode: Int = 0
    var enrollLevel: Int? = null
    var enrollState: Int? = null
    var forceRecapture: Boolean = false

    var phoneNumber: String? = null
    var sendOtpRequest: SendOtpRequest? = null
    val sendOtpState = MutableLiveData<Resource<*>>()
    val resendState = MutableLiveData<Resource<*>>()
    val validationState = MutableLiveData<Resource<*>>()
    var countdownStartTime: Long = 0

    var frontCardPhotoPath: String? = null
    var rearCardPhotoPath: String? = null
    var identityCardPhotoPath: String? = null
    var nationalCode: String? = null
    val resourceLiveData = MutableLiveData<Resource<*>>()
    var imageNationalCardResponse: ImageNationalCardResponse? = null

    val resultLiveData = MutableLiveData<Resource<*>>()
    var individualAndImageResponse: IndividualAndImageResponse? = null
    var states: List<State>? = null
    val identityCardResult = MutableLiveData<Resource<*>>()

    val signatureResult = MutableLiveData<Resource<*>>()
    val mutableFaceDetectState = MutableLiveData<Resource<*>>()
    val faceDetectState: LiveData<Resource<*>> = mutableFaceDetectState

    val statesResult = MutableLiveData<Resource<List<State>>>()
    val citiesResult = MutableLiveData<Resource<List<City>>>()
    val signResult = MutableLiveData<Resource<SignCsrResponse>>()
    val addressResult = MutableLiveData<Resource<AddressResponse>>()
    var userInfo: UserInfo? = null
    var postalEnabled: Boolean? = null
    val pki = Pki()

    /** The civil-registry answer of the individual step, which prefills the certificate form. */
    val userInfoResult: LiveData<Resource<IndividualAndImageResponse>>
        get() = MutableLiveData(individualAndImageResponse?.let { Resource.Success(it) } ?: Resource.UnState)

    /** Runs [block] and turns its outcome into a Resource, with the server's message on errors. */
    private suspend fun <T> request(block: suspend () -> T): Resource<T> = try {
        // HttpException is not an IOException, so server errors and connection failures take
        // different branches. Exception must stay last.
        Resource.Success(block())
    } catch (e: HttpException) {
        Resource.Error(parsError(e.response()?.errorBody()?.string())?.message)
    } catch (e: IOException) {
        Resource.Error("خطا در برقراری ارتباط با سرور")
    } catch (e: Exception) {
        Resource.Error(errorMessage)
    }

    /** The first send reports to sendOtpState; a resend of the kept request to resendState. */
    fun sendOtp(request: SendOtpRequest) {
        // The kept request counts as a resend only if the very same instance is passed again. An
        // equal but new request is reported as a first send.
        val state = if (request === sendOtpRequest) resendState else sendOtpState
        sendOtpRequest = request
        state.postValue(Resource.Loading)
        viewModelScope.launch { state.postValue(request { apiService.sendOtp(request) }) }
    }

    fun validateOtp(request: ValidationRequest) {
        validationState.postValue(Resource.Loading)
        viewModelScope.launch {
            validationState.postValue(request {
                apiService.validationV2(request).also {
                    // This only runs once validationV2 has returned. Null tokens are kept as empty
                    // strings in the token and in the Hawk entry "gss_eid_token".
                    token = it.shahkarToken ?: ""
                    Hawk.put("gss_eid_token", ValidationResponse(it.accessToken ?: "", it.refreshToken ?: ""))
                }
            })
        }
    }

    fun loadStates() {
        statesResult.postValue(Resource.Loading)
        viewModelScope.launch {
            // states is set only when the call succeeds, so a failed reload keeps the earlier
            // list.
            statesResult.postValue(request { apiService.getSates().also { states = it } })
        }
    }

    /** On error the message is the state code, for the retry. */
    fun loadCities(stateCode: Int) {
        citiesResult.postValue(Resource.Loading)
        viewModelScope.launch {
            val result = request { apiService.getCities(stateCode) }
            // The error message is replaced by the state code so the observer can retry with it.
            // For example, a failed load of code 7 posts Error("7").
            citiesResult.postValue(if (result is Resource.Error) Resource.Error(stateCode.toString()) else result)
        }
    }

    /** Face scan, then the server's match of it: "3d2d" against the card, "3d3d" against the enrolled face. */
    fun startFaceDetect(context: Context, mode: String) {
        mutableFaceDetectState.postValue(Resource.Loading)
        viewModelScope.launch {
            mutableFaceDetectState.postValue(request {
                val licenseText = apiService.licenseText().licenseText
                val sessionToken = apiService.getSessionToken().sessionToken
                // Suspends until the scan session calls onScan or onError. Any mode other than
                // "3d3d" is matched with match3d2d.
                val scan = suspendCancellableCoroutine<Match3d2dRequest> { cont ->
                    FaceScanSession.start(context, licenseText, sessionToken, object : FaceScanSession.Listener {
                        override fun onScan(sessionId: String, faceMap: String, auditTrailImage: String, lowQualityAuditTrailImage: String) =
                            cont.resume(Match3d2dRequest(auditTrailImage, lowQualityAuditTrailImage, sessionId, faceMap))

                        override fun onError(e: Exception) = cont.resumeWithException(e)
                    })
                }
                val body = Gson().toJson(scan).toRequestBody("application/json".toMediaType())
                val result = if (mode == "3d3d") apiService.match3d3d(body) else apiService.match3d2d(body)
                // A reply with meta.ok false reaches the generic catch in request, so the screen
                // gets errorMessage, not a server text.
                if (!result.meta.ok) throw IllegalStateException("face not matched")
                result
            })
        }
    }
}

/** Looks up the address of [postalCode] for the certificate form. */
suspend fun fetchAddress(vm: CaptureIdentityViewModel, postalCode: String) {
    // No Loading is posted here, and the caller supplies the coroutine scope. Connection failures
    // get errorMessage, since there is no IOException branch.
    vm.addressResult.postValue(
        try {
            Resource.Success(vm.apiService.getAddress(postalCode))
        } catch (e: HttpException) {
            Resource.Error(parsError(e.response()?.errorBody()?.string())?.message)
        } catch (e: Exception) {
            Resource.Error(vm.errorMessage)
        }
    )
}
