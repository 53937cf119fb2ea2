/*
 * Builds the activity-scoped LivenessViewModel from the application and the fragment's mode, so
 * mode must be set before the provider first asks for a model.
 */
package com.ixnolin.faceet.core.app.fragments;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorvelix.bitmap.LivenessViewModel;

public final class VideoRecorderViewModelFactory implements ViewModelProvider.Factory {
    public final VideoRecorderFragment fragment;

    public VideoRecorderViewModelFactory(VideoRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public @NonNull
    <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored and a LivenessViewModel is always returned.
        return (T) new LivenessViewModel(
                fragment.requireActivity().getApplication(), fragment.mode
        );
    }
}
