/*
 * Shows the front and rear card photos held in the shared EnrollmentStore and sends both to the
 * server for scanning. Tapping a card opens the scanner with ARG_TYPE set to FRONT or REAR, and
 * the clear buttons post null images. Submit is enabled only while neither card shows its
 * placeholder. Submitting encodes both bitmaps and hands the response to a ScanResultSubscriber
 * built on the same repository, whose identityLive this fragment observes to show progress. The
 * tracking-code link, shown only when the activity settings enable it, clears the images and
 * identity and opens the manual entry screen with ARG_IS_OCR_SKIPPED set.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.telvotec.auth.AuthViewModel;
import com.telvotec.auth.EidClient;
import com.telvotec.auth.EnrollmentStore;
import com.telvotec.auth.BitmapUtils;
import com.telvotec.auth.ResultState;
import com.telvotec.auth.ScanResultSubscriber;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.app.custom_views.ScannerCardView;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardRequestDto;

import io.reactivex.android.schedulers.AndroidSchedulers;

final public class ScannerResultFragment extends Fragment {

    public ScannerCardView frontCardView;
    public ScannerCardView rearCardView;
    public ProgressButtonView submitButton;
    public AppCompatTextView trackingCodeLink;
    public AuthViewModel scanViewModel;
    public View trackingCodeView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnBackPressedDispatcher dispatcher = requireActivity().getOnBackPressedDispatcher();
        // The callback is registered with this fragment as owner, so it is removed when the
        // fragment is destroyed.
        dispatcher.addCallback(this, new ScannerResultBackCallback(this));
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scanner_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setupObservers();
    }

    public void bindViews(View view) {
        frontCardView = view.findViewById(R.id.front_scanner_card_view);
        rearCardView = view.findViewById(R.id.rear_scanner_card_view);
        submitButton = view.findViewById(R.id.submit_button);
        trackingCodeLink = view.findViewById(R.id.continiue_with_tracking_code);
        trackingCodeView = view.findViewById(R.id.tracking_code_feature_view);

        boolean trackingCodeEnabled = ((EIDBaseActivity) requireActivity()).settings.trackingCodeEnabled;
        if (!trackingCodeEnabled) {
            trackingCodeView.setVisibility(View.GONE);
        }

        trackingCodeLink.setOnClickListener(this::onTrackingCodeClick);

        submitButton.setOnClickListener(this::onSubmitClick);

        // Each card passes its side to the scanner screen in ARG_TYPE, so one navigation action
        // serves both cards.
        Bundle frontBundle = new Bundle();
        frontBundle.putString("ARG_TYPE", "FRONT");
        frontCardView.setOnClickListener(v -> {
            Navigation.findNavController(requireActivity(), R.id.fragment_container)
                    .navigate(R.id.action_scannerResultFragment_to_scannerActivity, frontBundle);
        });
        frontCardView.setOnClearButtonClickListener(this::onClearFrontClick);

        Bundle rearBundle = new Bundle();
        rearBundle.putString("ARG_TYPE", "REAR");
        rearCardView.setOnClickListener(v -> {
            Navigation.findNavController(requireActivity(), R.id.fragment_container)
                    .navigate(R.id.action_scannerResultFragment_to_scannerActivity, rearBundle);
        });
        rearCardView.setOnClearButtonClickListener(this::onClearRearClick);
    }

    public void onClearFrontClick(View view) {
        // postValue applies the null on a later main-thread pass. The image observer then
        // refreshes the card and the submit state.
        scanViewModel.repository.frontImage.postValue(null);
    }

    public void onClearRearClick(View view) {
        scanViewModel.repository.rearImage.postValue(null);
    }

    public void onTrackingCodeClick(View view) {
        EnrollmentStore repository = scanViewModel.repository;
        repository.frontImage.postValue(null);
        repository.rearImage.postValue(null);
        // These posted values take effect after navigate is called. The entry screen's observer
        // ignores a null state, so its fields start empty.
        repository.identityLive.postValue(null);

        Bundle arguments = new Bundle(1);
        // MelliCardInformationFragment reads this flag into isOcrSkipped to choose its title and
        // accepted formats.
        arguments.putBoolean("ARG_IS_OCR_SKIPPED", true);
        Navigation.findNavController(requireActivity(), R.id.fragment_container)
                .navigate(
                        R.id.action_scannerResultFragment_to_melliCardInformationFragment,
                        arguments
                );
    }

    public void setupObservers() {
        scanViewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
        scanViewModel.repository.rearImage.observe(getViewLifecycleOwner(), this::onRearImageChanged);
        scanViewModel.repository.frontImage.observe(getViewLifecycleOwner(), this::onFrontImageChanged);
        // The same repository receives the scan result, so this observer tracks the request
        // started in onSubmitClick.
        scanViewModel.repository.identityLive.observe(getViewLifecycleOwner(), this::onRequestStateChanged);
    }

    public void onRearImageChanged(@Nullable Bitmap bitmap) {
        rearCardView.setImage(bitmap);
        // Both sides are checked on every change, so either image arriving or being cleared
        // updates the button.
        submitButton.setEnabled(!frontCardView.placeholderShown && !rearCardView.placeholderShown);
    }

    public void onFrontImageChanged(@Nullable Bitmap bitmap) {
        frontCardView.setImage(bitmap);
        submitButton.setEnabled(!frontCardView.placeholderShown && !rearCardView.placeholderShown);
    }

    public void onRequestStateChanged(ResultState identity) {
        if (identity == null) {
            return;
        }
        // On status 2 the cards stop accepting taps and this observer is swapped for a
        // ScannerResultObserver, so later identity states go there instead. Any other status
        // restores taps and stops the button's progress display.
        if (identity.status == 2) {
            submitButton.setInProgress(true);
            frontCardView.setClickable(false);
            rearCardView.setClickable(false);
            scanViewModel.repository.identityLive.removeObservers(getViewLifecycleOwner());
            scanViewModel.repository.identityLive.observe(getViewLifecycleOwner(), new ScannerResultObserver(this));
        } else {
            submitButton.setInProgress(false);
            frontCardView.setClickable(true);
            rearCardView.setClickable(true);
        }
    }

    public void onSubmitClick(@NonNull View view) {
        EnrollmentStore repository = scanViewModel.repository;
        EidClient client = EidClient.getInstance();
        Bitmap frontImage = repository.frontImage.getValue();
        Bitmap rearImage = repository.rearImage.getValue();
        // send both card photos to the server and wait for the result
        ScanMelliCardRequestDto request = new ScanMelliCardRequestDto(
                BitmapUtils.bitmapToBase64(frontImage, 90),
                BitmapUtils.bitmapToBase64(rearImage, 90)
        );
        // observeOn delivers the response on the main thread, so the subscriber runs there with
        // the repository it was given.
        client.apiClient.scanMelliCard(request).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                new ScanResultSubscriber(repository)
        );
    }
}
