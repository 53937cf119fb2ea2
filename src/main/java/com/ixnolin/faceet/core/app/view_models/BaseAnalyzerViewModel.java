/*
 * Base view model that validates a license-derived configuration, sets up encryption and the
 * request singleton, then starts a 2D or 3D liveness run on an analyzer unit built from the mode
 * given to the constructor. Subclasses supply the unit's listener, and results are published
 * through result, state and errors, which the getters expose as read-only LiveData. onCleared
 * releases the unit's subscriptions and buffered landmark data.
 */
package com.ixnolin.faceet.core.app.view_models;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.engine.Accumulator;
import com.engine.InvalidLicenseException;
import com.engine.LicenseUtil;
import com.engine.LivenessAnalyzerUnit;
import com.lorvelix.bitmap.MissingConfigurationException;
import com.ixnolin.faceet.core.business.helpers.liveness.LivenessAnalyzerListener;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.Landmark;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.State;
import com.ixnolin.faceet.core.utils.EncryptionUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.List;
import java.util.PriorityQueue;

public abstract class BaseAnalyzerViewModel extends AndroidViewModel {
    public final MutableLiveData<DataWrapper<Result>> result;
    public final MutableLiveData<State> state;

    public final MutableLiveData<PriorityQueue<LocalFailureError>> errors;
    private final LivenessAnalyzerUnit livenessAnalyzerUnit;
    public Configuration configuration;
    protected long tick;
    public BaseAnalyzerViewModel(Application application, Mode mode) {
        super(application);
        // getLivenessAnalyzerListener is called while this base constructor runs, before subclass
        // fields are initialized, so an override must not rely on them.
        livenessAnalyzerUnit = new LivenessAnalyzerUnit(application.getApplicationContext(), getLivenessAnalyzerListener(),mode);
        result = new MutableLiveData<>();
        state = new MutableLiveData<>();
        errors = new MutableLiveData<>();
    }

    /**
     * Must run on the main thread, since result is written with setValue.
     */
    public void analyze(Configuration configuration, RequestFactory.ErrorListener errorListener) {
        this.configuration = configuration;
        // Start time of this run in epoch milliseconds, reset on each call.
        this.tick = new Date().getTime();
        try {
            String apiKey = LicenseUtil.getApiKey(configuration.getLicense());
            String apiUrl = LicenseUtil.getApiUrl(configuration.getLicense());
            String domain = LicenseUtil.getDomain(configuration.getLicense());
            String pin = LicenseUtil.getPin(configuration.getLicense());
            String encryptionKey=LicenseUtil.getEncryptionKey(configuration.getLicense());
            // A plain substring check: any apiUrl that contains the domain text passes; otherwise
            // nothing is initialized and only an error result is published.
            if (!apiUrl.contains(domain)) {
                result.setValue(DataWrapper.error(new MissingConfigurationException()));
                return;
            }
            // Encryption and RequestFactory are initialized before analysis starts, because
            // RequestFactory.getInstance throws until init has run.
            EncryptionUtil.init(encryptionKey);
            RequestFactory.init(apiUrl, apiKey, domain, pin,
                    configuration.getCommissionToken(),
                    configuration.getServiceType(),
                    errorListener);

            String ssn = configuration.getSsn();
            if (livenessAnalyzerUnit.mode == Mode.MODE_3D) {
                livenessAnalyzerUnit.analyze3D(ssn);
            } else {
                livenessAnalyzerUnit.analyze2D(ssn);
            }
        } catch (IllegalArgumentException | InvalidLicenseException e) {
            // Also reached when building the request client rejects the settings with
            // IllegalArgumentException, such as an empty apiUrl or a malformed pin.
            result.setValue(DataWrapper.error(new MissingConfigurationException()));
        }
    }

    public abstract LivenessAnalyzerListener getLivenessAnalyzerListener();

    public LiveData<DataWrapper<Result>> getResult() {
        return result;
    }

    public LiveData<State> getState() {
        return state;
    }

    public LiveData<PriorityQueue<LocalFailureError>> getLocalErrors() {
        return errors;
    }



    @Override
    public void onCleared() {
        // Disposables may be null or already disposed; accumulator and buffer are dereferenced
        // without a check and must be non-null.
        CompositeDisposable disposables = livenessAnalyzerUnit.disposables;
        if (disposables != null && !disposables.isDisposed()) {
            livenessAnalyzerUnit.disposables.dispose();
        }
        Accumulator accumulator = livenessAnalyzerUnit.accumulator;
        accumulator.current = null;
        accumulator.previous = null;
        for (List<Landmark> list : accumulator.lists) {
            list.clear();
        }
        livenessAnalyzerUnit.buffer.clear();
    }


}
