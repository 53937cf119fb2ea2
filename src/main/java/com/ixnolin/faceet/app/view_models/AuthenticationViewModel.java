/*
 * Adds server matching to the base analyzer view model. analyze delegates to the base class and
 * then keeps the configuration, which the liveness listener reads when liveness completes. Two
 * package-private methods build a Retrofit request, one by picture and one by SSN and serial
 * number. Each observes on the Android main thread and subscribes the shared response observer,
 * which posts the outcome to result.
 */
package com.ixnolin.faceet.app.view_models;

import android.app.Application;

import androidx.annotation.NonNull;

import com.faceet.AuthenticationApi;
import com.ixnolin.faceet.business.models.network.Match2D2DByPictureRequestDto;
import com.ixnolin.faceet.business.models.network.Match2D2DBySsnRequestDto;
import com.ixnolin.faceet.business.models.network.Match2D2DResponseDto;
import com.ixnolin.faceet.core.app.view_models.BaseAnalyzerViewModel;
import com.ixnolin.faceet.core.business.helpers.liveness.LivenessAnalyzerListener;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.helpers.network.RetrofitService;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.utils.LoggerUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Response;

public final class AuthenticationViewModel extends BaseAnalyzerViewModel {
    @NonNull
    private static final String TAG = LoggerUtil.getTag(AuthenticationViewModel.class);

    @NonNull
    private final Observer<Response<Match2D2DResponseDto>> responseObserver = new AuthenticationResponseObserver(this);

    public AuthenticationViewModel(
            @NonNull Application application, @NonNull Mode currentMode) {
        super(application, currentMode);
    }

    @Override
    public void analyze(@NonNull Configuration config, @NonNull RequestFactory.ErrorListener errorListener) {
        super.analyze(config, errorListener);
        // Assigned after super.analyze returns; the listener reads this field for the SSN, serial
        // number and event reporting.
        this.configuration = config;
    }

    @Override
    public LivenessAnalyzerListener getLivenessAnalyzerListener() {
        // A new listener bound to this view model is returned on each call.
        return new AuthenticationLivenessListener(this);
    }

    void authenticateByPicture(@NonNull String ssn, @NonNull String token,
                               @NonNull String base64Image) {
        RetrofitService retrofitService = RequestFactory.getInstance().getService();
        Match2D2DByPictureRequestDto request = new Match2D2DByPictureRequestDto(ssn, token, base64Image);
        final Observable<Response<Match2D2DResponseDto>> observable = retrofitService
                .create(AuthenticationApi.class)
                .match2D2DByPicture(request);

        // Observing on the main thread means the observer's result and state updates run there,
        // whatever thread the request itself runs on.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    void authenticateBySsn(@NonNull String ssn, @NonNull String token,
                           @NonNull String serialNumber) {
        RetrofitService retrofitService = RequestFactory.getInstance().getService();
        // The serial number comes from the configuration; no picture is sent on this path.
        Match2D2DBySsnRequestDto request = new Match2D2DBySsnRequestDto(ssn, token, serialNumber);
        final Observable<Response<Match2D2DResponseDto>> observable = retrofitService
                .create(AuthenticationApi.class)
                .match2D2DBySsn(request);

        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }
}
