/*
 * Holds the process-wide EidApi and builds it with interceptors added in a fixed order: headers,
 * request encryption, commission error check, response decryption. init must run before
 * getInstance, and each call to init replaces the instance with a new client. logEvent sends one
 * client event with device details and ignores the outcome.
 */
package com.telvotec.auth;

import android.os.Build;

import com.google.gson.Gson;
import com.ixnolin.faceet.eid.business.models.network.ClientEventRequestDto;
import com.ixnolin.faceet.eid.business.models.network.EventLevel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;
import java.util.Map;

public final class EidClient {

    public final EidApi apiClient;
    /**
     * Stays null until init sets it.
     */
    public static EidClient instance;

    public EidClient(String baseUrl, String apiKey, String pinHost, String pin, String commissionToken, String serviceType, SdkErrorListener listener) {
        // Requests pass through the interceptors in the order they are added, so headers are set
        // before the body is encrypted. Responses come back through them in reverse order.
        EidClientBuilder builder = new EidClientBuilder()
                .setApiUrl(baseUrl)
                .setPinHost(pinHost)
                .setPin(pin)
                .addInterceptor(new HeaderInterceptor(apiKey, serviceType, commissionToken))
                .addInterceptor(new EncryptRequestInterceptor())
                // Added before the decryptor, so it reads the error bodies already decrypted.
                .addInterceptor(new CommissionErrorInterceptor(listener))
                .addInterceptor(new DecryptResponseInterceptor());

        // build throws IllegalArgumentException when the base URL is null or empty.
        ApiClient client = builder.build();
        apiClient = client.createService();
    }

    public static EidClient getInstance() {
        if (instance == null) {
            // Thrown whenever init has not run yet.
            throw new IllegalArgumentException("init() method must call before getInstance()");
        }
        return instance;
    }

    public static synchronized void init(String baseUrl, String apiKey, String pinHost, String pin, String commissionToken, String serviceType, SdkErrorListener listener) {
        instance = new EidClient(baseUrl, apiKey, pinHost, pin, commissionToken, serviceType, listener);
    }
 
    
    public void logEvent(EventLevel level, String actionName, String message) {
        // The device details go to the server as a single JSON string, for example
        // {"androidVersion":"14",...}.
        final Map<String, String> device = Map.of(
                "androidVersion", Build.VERSION.RELEASE,
                "deviceModel", Build.MODEL,
                "manufacturer", Build.MANUFACTURER,
                "sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        String deviceJson = new Gson().toJson(device);
        // The event time is taken from the device clock at the moment of the call.
        ClientEventRequestDto clientEventRequestDto = new ClientEventRequestDto(new Date(), level, "EID", actionName, "2.7.2-4041", deviceJson, message);
        // NoOpObserver discards both the response and any error, so a failed log never reaches the
        // caller.
        apiClient.postClientEvent(clientEventRequestDto).observeOn(AndroidSchedulers.mainThread()).subscribe(new NoOpObserver());
    }
}
