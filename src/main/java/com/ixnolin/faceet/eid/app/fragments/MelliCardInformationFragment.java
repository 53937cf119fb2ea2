/*
 * Collects a national code, a card serial or tracking code, and a birth date split into year,
 * month and day fields. onSubmitClick validates them and writes the result as an Identity into the
 * shared EnrollmentStore before navigating on. The activity settings trackingCodeOnly and
 * trackingCodeEnabled, together with the ARG_IS_OCR_SKIPPED argument, choose the title, the serial
 * field label and which serial formats are accepted. onStateChanged prefills the fields from the
 * store's identityLive and recomputes whether submit is enabled. One text watcher listens to all
 * five fields for the life of the view, while a second one on the date fields is attached only
 * between onStart and onStop.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.telvotec.auth.AuthViewModel;
import com.telvotec.auth.EnrollmentStore;
import com.telvotec.auth.Identity;
import com.telvotec.auth.IdentityViewModel;
import com.telvotec.auth.NationalCodeValidator;
import com.telvotec.auth.ResultState;
import com.telvotec.auth.TextNormalizer;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.custom_views.InputTextView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.tools.jalali.JalaliDate;

import java.util.Objects;
import java.util.regex.Pattern;

final public class MelliCardInformationFragment extends Fragment {

    public InputTextView melliCodeInput;
    public InputTextView serialInput;
    public InputTextView dayInput;
    public InputTextView monthInput;
    public InputTextView yearInput;
    public AppCompatTextView titleView;
    public ProgressButtonView submitButton;
    /**
     * True when the user arrived by choosing to skip card scanning. It defaults to false when the
     * argument is missing.
     */
    public boolean isOcrSkipped;
    /**
     * One instance is shared by all five inputs, so it sees every change.
     */
    public final MelliCardInfoTextWatcher inputWatcher =
            new MelliCardInfoTextWatcher(this);
    public final MelliCardInfoFieldsWatcher dateWatcher =
            new MelliCardInfoFieldsWatcher(this);
    public AuthViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOcrSkipped = requireArguments().getBoolean("ARG_IS_OCR_SKIPPED", false);
        OnBackPressedDispatcher dispatcher = requireActivity().getOnBackPressedDispatcher();
        // The callback is registered with this fragment as lifecycle owner, so it is active only
        // while the fragment is started and is removed when the fragment is destroyed.
        dispatcher.addCallback(this, new MelliCardInfoBackCallback(this));
    }

    @NonNull
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_melli_card_information, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        observeViewModel();
    }

    public void bindViews(View view) {
        titleView = view.findViewById(R.id.melli_card_information_title);
        melliCodeInput = view.findViewById(R.id.melli_code_input_text_view);
        serialInput = view.findViewById(R.id.serial_input_text_view);
        dayInput = view.findViewById(R.id.day_input_text_view);
        monthInput = view.findViewById(R.id.month_input_text_view);
        yearInput = view.findViewById(R.id.year_input_text_view);

        // These watchers are attached on each view creation because bindViews runs against freshly
        // inflated views.
        melliCodeInput.editText.addTextChangedListener(inputWatcher);
        serialInput.editText.addTextChangedListener(inputWatcher);
        dayInput.editText.addTextChangedListener(inputWatcher);
        monthInput.editText.addTextChangedListener(inputWatcher);
        yearInput.editText.addTextChangedListener(inputWatcher);

        submitButton = view.findViewById(R.id.submit_button);

        boolean trackingCodeEnabled = ((EIDBaseActivity) requireActivity()).settings.trackingCodeEnabled;
        boolean trackingCodeOnly = ((EIDBaseActivity) requireActivity()).settings.trackingCodeOnly;
        // When trackingCodeOnly is set but the card was scanned, the layout's default title and
        // serial label stay as they are.
        if (trackingCodeOnly) {
            if (isOcrSkipped) {
                titleView.setText(R.string.no_melli_card_description);
                serialInput.setTitle(getString(R.string.tracking_code));
            }
        } else if (trackingCodeEnabled) {
            titleView.setText(R.string.no_melli_card_description);
            serialInput.setTitle(getString(R.string.rear_serial_or_receipt_code));
        } else {
            titleView.setText(R.string.enter_your_melli_card_info);
        }

        submitButton.setOnClickListener(this::onSubmitClick);

        // The IME Next action moves focus from the national code to the serial, then year, month
        // and day. Returning true consumes the action so the default focus search does not run.
        melliCodeInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                serialInput.requestFocus();
                return true;
            }
            return false;
        });

        serialInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                yearInput.requestFocus();
                return true;
            }
            return false;
        });

        yearInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                monthInput.requestFocus();
                return true;
            }
            return false;
        });

        monthInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                dayInput.requestFocus();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Date watchers are added on every start and removed on stop, so each is registered once.
        yearInput.editText.addTextChangedListener(dateWatcher);
        monthInput.editText.addTextChangedListener(dateWatcher);
        dayInput.editText.addTextChangedListener(dateWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        yearInput.editText.removeTextChangedListener(dateWatcher);
        monthInput.editText.removeTextChangedListener(dateWatcher);
        dayInput.editText.removeTextChangedListener(dateWatcher);
    }

    public void onSubmitClick(View view) {
        // Checks run in this order: national code, serial, birth date, then ownership. The first
        // failure marks its field, shows a toast and stops.
        String melliCode = TextNormalizer.normalize(melliCodeInput.getText());
        boolean isValidNationalCode = NationalCodeValidator.isValidNationalCode(melliCode);
        if (!isValidNationalCode) {
            melliCodeInput.showError();
            Toast.makeText(
                    requireContext(), R.string.melli_code_is_wrong, Toast.LENGTH_SHORT
            ).show();
        } else {
            String serialCode = TextNormalizer.normalize(serialInput.getText());
            boolean trackingCodeOnly = ((EIDBaseActivity) requireActivity()).settings.trackingCodeOnly;
            boolean trackingCodeEnabled = ((EIDBaseActivity) requireActivity()).settings.trackingCodeEnabled;
            if (trackingCodeOnly) {
                if (isOcrSkipped) {
                    // Matches one or more groups of exactly ten digits. A ten-digit code matches;
                    // nine or eleven digits do not.
                    String trackingPattern = "^([0-9]{10})+$";
                    boolean isMatched = Pattern.matches(trackingPattern, serialCode);
                    if (!isMatched) {
                        serialInput.showError();
                        Toast.makeText(
                                requireContext(), R.string.tracking_code_is_wrong, Toast.LENGTH_SHORT
                        ).show();
                        return;
                    }
                } else {
                    // Matches one or more groups of one digit, then one of P, G, M, R or N in
                    // either case or a whitespace character, then eight digits. For example,
                    // "1P23456789" matches.
                    String serialPattern = "^(\\d([PGMRNpgmrn\\s])(\\d{8}))+$";
                    boolean isMatched = Pattern.matches(serialPattern, serialCode);
                    if (!isMatched) {
                        serialInput.showError();
                        Toast.makeText(
                                requireContext(), R.string.serial_is_wrong, Toast.LENGTH_SHORT
                        ).show();
                        return;
                    }
                }
            } else if (trackingCodeEnabled) {
                String trackingPattern = "^([0-9]{10})+$";
                String serialPattern = "^(\\d([PGMRNpgmrn\\s])(\\d{8}))+$";

                boolean isTrackingMatched = Pattern.matches(trackingPattern, serialCode);
                boolean isSerialMatched = Pattern.matches(serialPattern, serialCode);
                // In this mode a value that fits either the tracking format or the serial format
                // is accepted.
                if (!(isTrackingMatched || isSerialMatched)) {
                    serialInput.showError();
                    Toast.makeText(
                            requireContext(),
                            R.string.serial_or_tracking_code_is_wrong,
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
            } else {
                String serialPattern = "^(\\d([PGMRNpgmrn\\s])(\\d{8}))+$";
                boolean isMatched = Pattern.matches(serialPattern, serialCode);
                if (!isMatched) {
                    serialInput.showError();
                    Toast.makeText(
                            requireContext(), R.string.serial_is_wrong, Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
            }

            // The fields are joined as year, month, day before formatting. For example, "1370" +
            // "12" + "05" gives "13701205".
            String birthDate = TextNormalizer.normalize(yearInput.getText() + monthInput.getText() + dayInput.getText());
            StringBuilder builder = new StringBuilder();
            // Inserts a dash before index 4 and before index 6, turning "13701205" into
            // "1370-12-05". Shorter input such as "137012" becomes "1370-12" and fails the pattern
            // below.
            for (int i = 0; i < birthDate.length(); i++) {
                if (i == 4)
                    builder.append("-");
                if (i == 6)
                    builder.append("-");
                builder.append(birthDate.charAt(i));
            }
            birthDate = builder.toString();
            String regexPattern = "^(\\d{4}([-])(\\d{2})([-])(\\d{2})|\\d{4}([.])(\\d{2})([.])(\\d{2})|\\d{4}([\\/])(\\d{2})([\\/])(\\d{2}))+$";
            // A match guarantees ASCII digits at offsets 0 to 3, 5 to 6 and 8 to 9, so the
            // substring and parseInt calls below cannot fail.
            boolean isMatched = Pattern.matches(regexPattern, birthDate);
            if (isMatched) {
                int year = Integer.parseInt(birthDate.substring(0, 4));
                int month = Integer.parseInt(birthDate.substring(5, 7));
                int day = Integer.parseInt(birthDate.substring(8, 10));
                // For example, "1370-12-05" gives year 1370, month 12 and day 5. isValid then
                // decides whether that date is accepted.
                JalaliDate jalaliDate = new JalaliDate(year, month, day);
                if (jalaliDate.isValid()) {
                    // requireNonNull throws if no request info is loaded. If the stored national
                    // code is null, any valid code is accepted; otherwise the typed code must
                    // equal it.
                    String melliInStorage = Objects.requireNonNull(IdentityViewModel.instance.requestInfo).nationalCode;
                    boolean notRelatedToUser = melliInStorage != null
                            && !melliInStorage.equals(TextNormalizer.normalize(melliCodeInput.getText()));
                    if (notRelatedToUser) {
                        melliCodeInput.showError();
                        Toast.makeText(
                                requireContext(),
                                R.string.melli_code_is_not_related_to_user,
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        String normalizedMelliCode = TextNormalizer.normalize(melliCodeInput.getText());
                        String normalizedSerial = TextNormalizer.normalize(serialInput.getText());
                        // The birth date is stored without dashes, in the year-month-day digit
                        // order that onStateChanged splits back into the three fields.
                        String normalizedBirthDate = TextNormalizer.normalize(
                                yearInput.getText() + monthInput.getText() + dayInput.getText()
                        );
                        EnrollmentStore enrollmentStore = viewModel.repository;
                        // The scan's ids (user, request, tracking code) go on with the card data.
                        ResultState<Identity, ?> held = enrollmentStore.identityLive.getValue();
                        // When no earlier state or data is held, the carried-over ids fall back to
                        // null.
                        Identity scanned = held == null || held.data == null ? new Identity(null, null, null) : held.data;
                        Identity identity = new Identity(normalizedMelliCode, normalizedSerial, normalizedBirthDate,
                                scanned.userId, scanned.requestId, scanned.trackingCode);
                        // setValue delivers the new state to active observers of identityLive
                        // before the activity navigates on.
                        enrollmentStore.identityLive.setValue(new ResultState(1, identity, null));
                        ((EIDBaseActivity) requireActivity()).navigateToSingleAction(null);
                    }
                } else {
                    // Both a date that fails isValid and one that fails the pattern mark all three
                    // date fields.
                    yearInput.showError();
                    monthInput.showError();
                    dayInput.showError();
                    Toast.makeText(requireContext(), R.string.birthdate_is_wrong, Toast.LENGTH_SHORT).show();
                }
            } else {
                yearInput.showError();
                monthInput.showError();
                dayInput.showError();
                Toast.makeText(requireContext(), R.string.birthdate_is_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void observeViewModel() {
        // The view model is scoped to the activity, so its repository is the one the scanning
        // screens write to.
        viewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
        // The observer is tied to the view lifecycle, so it is dropped when the view is destroyed
        // and added again with the next view.
        viewModel.repository.identityLive.observe(getViewLifecycleOwner(), this::onStateChanged);
    }

    public void onStateChanged(ResultState identity) {
        // A cleared state, such as the null posted when scanning is skipped, leaves the fields
        // untouched.
        if (identity == null || identity.data == null) {
            return;
        }
        melliCodeInput.setText(((Identity) identity.data).getNationalCode());
        serialInput.setText(((Identity) identity.data).getSerial());
        String birthDate = ((Identity) identity.data).birthDate;
        if (birthDate == null) {
            birthDate = "";
        }
        // The Math.min clamps let short or empty dates split without exceptions. "13701205" gives
        // 1370, 12 and 05, while "137" gives "137" and two empty fields.
        yearInput.setText(birthDate.substring(0, Math.min(4, birthDate.length())));
        monthInput.setText(birthDate.substring(Math.min(4, birthDate.length()),
                Math.min(6, birthDate.length())));
        dayInput.setText(birthDate.substring(Math.min(6, birthDate.length()),
                Math.min(8, birthDate.length())));
        updateSubmitState();
    }

    public void updateSubmitState() {
        // Submit is enabled only when every field has its full length from getText: 10, 10, 2, 2
        // and 4 characters.
        submitButton.setEnabled(
                melliCodeInput.getText().length() == 10
                        && serialInput.getText().length() == 10
                        && dayInput.getText().length() == 2
                        && monthInput.getText().length() == 2
                        && yearInput.getText().length() == 4
        );
    }
}
