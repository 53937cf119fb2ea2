package com.melvomex.eid.remote

import com.melvomex.eid.model.ValidationResponse
import com.orhanobut.hawk.Hawk
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored access token to every request that does not carry its own Authorization header.
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read on every request, so a new or deleted token applies at once.
        val token = Hawk.get<ValidationResponse?>("gss_eid_token", null)?.accessToken
        // A caller's own Authorization header wins; with no stored token the request goes out
        // unchanged.
        if (request.header("Authorization") != null || token == null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
