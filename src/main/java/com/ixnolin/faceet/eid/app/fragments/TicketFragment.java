/*
 * Drives the one-time-code screen. It shows the masked phone number, counts down to a resend link,
 * pulls the code out of an SMS through the SMS User Consent flow, and submits it for validation.
 * Results arrive as LiveData on TicketViewModel and SignViewModel, both scoped to the activity.
 * Each status stream starts on one handler; on status 2 that handler swaps itself for a result
 * handler that navigates or reports errors. The SMS receiver is built in onViewCreated, registered
 * in onResume and unregistered in onPause, so those steps depend on that order.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.telvotec.auth.ErrorStringMapper;
import com.telvotec.auth.InvalidTicketException;
import com.telvotec.auth.NationalCodeMismatchException;
import com.telvotec.auth.ResultState;
import com.telvotec.auth.SignViewModel;
import com.telvotec.auth.TextNormalizer;
import com.telvotec.auth.TicketViewModel;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.app.broadcasts.SmsReceiver;
import com.ixnolin.faceet.eid.app.custom_views.InputTextView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.models.DeviceType;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TicketFragment extends Fragment implements ActivityResultCallback<ActivityResult> {

    public ProgressButtonView submitButton;
    public AppCompatTextView titleText;
    public AppCompatTextView timerText;
    public AppCompatTextView resendText;
    public AppCompatTextView changePhoneNumberText;
    public InputTextView ticketInput;
    public TicketViewModel ticketViewModel;
    public SignViewModel sessionViewModel;
    /**
     * Registered in onCreate, as the Activity Result API requires registration before the fragment
     * is started. Its results come back to onActivityResult on this class.
     */
    public ActivityResultLauncher<Intent> smsConsentLauncher;
    public IntentFilter smsIntentFilter;
    public SmsReceiver smsReceiver;

    /**
     * Enables submit only at exactly six characters. At that length it also hides the keyboard and
     * clicks submit itself, so a complete code is sent without a tap.
     */
    public void updateSubmitState() {
        submitButton.setEnabled(ticketInput.getText().length() == 6);
        if (ticketInput.getText().length() == 6) {

            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
            submitButton.performClick();
        }
    }

    public void registerSmsReceiver() {
        smsIntentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        smsReceiver = new SmsReceiver();
        // The receiver hands its intent to launchSmsConsent, which opens the consent screen.
        smsReceiver.onSmsReceivedListener = this::launchSmsConsent;
    }

    public void observeViewModel() {
        // Bound to the view lifecycle, so these observers stop when the view is destroyed and are
        // added again for each new view.
        ticketViewModel.remainingSeconds.observe(getViewLifecycleOwner(), this::updateTimer);
        ticketViewModel.ticketState.observe(getViewLifecycleOwner(), this::onSendStateChanged);
        ticketViewModel.validateState.observe(getViewLifecycleOwner(), this::onVerifyStateChanged);
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        int resultCode = activityResult.getResultCode();
        Intent data = activityResult.getData();
        // A declined consent or a missing result intent leaves the input as it was.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
            if (message != null) {
                // Finds the first run of six digits anywhere in the message. For "Code 1234567"
                // the match is 123456.
                Pattern pattern = Pattern.compile("\\d{6}+");
                Matcher matcher = pattern.matcher(message);
                if (matcher.find()) {
                    String otpCode = matcher.group();
                    ticketInput.setText(otpCode);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        observeViewModel();
        // Listening starts only on a fresh creation, not on a restore from saved state. A null
        // sender accepts the message from any number.
        if (savedInstanceState == null) {
            SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null);
        }
        // Must run before onResume, which registers the receiver and filter created here.
        registerSmsReceiver();
    }

    public void initViews(View view) {
        titleText = view.findViewById(R.id.authentication_title);
        timerText = view.findViewById(R.id.timer_text);
        resendText = view.findViewById(R.id.resend_text);
        changePhoneNumberText = view.findViewById(R.id.change_phone_number);
        submitButton = view.findViewById(R.id.submit_button);
        ticketInput = view.findViewById(R.id.ticket_input);

        if (DeviceType.valueOf("smartphone".toUpperCase()) ==
                DeviceType.SMARTPHONE) {
            // Input is disabled when the host activity reports the code as read-only.
            ticketInput.setEnabled(!((EIDEnrollActivity) requireActivity()).isOtpReadOnly());
        }
        // Both view models come from the activity's store, so their state is shared with the
        // activity's other fragments and outlives this view.
        sessionViewModel = new ViewModelProvider(requireActivity()).get(SignViewModel.class);
        ticketViewModel = new ViewModelProvider(requireActivity()).get(TicketViewModel.class);

        submitButton.setOnClickListener(this::onSubmitClicked);
        // Requests a new ticket; the outcome arrives on ticketState and is handled by the
        // ticketState handlers.
        resendText.setOnClickListener(v -> ticketViewModel.generateTicket());

        // When the activity holds a commission token, the option to change the phone number is
        // hidden.
        if (((EIDBaseActivity) requireActivity()).getCommissionToken() != null) {
            changePhoneNumberText.setVisibility(View.GONE);
        }

        // Going back one destination returns the user to where the number was entered.
        changePhoneNumberText.setOnClickListener(v ->
                Navigation.findNavController(requireActivity(), R.id.fragment_container).popBackStack());

        // Throws if no number has been stored yet. The masking below assumes at least 7 characters:
        // for 09121234567 it shows 0912***4567, wrapped in left-to-right marks so the digits keep
        // their order in right-to-left text.
        String phoneNumber = Objects.requireNonNull(sessionViewModel.holder.liveData.getValue()).value;
        String displayedPhoneNumber = "\u200E" + phoneNumber.substring(0, 4) + "***" + "\u200E" + phoneNumber.substring(7);
        // The layout's title text carries a %NUMBER% placeholder that is replaced with the masked
        // number.
        String titleTextValue = titleText.getText().toString().replace("%NUMBER%", displayedPhoneNumber);
        titleText.setText(titleTextValue);
        ticketInput.editText.addTextChangedListener(new TicketTextWatcher(this));
    }

    /**
     * Handles validateState only until status 2 arrives. It then shows progress and hands later
     * values to onTicketResult. removeObservers drops every observer for this owner, so this
     * method stops being called for the current view.
     */
    public void onVerifyStateChanged(ResultState resultState) {
        if (resultState.status == 2) {
            submitButton.setInProgress(true);
            ticketViewModel.validateState.removeObservers(getViewLifecycleOwner());
            ticketViewModel.validateState.observe(getViewLifecycleOwner(), this::onTicketResult);
        } else {
            submitButton.setInProgress(false);
        }
    }

    /**
     * Same hand-over as onVerifyStateChanged, but for ticketState: once status 2 arrives, later
     * values go to onSmsRequestStateChanged.
     */
    public void onSendStateChanged(ResultState resultState) {
        if (resultState.status == 2) {
            submitButton.setInProgress(true);
            ticketViewModel.ticketState.removeObservers(getViewLifecycleOwner());
            ticketViewModel.ticketState.observe(getViewLifecycleOwner(), this::onSmsRequestStateChanged);
        } else {
            submitButton.setInProgress(false);
        }
    }

    /**
     * Status 1 moves on to the signature screen. Status 3 reports the attached exception and ends
     * the progress state. Any other status keeps the button in progress.
     */
    public void onTicketResult(ResultState resultState) {
        int code = resultState.status;
        if (code == 1) {
            NavController navController = Navigation.findNavController(requireActivity(), R.id.fragment_container);
            navController.navigate(R.id.action_ticketFragment_to_signatureFragment);
        } else if (code == 3) {
            BaseException baseException = resultState.exception;
            // An InvalidTicketException marks the input and shows a dedicated message. Every other
            // exception is turned into a string resource by ErrorStringMapper and shown through
            // the activity.
            boolean emptySubmit = baseException instanceof InvalidTicketException;
            if (emptySubmit) {
                ticketInput.showError();
                Toast.makeText(requireContext(), R.string.invalid_ticket_exception, Toast.LENGTH_SHORT).show();
            } else {
                int errorString = ErrorStringMapper.getErrorStringRes(baseException);
                ((EIDBaseActivity) requireActivity()).showToast(errorString);
            }
            submitButton.setInProgress(false);
        } else {
            submitButton.setInProgress(true);
        }
    }

    /**
     * The text is normalized before the digit check, and the normalized form is what gets
     * validated. Non-digit input shows an error and sends nothing.
     */
    public void onSubmitClicked(View view) {
        String text = TextNormalizer.normalize(ticketInput.getText());
        if (!TextUtils.isDigitsOnly(text)) {
            ticketInput.showError();
            Toast.makeText(requireContext(), R.string.invalid_ticket_format, Toast.LENGTH_SHORT).show();
        } else {
            ticketViewModel.validateTicket(TextNormalizer.normalize(ticketInput.getText()));
        }
    }

    public void launchSmsConsent(Intent intent) {
        // Listening is restarted before the consent screen opens, so a later message, such as one
        // after a resend, can also be picked up.
        SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null);
        smsConsentLauncher.launch(intent);
    }

    public void updateTimer(@NonNull Integer seconds) {
        // Minutes and zero-padded seconds. For example, 125 seconds gives 125/60 = 2 and 125%60 =
        // 5, which shows as "2:05".
        timerText.setText(String.format("%01d:%02d", seconds / 60, seconds % 60));
        // At zero the countdown gives way to the resend link. INVISIBLE keeps each view's space,
        // so the layout does not shift.
        if (seconds == 0) {
            timerText.setVisibility(View.INVISIBLE);
            resendText.setVisibility(View.VISIBLE);
        } else {
            timerText.setVisibility(View.VISIBLE);
            resendText.setVisibility(View.INVISIBLE);
        }
    }

    public void onSmsRequestStateChanged(ResultState resultState) {
        int code = resultState.status;
        if (code == 1) {
            // A new ticket was issued, so listening for its SMS starts again.
            SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null);
            submitButton.setInProgress(false);
        } else if (code == 3) {
            BaseException baseException = resultState.exception;
            if (baseException instanceof NationalCodeMismatchException) {
                Toast.makeText(requireContext(), R.string.melli_code_is_not_related_to_user, Toast.LENGTH_SHORT).show();
                NavController navController = Navigation.findNavController(requireActivity(), R.id.fragment_container);
                // Returns to scannerResultFragment with the false flag, leaving that destination
                // on screen instead of popping it too.
                navController.popBackStack(R.id.scannerResultFragment, false);
            } else {
                int errorString = ErrorStringMapper.getErrorStringRes(baseException);
                ((EIDBaseActivity) requireActivity()).showToast(errorString);
            }
            submitButton.setInProgress(false);
        } else {
            submitButton.setInProgress(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsConsentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
        OnBackPressedCallback callback = new TicketBackCallback(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is only registered while the
        // fragment is resumed.
        requireActivity().unregisterReceiver(smsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flags overload exists from API 33. The receiver is exported so the Play services
        // broadcast can reach it, and SEND_PERMISSION limits delivery to senders that hold that
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(smsReceiver,
                    smsIntentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(smsReceiver,
                    smsIntentFilter, SmsRetriever.SEND_PERMISSION, null);
        }
    }
}
