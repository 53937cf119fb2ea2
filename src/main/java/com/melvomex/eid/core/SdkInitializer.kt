package com.melvomex.eid.core

import android.content.Context
import com.google.gson.Gson
import com.melvomex.eid.common.Config
import com.melvomex.eid.remote.ApiService
import com.melvomex.eid.remote.AuthInterceptor
import com.melvomex.eid.ui.CaptureIdentityViewModel
import com.orhanobut.hawk.Hawk
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val eidModule = module {
    // The SDK's one Retrofit client; AuthInterceptor adds the stored token to its calls.
    single<ApiService> {
        Retrofit.Builder()
            .baseUrl(Config.baseUrl)
            .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(ApiService::class.java)
    }
    // Each ViewModel owner gets its own instance, built with the shared ApiService.
    viewModel { CaptureIdentityViewModel(get(), androidApplication()) }
}

object SdkInitializer {
    /** Storage and DI for the SDK; a second call changes nothing. */
    @JvmStatic
    fun initialize(context: Context) {
        // The application context avoids holding on to an Activity.
        if (!Hawk.isBuilt()) Hawk.init(context.applicationContext).build()
        // If Koin is already running, it is left alone and eidModule is not loaded into it.
        if (GlobalContext.getOrNull() == null) startKoin {
            androidContext(context.applicationContext)
            modules(eidModule)
        }
    }
}
