/*
 * Consumes the province-list response and publishes its state to CityRepository.provincesLive:
 * state 2 on subscribe, 1 with the list on success, and 3 with a typed exception on failure. A
 * successful body is turned into name/code pairs, with each name passed through TextNormalizer.
 * The list is cached under PROVINCES_KEY before it is posted. postValue lets every step run on
 * whichever thread RxJava delivers on.
 */
package com.telvotec.auth;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GetProvinceInformationResponseDto;
import com.ixnolin.faceet.eid.business.models.network.ProvinceMetadata;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

public final class ProvinceMetadataObserver implements Observer<Response<GetProvinceInformationResponseDto>> {

    public final CityRepository repository;

    public ProvinceMetadataObserver(CityRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        repository.provincesLive.postValue(new ResultState(2, null, null));
    }

    @Override
    public final void onError(@NonNull Throwable e) {
        // Posts nothing after an SdkClosedException, leaving the last posted state in place.
        if (e instanceof SdkClosedException) {
            return;
        }
        if (e instanceof SSLPeerUnverifiedException) {
            repository.provincesLive.postValue(new ResultState(
                    3, null, new CertificatePinningException()));
        } else if (e instanceof InterruptedIOException) {
            repository.provincesLive.postValue(new ResultState(
                    3, null, new RequestTimeoutException()));
        } else if (e instanceof SocketException) {
            repository.provincesLive.postValue(new ResultState(
                    3, null, new ServerDownException()));
        } else if (e instanceof UnknownHostException) {
            repository.provincesLive.postValue(new ResultState(
                    3, null, new NoInternetException()));
        } else {
            repository.provincesLive.postValue(new ResultState(
                    3, null, new NetworkException()));
        }
    }

    @Override
    public final void onNext(@NonNull Response<GetProvinceInformationResponseDto> response) {
        if (response.isSuccessful() && response.body() != null) {
            List<ProvinceMetadata> items = response.body().getProvincesMetadata();
            List<LabeledCode> provinces = new ArrayList<>(items.size());
            for (ProvinceMetadata province: items) {
                int code = province.getCode();
                String name = TextNormalizer.normalize(province.getName());
                provinces.add(new LabeledCode(name, code));
            }
            // The cache is filled before the post, so observers reacting to the new state find the
            // same list in the cache.
            repository.cache.entries.put("PROVINCES_KEY", provinces);
            repository.provincesLive.postValue(new ResultState(1, provinces, null));
        } else {
            NetworkException e = new NetworkException();
            if (response.errorBody() != null) {
                try {
                    // The error body is read as ExceptionInfoDto, and a matching exception name
                    // selects SmartTrustUnavailableException. Malformed or empty bodies keep the
                    // generic NetworkException.
                    if ("SmartTrustOutOfServiceException".equals(new Gson().fromJson(
                            response.errorBody().charStream(), ExceptionInfoDto.class).getExceptionName())) {
                        e = new SmartTrustUnavailableException();
                    }
                } catch (JsonSyntaxException | NullPointerException ignored) {}
            }
            repository.provincesLive.postValue(new ResultState(3, null, e));
        }
    }

    @Override
    public final void onComplete() {
        // Do nothing
    }
}
