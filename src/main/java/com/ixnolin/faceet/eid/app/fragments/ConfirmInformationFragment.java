/*
 * Shows the collected personal, identity and address data for review and, once the agreement box
 * is checked, starts the certificate enrollment request. fill writes personal info, identity and
 * the mobile number into read-only views, and the city, province and address type labels follow
 * LiveData in the activity-scoped EnrollmentViewModel. Submitting posts a status-2 ResultState to
 * resultLive, then either calls IdentityViewModel.enroll directly or starts a SigningService
 * authentication carrying an EnrollmentRequest listener. onPendingStateChanged watches resultLive
 * until a status-2 value arrives, and after that onEnrollStateChanged watches it: status 1
 * navigates to the finished screen and status 3 is mapped to a message.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.telvotec.auth.AddressTypeItem;
import com.telvotec.auth.CertificateHandlerFactory;
import com.telvotec.auth.CertificateParams;
import com.telvotec.auth.CertificateRequestInfo;
import com.telvotec.auth.CityItem;
import com.telvotec.auth.EnrollmentRequest;
import com.telvotec.auth.EnrollmentViewModel;
import com.telvotec.auth.ErrorStringMapper;
import com.telvotec.auth.ForwardingCallback;
import com.telvotec.auth.Identity;
import com.telvotec.auth.IdentityViewModel;
import com.telvotec.auth.InvalidAuthTokenException;
import com.telvotec.auth.LabeledCode;
import com.telvotec.auth.MaritalStatus;
import com.telvotec.auth.ResultHolder;
import com.telvotec.auth.ResultState;
import com.telvotec.auth.SigningService;
import com.telvotec.auth.TaggedString;
import com.telvotec.auth.Token;
import com.telvotec.auth.PersonalInfo;
import com.telvotec.auth.TraceContext;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.app.custom_views.CheckBoxView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.app.custom_views.ReadonlyTextView;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.DeviceType;

import java.util.Objects;

/**
 * A {@link androidx.fragment.app.Fragment} representing the confirm information step of the app.
 */
public final class ConfirmInformationFragment extends Fragment {
    /**
     * Shared with other steps through the activity-scoped ViewModelProvider, so the address type,
     * city and province chosen and the address looked up earlier are visible here.
     */
    public EnrollmentViewModel viewModel;
    /**
     * Reference token read from the fragment arguments in onCreate; it is passed into the
     * enrollment request and forwarded under the same argument key to the finished screen. It is
     * null when the argument key is absent.
     */
    public String authenticationToken;

    /**
     * Display rows and controls are all assigned in bindViews and stay null until onViewCreated
     * runs, so the observers and click handlers that use them depend on that order.
     */
    public ReadonlyTextView firstName;
    public ReadonlyTextView lastName;
    public ReadonlyTextView fatherName;
    public ReadonlyTextView melliCode;
    public ReadonlyTextView melliSerial;
    public ReadonlyTextView birthdate;
    public ReadonlyTextView mobilePhoneNumber;
    public ReadonlyTextView email;
    public ReadonlyTextView addressType;
    public ReadonlyTextView province;
    public ReadonlyTextView city;
    public ReadonlyTextView zipCode;
    public ReadonlyTextView address;
    public ReadonlyTextView landlineNumber;
    public CheckBoxView agreementCheckBox;
    public ProgressButtonView sendButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticationToken = requireArguments().getString("ARG_AUTHENTICATION_REFERENCE_TOKEN");
        OnBackPressedCallback callback = new ConfirmBackPressedCallback(this);
        // Registering with this fragment as lifecycle owner keeps the callback active only while
        // the fragment is at least started and removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_information, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must be fetched before bindViews, because bindViews ends with fill, which
        // reads viewModel.identityViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(EnrollmentViewModel.class);
        bindViews(view);
        // Observers are added after the views are bound, since each one writes into a bound view
        // or the send button.
        observeViewModel();
    }

    /**
     * This method is used to bind class instances to the views of current fragment.
     *
     * @param view the View
     */
    public void bindViews(View view) {
        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        fatherName = view.findViewById(R.id.father_name);
        melliCode = view.findViewById(R.id.melli_code);
        melliSerial = view.findViewById(R.id.melli_serial);
        birthdate = view.findViewById(R.id.birthdate);
        mobilePhoneNumber = view.findViewById(R.id.mobile_phone_number);
        email = view.findViewById(R.id.email);
        addressType = view.findViewById(R.id.address_type);
        province = view.findViewById(R.id.province);
        city = view.findViewById(R.id.city);
        zipCode = view.findViewById(R.id.zip_code);
        address = view.findViewById(R.id.address);
        landlineNumber = view.findViewById(R.id.landline_number);
        agreementCheckBox = view.findViewById(R.id.agreement);
        sendButton = view.findViewById(R.id.send_button);
        // Each toggle calls refreshState so the box can redraw after onSubmitClicked has flagged
        // it with showError.
        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> agreementCheckBox.refreshState());
        // ETEMAD certificates label the name rows with the English-name titles and all other
        // certificate types with the Farsi-name titles; the values shown still come from
        // personalInfo in fill. The host must be an EIDEnrollActivity for this cast.
        if (((EIDEnrollActivity) requireActivity()).certificateType.equals(CertificateType.ETEMAD)) {
            firstName.setTitle(getResources().getString(R.string.first_name_english));
            lastName.setTitle(getResources().getString(R.string.last_name_english));
            fatherName.setTitle(getResources().getString(R.string.father_name_english));
        } else {
            firstName.setTitle(getResources().getString(R.string.first_name_farsi));
            lastName.setTitle(getResources().getString(R.string.last_name_farsi));
            fatherName.setTitle(getResources().getString(R.string.father_name_farsi));
        }
        sendButton.setOnClickListener(this::onSubmitClicked);
        fill();
    }

    /**
     * This method is used to observe the needed live data and set an observer on them.
     */
    public void observeViewModel() {
        viewModel.cityLive.observe(getViewLifecycleOwner(), this::city);
        viewModel.provinceLive.observe(getViewLifecycleOwner(), this::province);
        viewModel.addressTypeLive.observe(getViewLifecycleOwner(), this::addressType);
        // resultLive starts with onPendingStateChanged, which also receives any value the
        // activity-scoped view model still holds when the view is recreated.
        viewModel.resultLive.observe(getViewLifecycleOwner(), this::onPendingStateChanged);
    }

    /**
     * This method updates the state of the screen when a pending request is happening.
     */
    public void onPendingStateChanged(ResultState result) {
        // Seeing status 2 switches resultLive over to onEnrollStateChanged. Because LiveData hands
        // its current value to a new observer, onEnrollStateChanged at once receives the same
        // status-2 result and goes through its else branch, turning loading on again.
        if (result.status == 2) {
            showLoading(true);
            sendButton.setInProgress(true);
            // removeObservers drops only the observers this view lifecycle owns on resultLive, so
            // the city, province and address type observers stay attached.
            viewModel.resultLive.removeObservers(getViewLifecycleOwner());
            viewModel.resultLive.observe(getViewLifecycleOwner(), this::onEnrollStateChanged);
        } else {
            showLoading(false);
            // Status 1 navigates straight to the finished screen with the token. Every other value
            // only re-enables the send button, without the error messages onEnrollStateChanged
            // would show.
            if (result.status == 1) {
                Bundle bundle = new Bundle(1);
                bundle.putString("ARG_AUTHENTICATION_REFERENCE_TOKEN", authenticationToken);
                Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(R.id.action_confirmInformationFragment_to_processFinishedActivity, bundle);
            } else {
                sendButton.setInProgress(false);
            }
        }
    }

    /**
     * This method is used to handle the click event on send button.
     */
    public void onSubmitClicked(View view) {
        // Nothing is sent until the agreement box is checked; otherwise the box is flagged and a
        // short toast asks for acceptance.
        if (!agreementCheckBox.isChecked()) {
            agreementCheckBox.showError();
            Toast.makeText(requireContext(), getString(R.string.accept_agreements), Toast.LENGTH_SHORT).show();
        } else {
            // requireNonNull throws NullPointerException if no personal info has been stored yet;
            // the same holds below for the identity, the token in ResultHolder and the request
            // info.
            PersonalInfo userInfo = Objects.requireNonNull(viewModel.identityViewModel.personalInfo);
            String firstNameValue = userInfo.firstName;
            String lastNameValue = userInfo.lastName;
            String fatherNameValue = userInfo.fatherName;
            String emailValue = userInfo.email;
            MaritalStatus maritalStatus = userInfo.maritalStatus;
            // Address type, city and province are whatever the earlier steps left in the shared
            // view model. getValue().type throws if no address type was chosen, while a missing
            // city or province is passed on as null.
            CertificateParams addressTypeValue = viewModel.addressTypeLive.getValue().type;
            CityItem cityItem = viewModel.cityLive.getValue();
            LabeledCode provinceItem = viewModel.provinceLive.getValue();
            String zipCodeValue = userInfo.zipCode;
            String addressValue = userInfo.address;
            // The label of the zip code inquiry result is sent as the certificate label; the
            // inquiry data must be a TaggedString or the cast throws ClassCastException.
            String certificateLabel = ((TaggedString) viewModel.zipCodeInquiryLive.getValue().data).label;
            String landlineNumberValue = userInfo.landlineNumber;
            FragmentActivity activity = requireActivity();
            // There are two request paths. The first calls IdentityViewModel.enroll directly and
            // reports through a ForwardingCallback bound to the view model; the second goes
            // through a SigningService with an EnrollmentRequest listener. Which one runs depends
            // on comparing the DeviceType named by the string with CASHLESS.
            if (DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.CASHLESS) {
                // Posting status 2 before the request makes onPendingStateChanged hand resultLive
                // to onEnrollStateChanged, which then receives this request's outcome.
                viewModel.resultLive.postValue(new ResultState(2, null, null));
                Identity identity = Objects.requireNonNull(viewModel.identityViewModel.identityLive.getValue()).data;
                String mobilePhoneNumberValue = Objects.requireNonNull(ResultHolder.INSTANCE.liveData.getValue()).value;
                String configIdentifier = Objects.requireNonNull(IdentityViewModel.instance.requestInfo).serialNumber;
                // Latin names are only sent for ETEMAD certificates
                if (!((EIDEnrollActivity) activity).certificateType.equals(CertificateType.ETEMAD)) {
                    firstNameValue = null;
                    lastNameValue = null;
                    fatherNameValue = null;
                }
                IdentityViewModel store = viewModel.identityViewModel;
                String birthdateValue = identity.birthDate;
                // A null birth date is sent as an empty string, and the trace id is read from the
                // TraceContext singleton at call time.
                store.enroll(identity.getNationalCode(), identity.getSerial(),
                        birthdateValue == null ? "" : birthdateValue, authenticationToken, TraceContext.getInstance().traceId,
                        firstNameValue, lastNameValue, fatherNameValue, emailValue, maritalStatus, addressTypeValue,
                        cityItem, provinceItem, zipCodeValue, addressValue, certificateLabel, landlineNumberValue,
                        mobilePhoneNumberValue, configIdentifier, new ForwardingCallback(viewModel));
            } else {
                viewModel.resultLive.postValue(new ResultState(2, null, null));
                try {
                    Identity identity = Objects.requireNonNull(viewModel.identityViewModel.identityLive.getValue()).data;
                    String mobilePhoneNumberValue = Objects.requireNonNull(ResultHolder.INSTANCE.liveData.getValue()).value;
                    String configIdentifier = Objects.requireNonNull(IdentityViewModel.instance.requestInfo).serialNumber;
                    // The SigningService for the activity's certificate type gets an
                    // EnrollmentRequest listener holding every enrollment field, the view model,
                    // the activity and the service itself.
                    SigningService signingService = CertificateHandlerFactory.forType(((EIDEnrollActivity) activity).certificateType);
                    signingService.listener = new EnrollmentRequest(viewModel, activity, firstNameValue, lastNameValue,
                            fatherNameValue, identity, authenticationToken, emailValue, maritalStatus, addressTypeValue,
                            cityItem, provinceItem, zipCodeValue, addressValue, certificateLabel, landlineNumberValue,
                            mobilePhoneNumberValue, configIdentifier, signingService);
                    // The request info uses the config serial number as its identifier when there
                    // is one and falls back to the national code; for example, a null serialNumber
                    // with national code 0012345678 gives identifier 0012345678.
                    CertificateRequestInfo requestInfo = new CertificateRequestInfo(firstNameValue, lastNameValue,
                            fatherNameValue, emailValue, configIdentifier != null ? configIdentifier : identity.getNationalCode(), mobilePhoneNumberValue,
                            identity.getNationalCode());
                    CertificateHandlerFactory.forType(((EIDEnrollActivity) activity).certificateType).authenticate(activity, requestInfo);
                } catch (PKIException e) {
                    // Failures thrown while starting are posted as status 3, which
                    // onEnrollStateChanged turns into a message and a re-enabled button.
                    viewModel.resultLive.postValue(new ResultState(3, null, e));
                } catch (BiometricException e) {
                    // A BiometricException is wrapped in a PKIException so it lands in the
                    // PKIException branch of onEnrollStateChanged, where a BiometricException
                    // cause's code picks the message.
                    viewModel.resultLive.postValue(new ResultState(3, null, new PKIException(e)));
                }
            }
        }
    }

    /**
     * This method is used to update the state of the screen when enroll state of viewModel changes.
     */
    public void onEnrollStateChanged(ResultState result) {
        if (result.status == 1) {
            showLoading(false);
            Bundle bundle = new Bundle(1);
            bundle.putString("ARG_AUTHENTICATION_REFERENCE_TOKEN", authenticationToken);
            Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(R.id.action_confirmInformationFragment_to_processFinishedActivity, bundle);
        } else if (result.status == 3) {
            showLoading(false);
            sendButton.setInProgress(false);
            BaseException exception = result.exception;
            if (exception instanceof PKIException) {
                // A SecurityException cause gets the same biometric-failed message as error code 3
                // below.
                if (exception.getCause() instanceof SecurityException) {
                    Toast.makeText(requireContext(), R.string.biometric_failed_error, Toast.LENGTH_SHORT).show();
                } else if (exception.getCause() instanceof BiometricException) {
                    int errorCode = ((BiometricException) exception.getCause()).getCode();
                    int errorStringRes;
                    // Code 2 shows the none-enrolled message, 3 the biometric-failed message, and
                    // every other code the hardware message; for example, code 5 falls to the
                    // hardware error.
                    if (errorCode == 2) {
                        errorStringRes = R.string.biometric_none_enrolled_error;
                    } else if (errorCode != 3) {
                        errorStringRes = R.string.biometric_hardware_error;
                    } else {
                        errorStringRes = R.string.biometric_failed_error;
                    }
                    Toast.makeText(requireContext(), errorStringRes, Toast.LENGTH_SHORT).show();
                } else {
                    ((EIDEnrollActivity) requireActivity()).handleError(exception);
                }
            } else if (exception instanceof InvalidAuthTokenException) {
                // An invalid auth token is handled according to whether the activity has a
                // commission token. Without one, the user sees the invalid-token toast and two
                // back presses are dispatched to the activity; with one, the flow goes on to the
                // finished screen with a null reference token.
                String commissionToken = ((EIDBaseActivity) requireActivity()).getCommissionToken();
                if (commissionToken == null) {
                    Toast.makeText(requireActivity(), R.string.authentication_token_is_invalid, Toast.LENGTH_SHORT).show();
                    requireActivity().onBackPressed();
                    requireActivity().onBackPressed();
                } else {
                    Bundle bundle = new Bundle(1);
                    bundle.putString("ARG_AUTHENTICATION_REFERENCE_TOKEN", null);
                    Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(R.id.action_confirmInformationFragment_to_processFinishedActivity, bundle);
                }
            } else {
                // Every other exception is mapped to a string resource by ErrorStringMapper and
                // shown through the activity's showToast.
                @StringRes int stringErrorRes = ErrorStringMapper.getErrorStringRes(exception);
                ((EIDBaseActivity) requireActivity()).showToast(stringErrorRes);
            }
        } else {
            // Any other status, including the status-2 value replayed when this observer is
            // attached, keeps loading on and the send button in progress.
            showLoading(true);
            sendButton.setInProgress(true);
        }
    }

    /**
     * This method is used to update city item on current screen.
     *
     * @param city CityItem
     */
    public void city(@NonNull CityItem city) {
        this.city.setValue(city.label);
    }

    /**
     * This method is used to update province item on current screen.
     *
     * @param province LabeledCode
     */
    public void province(@NonNull LabeledCode province) {
        this.province.setValue(province.label);
    }

    /**
     * This method is used to update address type item on current screen.
     *
     * @param addressType AddressType
     */
    public void addressType(@NonNull AddressTypeItem addressType) {
        this.addressType.setValue(addressType.label);
    }

    /**
     * This method is used to prefill confirm info screen.
     */
    private void fill() {
        // The identity comes from the singleton IdentityViewModel.instance and the mobile number
        // from ResultHolder; if either LiveData holds no value, getValue() returns null and these
        // reads throw NullPointerException.
        PersonalInfo userInfo = viewModel.identityViewModel.personalInfo;
        Identity identity = IdentityViewModel.instance.identityLive.getValue().data;
        Token token = ResultHolder.INSTANCE.liveData.getValue();
        firstName.setValue(userInfo.firstName);
        lastName.setValue(userInfo.lastName);
        fatherName.setValue(userInfo.fatherName);
        melliCode.setValue(identity.getNationalCode());
        melliSerial.setValue(identity.getSerial());
        String birthdateValue = identity.birthDate;
        if (birthdateValue == null) {
            birthdateValue = "";
        }
        // Formats the birthdate as yyyy-mm-dd
        StringBuilder builder = new StringBuilder();
        // Dashes go in before the characters at positions 4 and 6, so 13701205 becomes 1370-12-05.
        // A string shorter than 5 characters gets no dash, and an empty birth date stays empty.
        for (int index = 0; index < birthdateValue.length(); index++) {
            if (index == 4) {
                builder.append("-");
            }
            if (index == 6) {
                builder.append("-");
            }
            builder.append(birthdateValue.charAt(index));
        }
        birthdate.setValue(builder.toString());
        // The mobile number shown is the token value held in ResultHolder, the same value sent
        // with the request.
        mobilePhoneNumber.setValue(token.value);
        email.setValue(userInfo.email);
        zipCode.setValue(userInfo.zipCode);
        address.setValue(userInfo.address);
        landlineNumber.setValue(userInfo.landlineNumber);
    }

    /**
     * This method is used to show loading on toolbar and make other views disabled.
     *
     * @param isLoading boolean
     */
    public void showLoading(boolean isLoading) {
        // Loading makes the toolbar's up arrow invisible and disables the agreement box; finishing
        // makes the arrow visible and enables the box again. The arrow is only touched when the
        // activity has a support action bar, whose custom view must contain
        // action_bar_arrow_button.
        int visibility = View.VISIBLE;
        EIDBaseActivity activity;
        if (isLoading) {
            visibility = View.INVISIBLE;
            activity = (EIDBaseActivity) requireActivity();
            if (activity.getSupportActionBar() != null) {
                View customToolbar = activity.getSupportActionBar().getCustomView();
                AppCompatImageView navigationUpButton = customToolbar.findViewById(R.id.action_bar_arrow_button);
                navigationUpButton.setVisibility(visibility);
            }
        } else {
            visibility = View.VISIBLE;
            activity = (EIDBaseActivity) requireActivity();
            if (activity.getSupportActionBar() != null) {
                View customToolbar = activity.getSupportActionBar().getCustomView();
                AppCompatImageView navigationUpButton = customToolbar.findViewById(R.id.action_bar_arrow_button);
                navigationUpButton.setVisibility(visibility);
            }
        }
        agreementCheckBox.setEnabled(!isLoading);
    }
}
