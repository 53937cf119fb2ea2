/*
 * Lets the user enter or confirm a mobile number, prefilled from the request info or from the
 * device's SIM cards, and starts ticket generation when the number changes. On first creation it
 * uses the request info's mobile number if that normalizes to a valid number. Otherwise it
 * requests phone-state permissions and, once they are granted, reads the active subscriptions.
 * Submitting compares the number with the token held in SignViewModel: a new number is stored and
 * a ticket is requested from TicketViewModel, while an unchanged one navigates straight on. Ticket
 * state and a countdown are observed on the view lifecycle, and a countdown of zero clears the
 * stored number.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.telvotec.auth.IdentityViewModel;
import com.telvotec.auth.PhoneUtils;
import com.telvotec.auth.ResultState;
import com.telvotec.auth.SignViewModel;
import com.telvotec.auth.TextNormalizer;
import com.telvotec.auth.TicketViewModel;
import com.telvotec.auth.Token;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.custom_views.InputTextView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.business.models.DeviceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PhoneNumberFragment extends Fragment {

    public InputTextView phoneInput;
    public ProgressButtonView submitButton;
    public AppCompatTextView titleView;
    public ActivityResultLauncher<String[]> permissionLauncher;
    public SignViewModel phoneViewModel;
    public TicketViewModel requestViewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // setupObservers registers permissionLauncher, so it must run before the permission
        // requests below launch it.
        setupObservers();

        // The field is prefilled only on a fresh creation, not when the view is restored.
        if (savedInstanceState == null) {
            String phone = Objects.requireNonNull(IdentityViewModel.instance.requestInfo).mobile;
            if (phone == null
                    || !PhoneUtils.isValidMobile(PhoneUtils.normalizePhone(phone))) {
                // if the identity user info does not contain a phone number
                // try to read phone number from SIM card
                DeviceType deviceType = DeviceType.valueOf("smartphone".toUpperCase());
                if (deviceType == DeviceType.SMARTPHONE) {
                    // On API 30 and above both READ_PHONE_STATE and READ_PHONE_NUMBERS are checked
                    // and requested; below that, READ_PHONE_STATE alone is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                            permissionLauncher.launch(new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_PHONE_NUMBERS
                            });
                        } else {
                            loadSimNumbers();
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            permissionLauncher.launch(new String[]{Manifest.permission.READ_PHONE_STATE});
                        } else {
                            loadSimNumbers();
                        }
                    }
                }
            } else {
                phoneInput.setText(PhoneUtils.normalizePhone(phone));
            }
        }

        // With a commission token the number is shown for checking only and cannot be edited.
        boolean isCommission = ((EIDBaseActivity) requireActivity()).getCommissionToken() != null;
        if (isCommission) {
            phoneInput.setEnabled(false);
            titleView.setText(getString(R.string.check_phone_number));
        }
    }

    public void bindViews(View view) {
        phoneInput = view.findViewById(R.id.phone_input);
        submitButton = view.findViewById(R.id.submit_phone_button);
        titleView = view.findViewById(R.id.phone_title);

        phoneInput.editText.addTextChangedListener(new PhoneNumberTextWatcher(this));

        submitButton.setOnClickListener(this::onSubmitClick);
    }

    public void setupObservers() {
        phoneViewModel = new ViewModelProvider(requireActivity()).get(SignViewModel.class);
        requestViewModel = new ViewModelProvider(requireActivity()).get(TicketViewModel.class);
        requestViewModel.ticketState.observe(getViewLifecycleOwner(), this::onRequestStateChanged);
        requestViewModel.remainingSeconds.observe(getViewLifecycleOwner(), this::onResetPhoneResult);

        // Each permission launch answers here. SIM numbers load only if every requested permission
        // came back granted.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (isGranted) -> {
            // A cancelled request answers with no entries: nothing was granted.
            if (isGranted.isEmpty()) {
                return;
            }
            for (Map.Entry<String, Boolean> entry : isGranted.entrySet()) {
                if (!entry.getValue()) {
                    // Permission was denied
                    return;
                }
            }
            loadSimNumbers();
        });
    }

    public void onSubmitClick(View view) {
        String phone = TextNormalizer.normalize(phoneInput.getText());
        // The input is normalized twice, first by TextNormalizer and then into phone form by
        // PhoneUtils. That form is the one compared and stored below.
        String normalizedPhone = PhoneUtils.normalizePhone(phone);
        boolean isValidPhone = PhoneUtils.isValidMobile(normalizedPhone);
        if (!isValidPhone) {
            phoneInput.showError();
            Toast.makeText(requireContext(), getResources().getString(R.string.invalid_phone_error), Toast.LENGTH_SHORT).show();
        } else {
            Token token = phoneViewModel.holder.liveData.getValue();
            // A missing token counts as an empty number, so any valid number differs from it.
            String currentPhone = token == null ? "" : token.value;
            // A changed number is stored before the ticket is requested; an unchanged one reuses
            // the ticket already issued and moves on.
            if (!currentPhone.equals(normalizedPhone)) {
                phoneViewModel.holder.liveData.setValue(new Token(normalizedPhone));
                requestViewModel.generateTicket();
            } else {
                ((EIDBaseActivity) requireActivity()).navigateToSingleAction(null);
            }
        }
    }

    public void showPhoneChooser(ArrayList<String> numbers) {
        new MaterialAlertDialogBuilder(requireContext(), R.style.Theme_Faceet_EID_AlertDialog)
                .setTitle(R.string.phone_number)
                .setSingleChoiceItems(numbers.toArray(new CharSequence[0]),
                        -1,
                        (dialog, which) -> {
                            dialog.dismiss();
                            phoneInput.setText(numbers.get(which));
                        })
                .show();
    }

    public void loadSimNumbers() {
        SubscriptionManager subscription =
                SubscriptionManager.from(getContext());
        List<SubscriptionInfo> subscriptionInfosList = subscription.getActiveSubscriptionInfoList();
        // The list can be null. In that case the field is left as it is.
        if (subscriptionInfosList == null) {
            return;
        }
        ArrayList<String> phoneNumbers = new ArrayList<>(2);

        for (SubscriptionInfo subscriptionInfo : subscriptionInfosList) {
            String phoneNumber = subscriptionInfo.getNumber();
            // Subscriptions that report no number, or an empty one, are skipped.
            boolean isValid = phoneNumber != null && !phoneNumber.isEmpty();
            if (isValid) {
                phoneNumbers.add(phoneNumber);
            }
        }
        // With no numbers the field is left alone, with one it is filled directly, and with two or
        // more the chooser opens.
        if (phoneNumbers.size() == 0) {
            return;
        } else if (phoneNumbers.size() == 1) {
            phoneInput.setText(phoneNumbers.get(0));
        } else {
            showPhoneChooser(phoneNumbers);
        }
    }

    public void onResetPhoneResult(Integer remainingSeconds) {
        // When the countdown reaches zero the stored number is emptied. Resubmitting the same
        // number then requests a new ticket instead of navigating.
        if (remainingSeconds == 0) {
            phoneViewModel.holder.liveData.setValue(new Token(""));
        }
    }

    public void onRequestStateChanged(ResultState ticket) {
        // On status 2 this observer is replaced by a PhoneNumberObserver, so later ticket states
        // no longer reach this method. Any other status just stops the button's progress display.
        if (ticket.status == 2) {
            submitButton.setInProgress(true);
            requestViewModel.ticketState.removeObservers(getViewLifecycleOwner());
            requestViewModel.ticketState.observe(getViewLifecycleOwner(), new PhoneNumberObserver(this));
        } else {
            submitButton.setInProgress(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_number, container, false);
    }
}
