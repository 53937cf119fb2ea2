package com.ixnolin.faceet.app.fragments;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixnolin.faceet.app.view_models.AuthenticationViewModel;
import com.ixnolin.faceet.core.app.fragments.BaseAnalyzerFragment;
import com.ixnolin.faceet.core.app.view_models.BaseAnalyzerViewModel;
import com.ixnolin.faceet.core.business.models.Mode;

/**
 * The analysis screen of the authentication flow: liveness, then the 2D match.
 */
public final class AuthenticationAnalyzerFragment extends BaseAnalyzerFragment {

    /**
     * The same view model on every call, kept by this fragment.
     */
    @Override
    public BaseAnalyzerViewModel getViewModel(Mode mode) {
        // The factory runs only while this fragment has no AuthenticationViewModel yet. A later
        // call with another mode gets the first model, with its first mode.
        return new ViewModelProvider(this, new Factory(requireActivity().getApplication(), mode))
                .get(AuthenticationViewModel.class);
    }

    private static final class Factory implements ViewModelProvider.Factory {
        private final Application application;
        private final Mode mode;

        Factory(Application application, Mode mode) {
            this.application = application;
            this.mode = mode;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored, so the unchecked cast holds only when AuthenticationViewModel
            // is the class requested.
            return (T) new AuthenticationViewModel(application, mode);
        }
    }
}
