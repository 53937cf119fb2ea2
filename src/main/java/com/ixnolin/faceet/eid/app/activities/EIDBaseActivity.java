package com.ixnolin.faceet.eid.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.engine.InvalidLicenseException;
import com.engine.LicenseUtil;
import com.ixnolin.faceet.core.utils.EncryptionUtil;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.telvotec.auth.ConfigurationException;
import com.telvotec.auth.EidClient;

import java.util.Objects;

/**
 * Host of the eID screens: reads the SDK's configuration, runs the navigation graph and sends the
 * outcome back to the calling activity.
 */
public abstract class EIDBaseActivity extends AppCompatActivity {
    /**
     * Intent extra keys. CONFIGURATION carries the Configuration parcel in, and the two error keys
     * go back on a cancelled result.
     */
    public static final String CONFIGURATION = "CONFIGURATION";
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    /**
     * The actions a screen may follow with navigateToSingleAction.
     */
    private static final int[] SINGLE_ACTIONS = {
            R.id.action_melliCardInformationFragment_to_phoneNumberFragment,
            R.id.action_melliCardInformationFragment_to_faceRecognitionFragment,
            R.id.action_phoneNumberFragment_to_ticketFragment,
            R.id.action_signatureFragment_to_faceRecognitionFragment,
            R.id.action_faceRecognitionFragment_to_userInformationFragment};
    protected Configuration configuration;
    public final Settings settings = new Settings();

    public abstract int getNavigationGraphId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the caller sent no CONFIGURATION extra.
        configuration = getIntent().getParcelableExtra(CONFIGURATION);
        try {
            initClient();
        } catch (InvalidLicenseException e) {
            // A bad licence ends the flow as a configuration error. Returning here skips
            // setContentView and the graph, because the activity is already finishing.
            handleError(new ConfigurationException());
            return;
        }
        if (isSecureWindowEnabled()) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings. It is added
            // before any content is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_eid);
        // The fragment_container in activity_eid must be a NavHostFragment; requireNonNull fails
        // at once if it is missing.
        NavHostFragment navHostFragment = (NavHostFragment) Objects.requireNonNull(
                getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // The graph is set in code so that each subclass supplies its own.
        navHostFragment.getNavController().setGraph(getNavigationGraphId());
        initActionBar();
    }

    /**
     * The eID server's address, pin, API key and public key come from the licence the SDK was
     * given.
     */
    private void initClient() throws InvalidLicenseException {
        // Every server detail comes from this one licence string. A licence that LicenseUtil
        // cannot use surfaces as InvalidLicenseException.
        String license = configuration == null ? null : getLicense();
        String apiUrl = LicenseUtil.getApiUrl(license);
        EncryptionUtil.init(LicenseUtil.getEncryptionKey(license));
        // Client errors are routed to handleError, which finishes this activity.
        EidClient.init(apiUrl, LicenseUtil.getApiKey(license), LicenseUtil.getDomain(license), LicenseUtil.getPin(license),
                getCommissionToken(), getServiceType(), this::handleError);
    }

    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Shows only the custom view, with no title or home button; the layout's arrow takes the
        // place of up.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.faceet_action_bar);
        actionBar.setElevation(0);
        // The arrow goes through the back dispatcher so that registered back callbacks still run.
        findViewById(R.id.action_bar_arrow_button).setOnClickListener(view -> getOnBackPressedDispatcher().onBackPressed());
    }

    /**
     * Follows the only action of the current screen; false when it has none.
     */
    public boolean navigateToSingleAction(Bundle arguments) {
        NavController navController = Navigation.findNavController(this, R.id.fragment_container);
        NavDestination destination = navController.getCurrentDestination();
        // There is no destination before a graph has been set.
        if (destination == null) {
            return false;
        }
        // The first listed action the current screen owns wins, so list order matters if a screen
        // owns several.
        for (int action : SINGLE_ACTIONS) {
            if (destination.getAction(action) != null) {
                navController.navigate(action, arguments);
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the flow with the error's code and, where it may be shown, its message.
     */
    public void handleError(BaseException exception) {
        // A hidden message becomes the default text plus the code. For example, a default of
        // "Error" with code 12 gives "Error, CODE: 12".
        String message = exception.isEligibleToShowToUser() ? exception.getMessage()
                : exception.getDefaultMessage() + ", CODE: " + exception.getCode();
        Intent data = new Intent();
        // The code travels as a string, not an int.
        data.putExtra(ERROR_CODE, Integer.toString(exception.getCode()));
        data.putExtra(ERROR_MESSAGE, message);
        // Errors and a plain cancel both return RESULT_CANCELED; only the ERROR_CODE extra tells
        // them apart.
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    /**
     * A 0 id (an error with no text of its own) shows the general error.
     */
    public void showToast(@StringRes int message) {
        Toast.makeText(this, message == 0 ? R.string.unknown_error : message, Toast.LENGTH_SHORT).show();
    }

    public void showError(@StringRes int message) {
        showToast(message);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void cancel() {
        // No data intent is set, so the caller gets no ERROR_CODE.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * This getter and the two below read configuration directly, so they require it to be
     * non-null.
     */
    public String getLicense() {
        return configuration.token;
    }

    public String getCommissionToken() {
        return configuration.componentId;
    }

    public String getServiceType() {
        return configuration.serviceType;
    }

    public boolean isSecureWindowEnabled() {
        // With no configuration the window is left unsecured.
        return configuration != null && configuration.enableFace;
    }

    /**
     * Which card entries the flow offers besides the card serial.
     */
    public static final class Settings {
        /**
         * By default the tracking code is offered alongside the card serial.
         */
        public boolean trackingCodeEnabled = true;
        public boolean trackingCodeOnly;
    }

    /**
     * Setup supplied by the caller, parcelled into the CONFIGURATION extra.
     */
    public static final class Configuration implements Parcelable {
        public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
            @Override
            public Configuration createFromParcel(Parcel in) {
                // The read order must match writeToParcel: three strings, then the two flags as
                // ints. Any non-zero int reads back as true.
                return new Configuration(in.readString(), in.readString(), in.readString(),
                        in.readInt() != 0, in.readInt() != 0);
            }

            @Override
            public Configuration[] newArray(int size) {
                return new Configuration[size];
            }
        };
        public final String token;
        public final String componentId;
        public final String serviceType;
        public final boolean enableFace;
        public final boolean populateParams;

        public Configuration(String token, String componentId, String serviceType, boolean enableFace, boolean populateParams) {
            this.token = token;
            this.componentId = componentId;
            this.serviceType = serviceType;
            this.enableFace = enableFace;
            this.populateParams = populateParams;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(token);
            dest.writeString(componentId);
            dest.writeString(serviceType);
            // Booleans are written as ints, 1 for true and 0 for false.
            dest.writeInt(enableFace ? 1 : 0);
            dest.writeInt(populateParams ? 1 : 0);
        }
    }
}
