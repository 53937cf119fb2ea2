/*
 * Process-wide holder of the configured HTTP service: init builds a RequestFactory from
 * license-derived settings and stores it statically, and getInstance hands it out. The liveness
 * methods turn a camera frame, the camera size and, for 3D, landmark lists into request DTOs and
 * return Retrofit observables whose results arrive on the Android main thread. sendCustomerEvent
 * posts device details as a fire-and-forget event.
 */
package com.ixnolin.faceet.core.business.helpers.network;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Size;

import com.lorvelix.bitmap.ApiHeaderInterceptor;
import com.engine.EncryptRequestInterceptor;
import com.lorvelix.bitmap.ErrorResponseInterceptor;
import com.lorvelix.bitmap.LivenessApi;
import com.lorvelix.bitmap.ResponseDecryptInterceptor;
import com.google.gson.Gson;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.Landmark;
import com.ixnolin.faceet.core.business.models.network.CameraSizeRequestDto;
import com.ixnolin.faceet.core.business.models.network.ClientEventRequestDto;
import com.ixnolin.faceet.core.business.models.network.EventLevel;
import com.ixnolin.faceet.core.business.models.network.Liveness2DRequestDto;
import com.ixnolin.faceet.core.business.models.network.Liveness2DResponseDto;
import com.ixnolin.faceet.core.business.models.network.Liveness3DRequestDto;
import com.ixnolin.faceet.core.business.models.network.Liveness3DResponseDto;
import com.ixnolin.faceet.core.utils.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public final class RequestFactory {
    private final RetrofitService service;
    private static RequestFactory INSTANCE;

    private RequestFactory(String baseUrl, String apiKey, String domain, String pin, String commissionToken, String serviceType, ErrorListener errorListener) {

        // Interceptors run in the order they are added: headers, request encryption, error mapping, then
        // response decryption, so the response is decrypted before the error mapping reads it.
        this.service = new RetrofitService.Builder()
                .apiUrl(baseUrl)
                .domain(domain)
                .pin(pin)
                .addInterceptor(new ApiHeaderInterceptor(apiKey, serviceType, commissionToken))
                .addInterceptor(new EncryptRequestInterceptor())
                .addInterceptor(new ErrorResponseInterceptor(errorListener))
                .addInterceptor(new ResponseDecryptInterceptor())
                .build();
    }

    /**
     * Throws IllegalArgumentException until init has run at least once.
     */
    public static RequestFactory getInstance() {
        if (INSTANCE == null) {
            throw new IllegalArgumentException("init() method must call before getInstance()");
        }

        return INSTANCE;
    }

    public RetrofitService getService() {
        return service;
    }

    /**
     * Each call builds a new service and client and replaces the stored instance; references
     * obtained earlier keep the old settings.
     */
    public static synchronized void init(String baseUrl, String apiKey, String domain, String pin,
                                         String commissionToken, String serviceType,
                                         ErrorListener errorListener) {
        INSTANCE = new RequestFactory(baseUrl, apiKey, domain, pin, commissionToken, serviceType, errorListener);
    }

    /**
     * The returned Observable is cold: the request is sent only on subscribe, on the io scheduler
     * set in RetrofitService, and results are delivered on the main thread.
     */
    public Observable<Response<Liveness2DResponseDto>> liveness2D(Bitmap bitmap, String ssn, Size size) throws IOException {
        String base64 = ImageUtils.toBase64(bitmap);
        CameraSizeRequestDto cameraSizeRequestDto = new CameraSizeRequestDto(size.getWidth(), size.getHeight());
        Liveness2DRequestDto request = new Liveness2DRequestDto(base64, ssn, cameraSizeRequestDto);
        // A new LivenessApi proxy is created from the shared Retrofit instance on every call.
        return this.service.create(LivenessApi.class).checkLiveness2D(request).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Liveness3DResponseDto>> liveness3D(List<List<Landmark>> landmarkLists, Bitmap frameImage, String ssn, Size cameraSize) throws IOException {
        // Gson writes the nested lists as a JSON array of arrays, sent as one string field rather
        // than as structured JSON.
        String landmarks = new Gson().toJson(landmarkLists);
        String base64 = ImageUtils.toBase64(frameImage);
        CameraSizeRequestDto dto = new CameraSizeRequestDto(cameraSize.getWidth(), cameraSize.getHeight());
        Liveness3DRequestDto request = new Liveness3DRequestDto(landmarks, base64, ssn, dto);
        return this.service.create(LivenessApi.class).checkLiveness3D(request).observeOn(AndroidSchedulers.mainThread());
    }

    public void sendCustomerEvent(EventLevel level, String action, String details, String ssn) {
        // Map.of yields a map with no fixed iteration order, so key order in the serialized JSON
        // can vary; it also rejects null values.
        Map<String, String> clientInfo = Map.of(
                "androidVersion", Build.VERSION.RELEASE,
                "deviceModel", Build.MODEL,
                "manufacturer", Build.MANUFACTURER,
                "sdkInt", String.valueOf(Build.VERSION.SDK_INT)
        );
        String stringData = new Gson().toJson(clientInfo);
        ClientEventRequestDto request = new ClientEventRequestDto(new Date(),
                level, action, details, "2.2.7-4041", stringData, ssn
        );
        // Subscribed at once with DiscardingObserver, so the event is sent immediately, its
        // response and errors are ignored, and no handle is kept to cancel it.
        this.service.create(LivenessApi.class)
                .sendClientEvent(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DiscardingObserver());
    }

    /**
     * Passed to ErrorResponseInterceptor; BaseAnalyzerViewModel.analyze forwards its caller's
     * listener here through init.
     */
    public interface ErrorListener {
        void onError(BaseException exception);
    }
}
