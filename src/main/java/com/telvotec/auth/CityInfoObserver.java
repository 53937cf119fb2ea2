/*
 * Turns the city-list response for one state into ResultState values posted to the repository's
 * citiesLive. It posts code 2 when the subscription starts, code 1 with the normalized city list
 * on success, and code 3 with a NetworkException subtype on failure. A successful list is also
 * stored in the repository cache, under a key built from the state id. HTTP error bodies are
 * parsed for a known exception name, and transport failures are classified by the type of the
 * exception.
 */
package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.CityMetadata;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GetCityInformationResponseDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

public final class CityInfoObserver implements Observer<Response<GetCityInformationResponseDto>> {

    public final CityRepository repository;
    public final int stateId;

    /**
     * stateId only forms the cache key; for example, 12 gives "CITIES_KEY_12".
     */
    public CityInfoObserver(CityRepository repository, int stateId) {
        this.repository = repository;
        this.stateId = stateId;
    }

    @Override
    public void onSubscribe(Disposable d) {
        repository.citiesLive.postValue(new ResultState(2, null, null));
    }

    @Override
    public void onNext(Response<GetCityInformationResponseDto> response) {
        // A 2xx response with no body is handled the same way as an HTTP error.
        if (!response.isSuccessful() || response.body() == null) {
            NetworkException error = new NetworkException();

            // When there is no error body, the general NetworkException is posted.
            if (response.errorBody() != null) {
                Gson gson = new Gson();
                Reader reader = response.errorBody().charStream();

                try {
                    // Gson returns null for an empty body, and getExceptionName then throws the
                    // NullPointerException caught below.
                    ExceptionInfoDto exceptionInfo = gson.fromJson(reader, ExceptionInfoDto.class);
                    // Only these two exception names get their own type. Any other name keeps the
                    // general error.
                    if ("WrongStateCodeException".equals(exceptionInfo.getExceptionName())) {
                        error = new InvalidStateCodeException();
                    } else if ("SmartTrustOutOfServiceException".equals(exceptionInfo.getExceptionName())) {
                        error = new SmartTrustUnavailableException();
                    }
                } catch (JsonSyntaxException | NullPointerException ex) {
                    // an unreadable error body keeps the general network error
                }
            }

            repository.citiesLive.postValue(new ResultState(3, null, error));
        } else {
            GetCityInformationResponseDto responseDto = response.body();
            List<CityItem> cities = new ArrayList<>();

            for (CityMetadata item : responseDto.getCitiesMetadata()) {
                CityItem city = new CityItem(
                        item.getCode(),
                        item.getStateCode(),
                        TextNormalizer.normalize(item.getName())
                );
                cities.add(city);
            }

            // The list is cached before it is posted, so code that reacts to the posted value
            // already finds it in the cache.
            repository.cache.entries.put("CITIES_KEY_" + stateId, cities);
            repository.citiesLive.postValue(new ResultState(1, cities, null));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // CommissionErrorInterceptor throws this after it has already passed the error to the
        // SdkErrorListener, so no state is posted here.
        if (throwable instanceof SdkClosedException) {
            return;
        }
        NetworkException error;

        // The order of the checks matters. SocketTimeoutException is an InterruptedIOException, so
        // a timeout becomes RequestTimeoutException before the SocketException test is reached.
        if (throwable instanceof SSLPeerUnverifiedException) {
            error = new CertificatePinningException();
            repository.citiesLive.postValue(new ResultState(3, null, error));
        } else if (throwable instanceof InterruptedIOException) {
            error = new RequestTimeoutException();
            repository.citiesLive.postValue(new ResultState(3, null, error));
        } else if (throwable instanceof SocketException) {
            error = new ServerDownException();
            repository.citiesLive.postValue(new ResultState(3, null, error));
        } else if (throwable instanceof UnknownHostException) {
            error = new NoInternetException();
            repository.citiesLive.postValue(new ResultState(3, null, error));
        } else {
            error = new NetworkException();
            repository.citiesLive.postValue(new ResultState(3, null, error));
        }
    }

    /**
     * Nothing to post, since onNext has already posted the result for the response.
     */
    @Override
    public void onComplete() {
        // No operation
    }
}
