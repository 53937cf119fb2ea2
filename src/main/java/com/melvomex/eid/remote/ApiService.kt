/*
 * Retrofit interface listing the HTTP endpoints of the eID flow: state and city lookup, OTP send
 * and check, identity inquiries, card photo uploads, face session and matching, CSR signing, key
 * revoke, signature upload, timestamping and access-token refresh. Its paths are relative, so
 * Retrofit resolves them against the base URL of the instance that builds the service. Most
 * methods are suspend functions meant for coroutines. timestampJava and newAccessToken return Call
 * objects, so callers can run them outside a coroutine. Only a few methods take an Authorization
 * value as a parameter.
 */
package com.melvomex.eid.remote

import com.melvomex.eid.model.AddressResponse
import com.melvomex.eid.model.City
import com.melvomex.eid.model.GetSessionTokenResponse
import com.melvomex.eid.model.IdentityCardRequest
import com.melvomex.eid.model.ImageNationalCardRequest
import com.melvomex.eid.model.ImageNationalCardResponse
import com.melvomex.eid.model.IndividualAndImageRequest
import com.melvomex.eid.model.IndividualAndImageResponse
import com.melvomex.eid.model.LicenseTextResponse
import com.melvomex.eid.model.Match3d2dResponse
import com.melvomex.eid.model.NewAccessTokenResponse
import com.melvomex.eid.model.OtpResponse
import com.melvomex.eid.model.RevokeRequest
import com.melvomex.eid.model.SendOtpRequest
import com.melvomex.eid.model.SignCsrRequest
import com.melvomex.eid.model.SignCsrResponse
import com.melvomex.eid.model.SignatureRequest
import com.melvomex.eid.model.State
import com.melvomex.eid.model.ValidationRequest
import com.melvomex.eid.model.ValidationResponse

import java.util.ArrayList

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiService {

    @GET("states")
    suspend fun getSates(): ArrayList<State>

    /**
     * The Int is put into the {state_code} path segment, so it must be a state's code as returned
     * by getSates.
     */
    @GET("states/{state_code}/cities")
    suspend fun getCities(@Path("state_code") state: Int): ArrayList<City>


    /**
     * Returns Unit, so success is known only because no exception is thrown; Retrofit suspend
     * calls throw HttpException on a non-2xx status.
     */
    @POST("send-otp")
    suspend fun sendOtp(@Body sendOtpRequest: SendOtpRequest)


    @POST("validate-otp")
    suspend fun validationV2(@Body validationRequest: ValidationRequest): OtpResponse

    /**
     * The caller passes the whole Authorization header value, including any scheme prefix.
     */
    @POST("users/self/shahkar")
    suspend fun userShahkar(@Body validationRequest: ValidationRequest, @Header("Authorization") authorization: String): ValidationResponse

    /**
     * postalCode is a String so that leading zeros in the path segment are kept.
     */
    @GET("users/{postal_code}/inquiry")
    suspend fun getAddress(@Path("postal_code") postalCode: String): AddressResponse

    @PATCH("users/self/first-page-identity-card")
    suspend fun imageIdentityCard(@Body data: IdentityCardRequest)

    @POST("users/self/inquiries/individual-and-image")
    suspend fun individualAndImage(@Body data: IndividualAndImageRequest): IndividualAndImageResponse

    @POST("users/self/csr/sign")
    suspend fun signCsr(@Body csrRequest: SignCsrRequest): SignCsrResponse

    @POST("users/self/national-card-photo")
    suspend fun imageNationalCard(@Body imageNationalCardRequest: ImageNationalCardRequest, @Header("Authorization") authorization: String): ImageNationalCardResponse


    //////////////face

    @GET("users/self/faces/session-token")
    suspend fun getSessionToken(): GetSessionTokenResponse


    @GET("users/self/faces/app-key")
    suspend fun licenseText(): LicenseTextResponse


    @PUT("users/self/keys/revoke")
    suspend fun revoke(@Body revokeRequest: RevokeRequest)

    @PATCH("users/self/signature")
    suspend fun signature(@Body signatureRequest: SignatureRequest)

    /**
     * Takes a raw RequestBody, so the caller chooses the content type; the nullable ResponseBody
     * lets an empty response body come back as null.
     */
    @POST("timestamp")
    suspend fun timestamp(@Body timestampRequest: RequestBody): ResponseBody?

    @POST("timestamp")
    fun timestampJava(@Body timestampRequest: RequestBody): Call<ResponseBody>

    /**
     * The 3D-2D and 3D-3D match calls both send a raw body and parse the same response type.
     */
    @POST("users/self/faces/match-3d-2d")
    suspend fun match3d2d(@Body data: RequestBody): Match3d2dResponse

    @POST("users/self/faces/match-3d-3d")
    suspend fun match3d3d(@Body data: RequestBody): Match3d2dResponse

    /**
     * The refresh token goes in a lowercase "authorization" header; HTTP header names are
     * case-insensitive. Returning Call lets the caller execute or enqueue it without a coroutine.
     */
    @GET("users/self/new-access-token")
    fun newAccessToken(@Header("authorization") refreshToken: String): Call<NewAccessTokenResponse>


}
