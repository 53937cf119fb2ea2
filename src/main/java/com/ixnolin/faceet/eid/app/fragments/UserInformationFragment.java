/*
 * Collects the applicant's personal and address details during enrollment. On submit it validates
 * them and stores a PersonalInfo on the shared identity view model before moving to the
 * confirmation screen. Lookups for provinces, cities, the postal-code address and customer names
 * go through the activity-scoped EnrollmentViewModel. Each result stream is first handled by a
 * state observer that, on a loading state, swaps itself for a matching result observer. Province,
 * city and address-type fields open the item selector with a list in the bundle, and the chosen
 * values arrive back through the view model's LiveData observers.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.telvotec.auth.AddressTypeItem;
import com.telvotec.auth.CertificateParams;
import com.telvotec.auth.CertificateRequestInfo;
import com.telvotec.auth.CityItem;
import com.telvotec.auth.CustomerInfoSubscriber;
import com.telvotec.auth.EidClient;
import com.telvotec.auth.EnrollmentViewModel;
import com.telvotec.auth.ErrorStringMapper;
import com.telvotec.auth.Identity;
import com.telvotec.auth.InvalidDataException;
import com.telvotec.auth.LabeledCode;
import com.telvotec.auth.MaritalStatus;
import com.telvotec.auth.NameInfo;
import com.telvotec.auth.PersonalInfo;
import com.telvotec.auth.PhoneUtils;
import com.telvotec.auth.IdentityViewModel;
import com.telvotec.auth.RegexPatterns;
import com.telvotec.auth.ResultState;
import com.telvotec.auth.TaggedString;
import com.telvotec.auth.TextNormalizer;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.app.custom_views.FrameLayoutView;
import com.ixnolin.faceet.eid.app.custom_views.InputTextView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.DeviceType;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationRequestDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.regex.Pattern;

public final class UserInformationFragment extends Fragment {

    /**
     * Activity-scoped and assigned in observeViewModel, which must run before anything reads it.
     */
    public EnrollmentViewModel viewModel;
    /**
     * True only for a fresh creation. handleProvinceListResult uses it to let the first province
     * load failure pass without a toast, then clears it.
     */
    public boolean isInitialLoad;

    /**
     * Read from the fragment arguments in onCreate. It is sent with the customer information
     * request and forwarded unchanged to the confirmation screen.
     */
    public String authenticationReferenceToken;

    public InputTextView firstNameInput;
    public InputTextView lastNameInput;
    public InputTextView fatherNameInput;
    public InputTextView emailInput;
    public InputTextView addressTypeInput;
    public InputTextView provinceInput;
    public InputTextView cityInput;
    public InputTextView zipCodeInput;
    public InputTextView addressInput;
    public InputTextView landlineNumberInput;

    public ScrollView scrollView;
    public View rootView;
    public ProgressButtonView sendButton;
    public AppCompatImageView provinceArrow;
    public AppCompatImageView cityArrow;
    public AppCompatImageView provinceRetryButton;
    public AppCompatImageView cityRetryButton;
    public ProgressButtonView zipCodeInquiryButton;
    public ProgressBar provinceProgress;
    public ProgressBar cityProgress;
    public ProgressBar nameProgress;
    public RadioGroup marriageStatusSelector;
    public AppCompatTextView marriageStatusTitle;
    public FrameLayoutView marriageStatusSelectorLayout;

    /**
     * Restored view state puts text back into the address type field only at this stage, after
     * onViewCreated has already checked it, so visibility is recomputed here.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Update view visibilities after restoring state
        updateAddressFieldsVisibility();
    }

    /**
     * Updates the visibility of address-related fields based on address type selection.
     */
    public void updateAddressFieldsVisibility() {
        // The address type counts as chosen only when the field shows text and the view model
        // holds an item with a non-null type. For example, restored text with no view model value
        // keeps the fields hidden.
        AddressTypeItem addressType = viewModel.addressTypeLive.getValue();
        boolean isAddressTypeSelected = addressTypeInput.hasText()
                && addressType != null && addressType.type != null;

        // Check if the device type is cashless
        boolean isCashless = DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.CASHLESS;

        // Show fields if address type is selected OR if this is a cashless device
        boolean shouldShowFields = isAddressTypeSelected || isCashless;
        // GONE rather than INVISIBLE, so hidden fields take no space.
        int visibility = shouldShowFields ? View.VISIBLE : View.GONE;

        // Update individual field visibility
        cityInput.setVisibility(visibility);
        zipCodeInput.setVisibility(visibility);
        addressInput.setVisibility(visibility);
        landlineNumberInput.setVisibility(visibility);
        provinceInput.setVisibility(visibility);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_user_information,
                container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // zipCodeInput is already bound here, since onViewCreated runs before onStart.
        zipCodeInput.editText
                .addTextChangedListener(new UserInfoTextWatcher(this));
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // A null bundle means a fresh creation rather than a restore, and the prefill branch below
        // relies on the same test.
        isInitialLoad = savedInstanceState == null;

        // Both calls must come before updateAddressFieldsVisibility, which reads the bound inputs
        // and viewModel.
        bindViews(view);
        observeViewModel();

        updateAddressFieldsVisibility();

        // The action bar title sits in the activity's layout, not this fragment's view.
        EIDBaseActivity baseActivity = (EIDBaseActivity) requireActivity();
        ((TextView) baseActivity.findViewById(R.id.action_bar_title))
                .setText(getString(R.string.authentication));

        // Prefill and remote loads run only on first creation. After recreation the
        // activity-scoped view model still holds earlier results, and LiveData replays them to the
        // new observers.
        if (savedInstanceState == null) {
            // Throws at once if the shared identity view model has no request info yet.
            CertificateRequestInfo info = Objects.requireNonNull(IdentityViewModel.instance.requestInfo);

            // For NAMAD the names come from the request info and are locked. A blank father name
            // hides its field, which also skips its check in onSubmitClick, since that check runs
            // only while the field is VISIBLE.
            if (((EIDEnrollActivity) requireActivity()).certificateType.equals(CertificateType.NAMAD)) {
                firstNameInput.setText(info.firstName);
                lastNameInput.setText(info.lastName);
                firstNameInput.setEnabled(false);
                lastNameInput.setEnabled(false);

                if (info.fatherName == null || info.fatherName.trim().isEmpty()) {
                    fatherNameInput.setVisibility(View.GONE);
                } else {
                    fatherNameInput.setText(info.fatherName);
                    fatherNameInput.setEnabled(false);
                }
            }

            // Email is prefilled for every certificate type and stays editable.
            emailInput.setText(info.email);

            // The outcome reaches handleProvinceState through the location cache's provincesLive.
            viewModel.loadProvinces();

            // For ETEMAD the names are fetched from the customer service once; a non-null name
            // inquiry state shows a lookup already ran.
            if (((EIDEnrollActivity) requireActivity()).certificateType == CertificateType.ETEMAD
                    && viewModel.nameInquiryLive.getValue() == null) {
                EnrollmentViewModel model = viewModel;
                String token = authenticationReferenceToken;
                // identityLive must already hold a value, or requireNonNull throws.
                Identity identity = Objects.requireNonNull(
                        model.identityViewModel.identityLive.getValue()).data;
                // The request carries the authentication token plus the identity's national code
                // and birth date. A null serial is sent as an empty string.
                EidClient.getInstance().apiClient.getCustomerInformation(new GetCustomerInformationRequestDto(token,
                                identity.getNationalCode(), identity.getBirthDate(),
                                identity.serial == null ? "" : identity.serial))
                        .subscribe(new CustomerInfoSubscriber(model));
            }
        }
    }

    public void observeViewModel() {
        // Scoped to the activity, so fragments of the enrollment flow that request it from the
        // same activity share this instance.
        viewModel = new ViewModelProvider(requireActivity()).get(EnrollmentViewModel.class);

        viewModel.cityLive.observe(getViewLifecycleOwner(), this::onCitySelected);
        viewModel.provinceLive.observe(getViewLifecycleOwner(), this::onProvinceSelected);
        viewModel.addressTypeLive.observe(getViewLifecycleOwner(), this::onAddressTypeSelected);
        // The province and city lists come from the location cache, separate from the selected
        // values observed above.
        viewModel.locationCache.provincesLive.observe(getViewLifecycleOwner(), this::handleProvinceState);
        viewModel.locationCache.citiesLive.observe(getViewLifecycleOwner(), this::handleCityState);
        viewModel.zipCodeInquiryLive.observe(getViewLifecycleOwner(), this::handleZipCodeInquiryRequest);
        viewModel.nameInquiryLive.observe(getViewLifecycleOwner(), this::handleNameInquiryRequest);
    }

    public void bindViews(View view) {
        scrollView = view.findViewById(R.id.scroll_view);
        firstNameInput = view.findViewById(R.id.first_name);
        lastNameInput = view.findViewById(R.id.last_name);
        fatherNameInput = view.findViewById(R.id.father_name);
        emailInput = view.findViewById(R.id.email);
        addressTypeInput = view.findViewById(R.id.address_type);
        provinceInput = view.findViewById(R.id.province);
        cityInput = view.findViewById(R.id.city);
        zipCodeInput = view.findViewById(R.id.zip_code);
        addressInput = view.findViewById(R.id.address);
        landlineNumberInput = view.findViewById(R.id.landline_number);
        sendButton = view.findViewById(R.id.send_button);
        provinceRetryButton = view.findViewById(R.id.province_retry);
        cityRetryButton = view.findViewById(R.id.city_retry);
        zipCodeInquiryButton = view.findViewById(R.id.zip_code_inquiry);
        provinceProgress = view.findViewById(R.id.province_progress);
        cityProgress = view.findViewById(R.id.city_progress);
        nameProgress = view.findViewById(R.id.name_progress);
        marriageStatusSelectorLayout = view.findViewById(R.id.marriage_status_selector_layout);
        marriageStatusSelector = view.findViewById(R.id.marriage_status_selector);
        marriageStatusTitle = view.findViewById(R.id.marriage_status_title);
        provinceArrow = view.findViewById(R.id.province_arrow);
        cityArrow = view.findViewById(R.id.city_arrow);
        rootView = view.findViewById(R.id.root_view);

        if (DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.CASHLESS) {
            // Touching the scroll view hides the keyboard. Returning false leaves the touch for
            // the scroll view to handle as usual.
            scrollView.setOnTouchListener((v, event) -> {
                ((EIDBaseActivity) requireActivity()).hideKeyboard();
                return false;
            });
        }

        // ETEMAD gets English name titles, and onSubmitClick then matches names against the
        // English pattern. Other types get Farsi titles and the Persian pattern.
        if (((EIDEnrollActivity) requireActivity()).certificateType.equals(CertificateType.ETEMAD)) {
            firstNameInput.setTitle(getResources().getString(R.string.first_name_english));
            lastNameInput.setTitle(getResources().getString(R.string.last_name_english));
            fatherNameInput.setTitle(getResources().getString(R.string.father_name_english));
        } else {
            firstNameInput.setTitle(getResources().getString(R.string.first_name_farsi));
            lastNameInput.setTitle(getResources().getString(R.string.last_name_farsi));
            fatherNameInput.setTitle(getResources().getString(R.string.father_name_farsi));
        }

        // disable address input since we get it from service
        addressInput.setEnabled(false);

        sendButton.setOnClickListener(this::onSubmitClick);
        addressTypeInput.setOnClickListener(this::onAddressTypeClick);
        // The reload's outcome arrives through whichever province handler is observing at the
        // moment.
        provinceRetryButton.setOnClickListener(v -> {
            v.setVisibility(View.INVISIBLE);
            viewModel.loadProvinces();
        });
        cityRetryButton.setOnClickListener(this::onCityRetryClick);
        // Clears and locks the address before querying, so an address from an earlier postal code
        // is not kept. The query uses the normalized zip text and the identity's national code.
        zipCodeInquiryButton.setOnClickListener(v -> {
            zipCodeInquiryButton.setInProgress(true);
            addressInput.setText("");
            addressInput.setEnabled(false);
            zipCodeInput.clearError();
            viewModel.fetchAddressByPostalCode(TextNormalizer.normalize(zipCodeInput.getText()),
                    Objects.requireNonNull(viewModel.identityViewModel.identityLive.getValue()).data.getNationalCode());
        });

        marriageStatusSelector.setOnCheckedChangeListener((group, checkedId) -> {
            // The title fades in only while it is still fully transparent, so later choices don't
            // restart the animation. Any choice also clears the error set by onSubmitClick.
            if (marriageStatusTitle.getAlpha() == 0) {
                marriageStatusTitle
                        .animate()
                        .alpha(1)
                        .setDuration(getResources().getInteger(R.integer.title_fade_in_duration));
            }
            marriageStatusSelectorLayout.clearError();
        });
    }

    // status 1: success, 2: loading, 3: failed
    public void handleProvinceState(ResultState resultState) {
        // On the first loading state, every observer of provincesLive for this view owner is
        // dropped and handleProvinceListResult takes over. LiveData hands it the current value
        // once the view lifecycle is active, so its loading branch runs next.
        if (resultState.status == 2) {
            provinceProgress.setVisibility(View.VISIBLE);
            provinceRetryButton.setVisibility(View.INVISIBLE);

            viewModel.locationCache.provincesLive.removeObservers(getViewLifecycleOwner());
            viewModel.locationCache.provincesLive.observe(getViewLifecycleOwner(),
                    this::handleProvinceListResult);
        } else if (resultState.status == 1) {
            // Copied into an ArrayList so it can go into the bundle as Serializable. The cast
            // assumes data holds LabeledCode items.
            ArrayList<LabeledCode> list = new ArrayList<>((Collection<LabeledCode>) resultState.data);
            provinceArrow.setVisibility(View.VISIBLE);
            // Each success replaces the click listener, so the selector always opens with the
            // latest list.
            provinceInput.setOnClickListener(view -> {
                rootView.clearFocus();
                Bundle bundle = new Bundle(3);
                bundle.putSerializable("ARG_ITEMS", list);
                bundle.putBoolean("ARG_SEARCHABLE", true);
                bundle.putString("ARG_TITLE", getString(R.string.province));
                Navigation.findNavController(requireActivity(), R.id.fragment_container)
                        .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
                scrollView.scrollTo(0, provinceInput.getTop());
            });
            provinceProgress.setVisibility(View.INVISIBLE);
            provinceRetryButton.setVisibility(View.INVISIBLE);
        } else {
            // Any status other than 1 or 2 counts as failure here: retry is shown with no toast.
            provinceProgress.setVisibility(View.INVISIBLE);
            provinceRetryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stays attached after the handoff from handleProvinceState, so later reloads such as retries
     * land here. Unlike that handler, it toasts failures.
     */
    public void handleProvinceListResult(ResultState resultState) {
        if (resultState.status == 1) {
            ArrayList<LabeledCode> list = new ArrayList<>((Collection<LabeledCode>) resultState.data);
            provinceArrow.setVisibility(View.VISIBLE);
            provinceInput.setOnClickListener(view -> {
                rootView.clearFocus();
                Bundle bundle = new Bundle(3);
                bundle.putSerializable("ARG_ITEMS", list);
                bundle.putBoolean("ARG_SEARCHABLE", true);
                bundle.putString("ARG_TITLE", getString(R.string.province));
                Navigation.findNavController(requireActivity(), R.id.fragment_container)
                        .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
                scrollView.scrollTo(0, provinceInput.getTop());
            });
            provinceProgress.setVisibility(View.INVISIBLE);
            provinceRetryButton.setVisibility(View.INVISIBLE);
        } else if (resultState.status == 3) {
            // Only the first failure on a fresh screen is silent and flips the flag. For example,
            // an initial failure shows just the retry button, and a failed retry afterwards also
            // toasts the mapped error.
            if (!isInitialLoad)
                ((EIDBaseActivity) requireActivity())
                        .showToast(ErrorStringMapper.getErrorStringRes(resultState.exception));
            else
                isInitialLoad = false;

            provinceProgress.setVisibility(View.INVISIBLE);
            provinceRetryButton.setVisibility(View.VISIBLE);
        } else {
            // Any other status, including loading, shows the spinner and hides retry.
            provinceProgress.setVisibility(View.VISIBLE);
            provinceRetryButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The address types are the CertificateParams values, each labelled from its titleRes string.
     * The selector shows them without search.
     */
    public void onAddressTypeClick(View view) {
        rootView.clearFocus();
        Bundle bundle = new Bundle(3);
        ArrayList<AddressTypeItem> list = new ArrayList<>(CertificateParams.values().length + 1);
        for (CertificateParams param : CertificateParams.values())
            list.add(new AddressTypeItem(param, getResources().getString(param.titleRes)));
        bundle.putSerializable("ARG_ITEMS", list);
        bundle.putBoolean("ARG_SEARCHABLE", false);
        bundle.putString("ARG_TITLE", getString(R.string.address_type));
        Navigation.findNavController(requireActivity(), R.id.fragment_container)
                .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
        scrollView.scrollTo(0, addressTypeInput.getTop());
    }

    /**
     * Retries only when a province is both stored in the view model and shown in the field.
     * Otherwise the button stays visible and nothing loads.
     */
    public void onCityRetryClick(View view) {
        LabeledCode labeledCode = viewModel.provinceLive.getValue();
        if (labeledCode != null && provinceInput.hasText()) {
            view.setVisibility(View.INVISIBLE);
            viewModel.loadCities(labeledCode.code);
        }
    }

    /**
     * Runs for every province value emitted, including one replayed after recreation, so cities
     * are reloaded each time.
     */
    public void onProvinceSelected(LabeledCode province) {
        provinceInput.setText(province.label);
        viewModel.loadCities(province.code);
    }

    public void onCitySelected(CityItem cityItem) {
        // A city from a different province is blanked in the field instead of shown, for example
        // one kept after the user switched province. The view model value itself is left unchanged
        // here.
        if (cityItem.provinceCode != viewModel.provinceLive.getValue().code) {
            cityInput.setText("");
            return;
        }
        cityInput.setText(cityItem.name);
    }

    public void handleCityState(ResultState resultState) {
        // Same handoff as the province path: the first loading state moves citiesLive over to
        // handleCityListResult.
        if (resultState.status == 2) {
            cityProgress.setVisibility(View.VISIBLE);
            cityRetryButton.setVisibility(View.INVISIBLE);

            viewModel.locationCache.citiesLive.removeObservers(getViewLifecycleOwner());
            viewModel.locationCache.citiesLive.observe(getViewLifecycleOwner(),
                    this::handleCityListResult);
        } else if (resultState.status == 1) {
            // Without a selected province the list is not attached and the indicators are left as
            // they are.
            if (viewModel.provinceLive.getValue() == null)
                return;

            ArrayList<CityItem> list = new ArrayList<>((Collection<CityItem>) resultState.data);
            cityArrow.setVisibility(View.VISIBLE);
            // The field is clickable only while a list is attached, and the failure branch turns
            // this off again.
            cityInput.setClickable(true);
            cityInput.setOnClickListener(view -> {
                rootView.clearFocus();
                Bundle bundle = new Bundle(3);
                bundle.putSerializable("ARG_ITEMS", list);
                bundle.putBoolean("ARG_SEARCHABLE", true);
                bundle.putString("ARG_TITLE", getString(R.string.city));
                Navigation.findNavController(requireActivity(), R.id.fragment_container)
                        .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
                scrollView.scrollTo(0, cityInput.getTop());
            });
            cityProgress.setVisibility(View.INVISIBLE);
            cityRetryButton.setVisibility(View.INVISIBLE);
        } else {
            cityArrow.setVisibility(View.INVISIBLE);
            cityInput.setClickable(false);
            cityProgress.setVisibility(View.INVISIBLE);
            cityRetryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the province path, every city failure shows a toast, including the first one.
     */
    public void handleCityListResult(ResultState resultState) {
        if (resultState.status == 1) {
            if (viewModel.provinceLive.getValue() != null) {
                ArrayList<CityItem> list = new ArrayList<>((Collection<CityItem>) resultState.data);
                cityArrow.setVisibility(View.VISIBLE);
                cityInput.setClickable(true);
                cityInput.setOnClickListener(view -> {
                    rootView.clearFocus();
                    Bundle bundle = new Bundle(3);
                    bundle.putSerializable("ARG_ITEMS", list);
                    bundle.putBoolean("ARG_SEARCHABLE", true);
                    bundle.putString("ARG_TITLE", getString(R.string.city));
                    Navigation.findNavController(requireActivity(), R.id.fragment_container)
                            .navigate(R.id.action_userinformationfragment_to_itemselectorfragment, bundle);
                    scrollView.scrollTo(0, cityInput.getTop());
                });
                cityProgress.setVisibility(View.INVISIBLE);
                cityRetryButton.setVisibility(View.INVISIBLE);
            }
        } else if (resultState.status == 3) {
            cityArrow.setVisibility(View.INVISIBLE);
            cityInput.setClickable(false);
            ((EIDBaseActivity) requireActivity())
                    .showToast(ErrorStringMapper.getErrorStringRes(resultState.exception));

            cityProgress.setVisibility(View.INVISIBLE);
            cityRetryButton.setVisibility(View.VISIBLE);
        } else {
            // While loading, the city field cannot open the selector.
            cityArrow.setVisibility(View.INVISIBLE);
            cityInput.setClickable(false);
            cityProgress.setVisibility(View.VISIBLE);
            cityRetryButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The name lookup is started only for ETEMAD in onViewCreated. While it loads, the three name
     * fields are locked, and any other first value unlocks them.
     */
    public void handleNameInquiryRequest(ResultState resultState) {
        if (resultState.status == 2) {
            nameProgress.setVisibility(View.VISIBLE);
            firstNameInput.setEnabled(false);
            lastNameInput.setEnabled(false);
            fatherNameInput.setEnabled(false);

            // After this handoff, later name states go only to handleNameInquiryResult.
            viewModel.nameInquiryLive.removeObservers(getViewLifecycleOwner());
            viewModel.nameInquiryLive.observe(getViewLifecycleOwner(),
                    this::handleNameInquiryResult);
        } else {
            nameProgress.setVisibility(View.GONE);
            firstNameInput.setEnabled(true);
            lastNameInput.setEnabled(true);
            fatherNameInput.setEnabled(true);
        }
    }

    /**
     * On success the returned NameInfo fills all three names but leaves them editable. A failure
     * only unlocks the fields and keeps whatever was typed.
     */
    public void handleNameInquiryResult(ResultState resultState) {
        if (resultState.status == 1) {
            firstNameInput.setText(((NameInfo) resultState.data).firstName);
            lastNameInput.setText(((NameInfo) resultState.data).lastName);
            fatherNameInput.setText(((NameInfo) resultState.data).fatherName);
            nameProgress.setVisibility(View.GONE);
            firstNameInput.setEnabled(true);
            lastNameInput.setEnabled(true);
            fatherNameInput.setEnabled(true);
        } else if (resultState.status == 3) {
            nameProgress.setVisibility(View.GONE);
            firstNameInput.setEnabled(true);
            lastNameInput.setEnabled(true);
            fatherNameInput.setEnabled(true);
        } else {
            nameProgress.setVisibility(View.VISIBLE);
            firstNameInput.setEnabled(false);
            lastNameInput.setEnabled(false);
            fatherNameInput.setEnabled(false);
        }
    }

    /**
     * With a commission token the zip code is locked and the inquiry button hidden after success;
     * the editable flag decides if the address is editable.
     */
    public void handleZipCodeInquiryRequest(ResultState resultState) {
        // Same handoff pattern: after the first loading state, handleZipCodeInquiryResult handles
        // every later value.
        if (resultState.status == 2) {
            zipCodeInquiryButton.setInProgress(true);
            zipCodeInput.setEnabled(false);
            addressInput.setEnabled(false);

            viewModel.zipCodeInquiryLive.removeObservers(getViewLifecycleOwner());
            viewModel.zipCodeInquiryLive.observe(getViewLifecycleOwner(),
                    this::handleZipCodeInquiryResult);
        } else if (resultState.status == 1) {
            zipCodeInquiryButton.setInProgress(false);

            if (((EIDBaseActivity) requireActivity()).getCommissionToken() != null) {
                zipCodeInquiryButton.setVisibility(View.INVISIBLE);
            }

            boolean addressEnabled = ((TaggedString) resultState.data).editable;

            boolean zipEnabled = ((EIDBaseActivity) requireActivity()).getCommissionToken() == null;

            zipCodeInput.setEnabled(zipEnabled);
            addressInput.setEnabled(addressEnabled);
        } else {
            // Failure or any other status frees the zip field for another attempt.
            zipCodeInquiryButton.setInProgress(false);
            zipCodeInput.setEnabled(true);
        }
    }

    public void handleZipCodeInquiryResult(ResultState resultState) {
        if (resultState.status == 1) {
            zipCodeInquiryButton.setInProgress(false);
            // After a successful lookup the inquiry button stays disabled, even when it remains
            // visible because there is no commission token.
            zipCodeInquiryButton.setEnabled(false);

            if (((EIDBaseActivity) requireActivity()).getCommissionToken() != null) {
                zipCodeInquiryButton.setVisibility(View.INVISIBLE);
            }

            boolean addressEnabled = ((TaggedString) resultState.data).editable;
            boolean zipEnabled = ((EIDBaseActivity) requireActivity()).getCommissionToken() == null;

            zipCodeInput.setEnabled(zipEnabled);
            addressInput.setEnabled(addressEnabled);

            addressInput.setText(((TaggedString) resultState.data).text);
        } else if (resultState.status == 3) {
            // Failure marks the zip field and shows a toast. InvalidDataException gets the invalid
            // postal code message, and other errors get the mapped error string.
            zipCodeInquiryButton.setInProgress(false);
            zipCodeInput.setEnabled(true);
            zipCodeInput.showError();

            BaseException error = resultState.exception;
            if (error instanceof InvalidDataException)
                Toast.makeText(requireContext(),
                        getString(R.string.postal_code_is_not_valid),
                        Toast.LENGTH_SHORT).show();
            else
                ((EIDBaseActivity) requireActivity())
                        .showToast(ErrorStringMapper.getErrorStringRes(error));
        } else {
            // Loading, or any other status, locks both zip and address while the button spins.
            zipCodeInquiryButton.setInProgress(true);
            addressInput.setEnabled(false);
            zipCodeInput.setEnabled(false);
        }
    }

    /**
     * Runs for every emitted address type, so the dependent fields appear as soon as one is
     * chosen.
     */
    public void onAddressTypeSelected(AddressTypeItem addressType) {
        addressTypeInput.setText(addressType.label);
        // Update visibility of related fields
        updateAddressFieldsVisibility();
    }

    /**
     * Every check runs, so all failing fields are marked at once. Only when all pass is
     * PersonalInfo built and the flow moves on with the authentication token.
     */
    public void onSubmitClick(View view) {
        AddressTypeItem address = viewModel.addressTypeLive.getValue();
        LabeledCode province = viewModel.provinceLive.getValue();
        // Null when neither radio button is checked, for example on an untouched form.
        MaritalStatus marriageStatus = marriageStatusSelector.getCheckedRadioButtonId() == R.id.married
                ? MaritalStatus.MARRIED : marriageStatusSelector.getCheckedRadioButtonId() == R.id.single
                ? MaritalStatus.SINGLE : null;
        CityItem city = viewModel.cityLive.getValue();

        boolean valid = true;
        boolean zipInquiryNeeded = false;
        // Checks run from the landline up to the first name, and each failure overwrites
        // errorView. The scroll target is therefore the last failing check in that order: if zip
        // and email both fail, it scrolls to email.
        View errorView = null;

        Pattern localNamePattern = (((EIDEnrollActivity) requireActivity()).certificateType == CertificateType.ETEMAD) ?
                RegexPatterns.englishNamePattern : RegexPatterns.PERSIAN_NAME;

        // landline number
        if (!PhoneUtils.isValidMobile(TextNormalizer.normalize(landlineNumberInput.getText()))) {
            landlineNumberInput.showError();
            valid = false;
            errorView = landlineNumberInput;
        }

        // address
        if (!addressInput.hasText()
                || !RegexPatterns.addressPattern.matcher(addressInput.getText()).matches()) {
            // An enabled address field gets its own error. A disabled one moves the error to the
            // zip field and sets zipInquiryNeeded for the specific toast below.
            if (addressInput.editText.isEnabled()) {
                addressInput.showError();
                valid = false;
                errorView = addressInput;
            } else { // address can only be filled by the postal code inquiry
                zipCodeInput.showError();
                valid = false;
                errorView = zipCodeInput;
                zipInquiryNeeded = true;
            }
        }

        // zip format
        String normalized = TextNormalizer.normalize(zipCodeInput.getText());
        // The zip must be exactly 10 digits after normalization. For example, "1234567890" passes
        // and "12345" fails; an empty string passes isDigitsOnly but fails the length check.
        boolean isPostalCode =
                TextUtils.isDigitsOnly(normalized) && normalized.length() == 10;
        if (!isPostalCode) {
            zipCodeInput.showError();
            valid = false;
            errorView = zipCodeInput;
        }

        // city
        if (!cityInput.hasText() || city == null || city.id < 0) {
            cityInput.showError();
            valid = false;
            errorView = cityInput;
        }

        // province
        if (!provinceInput.hasText() || province == null || province.code < 0) {
            provinceInput.showError();
            valid = false;
            errorView = provinceInput;
        }

        // address type
        if (!addressTypeInput.hasText() || address == null || address.type == null) {
            addressTypeInput.showError();
            valid = false;
            errorView = addressTypeInput;
        }

        // email
        if (!emailInput.hasText() || !RegexPatterns.emailPattern.matcher(
                TextNormalizer.normalize(emailInput.getText().trim())).matches()) {
            emailInput.showError();
            valid = false;
            errorView = emailInput;
        }

        // marriage status
        if (marriageStatus == null
                || marriageStatusSelector.getCheckedRadioButtonId() == View.NO_ID) {
            marriageStatusSelectorLayout.showError();
            valid = false;
            errorView = marriageStatusSelectorLayout;
        }

        // father's name
        if (fatherNameInput.getVisibility() == View.VISIBLE && (!fatherNameInput.hasText()
                || !localNamePattern.matcher(fatherNameInput.getText().trim()).matches())) {

            fatherNameInput.showError();
            valid = false;
            errorView = fatherNameInput;
        }

        // last name
        if (!lastNameInput.hasText()
                || !localNamePattern.matcher(lastNameInput.getText().trim()).matches()) {
            lastNameInput.showError();
            valid = false;
            errorView = lastNameInput;
        }

        // first name
        if (!firstNameInput.hasText()
                || !localNamePattern.matcher(firstNameInput.getText().trim()).matches()) {
            firstNameInput.showError();
            valid = false;
            errorView = firstNameInput;
        }

        // Only one toast appears. The postal code hint shows only when errorView ended on the zip
        // field and the address needed an inquiry; if a later check such as email also failed, the
        // generic message shows instead.
        if (!valid) {
            scrollView.smoothScrollTo(0, errorView.getTop());
            if (errorView.equals(zipCodeInput) && zipInquiryNeeded) {
                Toast.makeText(requireContext(),
                        getString(R.string.postal_code_validation_needed),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(),
                        getString(R.string.check_items),
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (valid) {
            // Validation guarantees one of the two buttons is checked, so anything other than
            // married is single.
            MaritalStatus status = marriageStatusSelector.getCheckedRadioButtonId() == R.id.married ?
                    MaritalStatus.MARRIED : MaritalStatus.SINGLE;

            // Names and email are trimmed, and email, zip and landline are normalized. The address
            // is taken as shown in the field.
            PersonalInfo info = new PersonalInfo(firstNameInput.getText().trim(),
                    lastNameInput.getText().trim(), fatherNameInput.getText().trim(),
                    TextNormalizer.normalize(emailInput.getText().trim()),
                    TextNormalizer.normalize(zipCodeInput.getText()),
                    addressInput.getText(), TextNormalizer.normalize(landlineNumberInput.getText()), status);
            // The collected info is handed on through the shared identity view model, and the
            // bundle carries only the token.
            viewModel.identityViewModel.personalInfo = info;

            Bundle bundle = new Bundle(1);
            bundle.putString("ARG_AUTHENTICATION_REFERENCE_TOKEN", authenticationReferenceToken);
            Navigation.findNavController(requireActivity(), R.id.fragment_container)
                    .navigate(R.id.action_userInformationFragment_to_confirmInformationFragment, bundle);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment has no arguments. The token is null if the key
        // is missing.
        authenticationReferenceToken = requireArguments().getString("ARG_AUTHENTICATION_REFERENCE_TOKEN");
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        OnBackPressedCallback callback = new UserInfoBackCallback(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
