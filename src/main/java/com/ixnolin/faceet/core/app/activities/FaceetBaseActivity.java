package com.ixnolin.faceet.core.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.lorvelix.bitmap.DeviceUtils;
import com.license.LicenseException;
import com.license.LicenseValidator;
import com.lorvelix.bitmap.MissingConfigurationException;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.fragments.BaseAnalyzerFragment;
import com.ixnolin.faceet.core.app.fragments.FailureResultFragment;
import com.ixnolin.faceet.core.app.fragments.SuccessResultFragment;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.network.EventLevel;
import com.ixnolin.faceet.core.utils.LoggerUtil;
import com.ixnolin.faceet.core.utils.RootDetector;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;
import java.util.PriorityQueue;

/**
 * Base Activity which handles showing custom error message or default ones, and creation of some common views
 * (i.e toolbar).
 */
public abstract class FaceetBaseActivity extends AppCompatActivity {
    public static final String CONFIGURATION = "CONFIGURATION";
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    private static final String TAG = LoggerUtil.getTag(FaceetBaseActivity.class);
    protected Configuration configuration;
    private Mode mode;

    /**
     * Should be overridden and return the id of navigation graph related to each process
     * (i.e LIVENESS or AUTHENTICATION).
     */
    public abstract int getNavigationGraphId();

    /**
     * Should be overridden and return the id of the navigation to next fragment upon analyzing result is success.
     */

    public abstract int getSuccessResultNavigationId();

    /**
     * Should be overridden and return the id of the navigation to next fragment upon analyzing result is failure.
     */
    public abstract int getFailureResultNavigationId();


    public abstract int getVideoRecordedFinishedNavigationId();

    public abstract int getRetryNavigationId();

    public abstract int getGuideNavigationId();

    /**
     * Validates the license of the given {@link Configuration configuration} which passed in {@link Intent intent}
     * and sets the {@link Mode mode}.
     */
    private void initConfigurations(Configuration configuration) throws MissingConfigurationException {
        try {
            if (!LicenseValidator.isValid(configuration.getLicense())) {
                throw new MissingConfigurationException();
            }
            if (!LicenseValidator.isValid(configuration.getLicense())) {
                throw new IllegalArgumentException("License is not valid");
            }
            // A device mode code of 1 selects MODE_2D, and any other value selects MODE_3D.
            mode = DeviceUtils.getDeviceType("smartphone".toUpperCase()) == 1 ? Mode.MODE_2D : Mode.MODE_3D;
        } catch (LicenseException e) {
            throw new MissingConfigurationException();
        }
    }

    public Mode getMode() {
        return mode;
    }

    public void sendError(String tag, BaseException exception) {
        // The raw exception message reaches the user only when the exception allows it. Otherwise
        // the default message is used with the code appended, e.g. "<default message>, CODE: 12".
        String errorMessage = exception.isEligibleToShowToUser() ? exception.getMessage() :
                exception.getDefaultMessage() + ", " + "CODE: " + exception.getCode();
        // The event is reported before the activity finishes, while the configuration is still
        // available for the ssn.
        sendClientEvent(exception);
        sendError(Integer.toString(exception.getCode()), errorMessage);
    }


    /**
     * The error travels back to the caller as RESULT_CANCELED, with the code as a string under
     * ERROR_CODE and the text under ERROR_MESSAGE.
     */
    private void sendError(String errorCode, String message) {
        Intent data = new Intent();
        data.putExtra(ERROR_CODE, errorCode);
        data.putExtra(ERROR_MESSAGE, message);
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        // Only the first two letters of the locale language are compared, case-insensitively, so
        // "fa" applies the Persian style on top of the base theme.
        String language = getResources().getConfiguration().locale.getLanguage().substring(0, 2);
        if (language.toUpperCase().equals("FA")) {
            theme.applyStyle(R.style.Theme_Faceet_FA, true);
        }
        return theme;
    }

    /**
     * The invoked {@link Intent intent} which starts this activity must have {@link #CONFIGURATION} as one
     * of its extra contents. If the extra data is missing or set to null the {@link MissingConfigurationException}
     * will be sent back as the error result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The configuration arrives only as a parcelable extra. When it is absent, the activity
        // ends at once with a MissingConfigurationException result instead of building any UI.
        configuration = getIntent().getParcelableExtra(CONFIGURATION);
        if (configuration == null) {
            // Every exit path calls super.onCreate exactly once before returning, because Android
            // requires it even when the activity finishes immediately.
            super.onCreate(savedInstanceState);
            sendError(TAG, new MissingConfigurationException());
            return;
        } else try {
            // License validation runs before the layout is inflated, so an invalid configuration
            // never reaches the navigation graph.
            initConfigurations(configuration);
        } catch (MissingConfigurationException e) {
            super.onCreate(savedInstanceState);
            sendError(TAG, e);
            return;
        }
        // The layout and navigation host are only set up after the configuration has passed
        // validation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faceet);
        if (RootDetector.isDeviceRooted(this)) {
            sendError(TAG, new DeviceRootedException());
            return;
        }
        final NavHostFragment navHostFragment =
                (NavHostFragment) Objects.requireNonNull(getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_container));
        final NavController navController = navHostFragment.getNavController();
        // The graph comes from the subclass, so the same base activity can drive different
        // processes.
        navController.setGraph(getNavigationGraphId());
        initActionBar();
    }


    public abstract String getClassName();

    /**
     * Used for initialization of custom top toolbar which contains some icons and heads.
     */
    public void initActionBar() {
        // Without an action bar, for example under a no-action-bar theme, the custom toolbar is
        // skipped entirely.
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.faceet_custom_action_bar);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.faceet_core_background_color)));
        getSupportActionBar().setElevation(0);
        // The toolbar arrow behaves exactly like the system back button.
        findViewById(R.id.action_bar_arrow_button).setOnClickListener(view -> onBackPressed());
    }

    /**
     * Used for detecting if FLAG_SECURE must be enabled or disabled based on {@link #configuration} in activity
     * window. Pages which allow the user to take a screenshot from device display will prevent
     * via this FLAG_SECURE.
     */
    public boolean isSecureWindowEnabled() {
        // Pages consult this to decide whether FLAG_SECURE should block screenshots of the window.
        return configuration.isSecureWindowEnabled();
    }

    public void userGuideConfirmed() {
        // Clearing the ViewModel store ensures the next destination starts with fresh ViewModels
        // rather than state from the previous pass.
        getViewModelStore().clear();
        Navigation.findNavController(this, R.id.fragment_container).navigate(getGuideNavigationId());
    }

    /**
     * Used in video recording process; navigates to the next destination and passes the configuration to it.
     */
    public void onVideoRecordFinished() {
        // The bundle is sized for its single entry, the configuration under ARG_CONFIGURATION.
        Bundle data = new Bundle(1);
        data.putParcelable(BaseAnalyzerFragment.ARG_CONFIGURATION, configuration);
        Navigation.findNavController(this, R.id.fragment_container)
                .navigate(getVideoRecordedFinishedNavigationId(), data);
    }

    /**
     * Used for notifying of success or failure results to client activity.
     * @param isAuthenticationOrLivenessConfirmed true or false value of analyzing result.
     * @param trackingCode created tracking token.
     */
    public abstract void sendResult(boolean isAuthenticationOrLivenessConfirmed, String trackingCode);

    /**
     * The current configuration is copied and only its night flag is changed, so the activity's
     * own resources stay untouched while colors resolve from the light variants.
     */
    private Context getNoNightContextConfiguration() {
        final android.content.res.Configuration configuration = new android.content.res.Configuration(
                getResources().getConfiguration());
        configuration.uiMode = android.content.res.Configuration.UI_MODE_NIGHT_NO;
        return createConfigurationContext(configuration);
    }

    private boolean isNightMode() {
        return (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    public void clearForceLightTheme() {
        if (getSupportActionBar() == null) {
            return;
        }
        ((AppCompatImageView) getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.action_bar_arrow_button))
                .setColorFilter(ContextCompat
                        .getColor(this, R.color.faceet_core_action_bar_button_color));
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.faceet_core_background_color)));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.faceet_core_background_color));
        boolean nightMode = isNightMode();
        // Dark status-bar icons are requested only in day mode. In night mode the flags are
        // cleared so icons stay light on the dark background.
        window.getDecorView().setSystemUiVisibility(nightMode ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        TypedValue outValue = new TypedValue();
        // This resolves the borderless ripple from the current theme, so the arrow's touch
        // feedback follows day or night mode.
        getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        ((AppCompatImageView) getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.action_bar_arrow_button))
                .setBackground(AppCompatResources.getDrawable(this, outValue.resourceId));
        ((AppCompatImageView) getSupportActionBar()
                .getCustomView().findViewById(R.id.action_bar_title))
                .setImageDrawable(AppCompatResources
                        .getDrawable(this, R.drawable.ic_faceet_logo));
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
    }

    public void forceLightTheme() {
        if (getSupportActionBar() == null) {
            return;
        }
        // All colors and drawables below resolve through the no-night context, so the toolbar
        // looks light even when the device is in night mode.
        final Context context = getNoNightContextConfiguration();
        ((AppCompatImageView) getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.action_bar_arrow_button))
                .setColorFilter(ContextCompat
                        .getColor(context, R.color.faceet_core_action_bar_button_color));
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(context.getResources().getColor(R.color.faceet_core_background_color)));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Light status-bar icons are always set here because the background color is always taken
        // from the light resources.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.faceet_core_background_color));
        TypedValue outValue = new TypedValue();
        // This ripple is resolved from the forced-light theme, keeping the arrow's feedback
        // consistent with its light background.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        ((AppCompatImageView) getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.action_bar_arrow_button))
                .setBackground(AppCompatResources.getDrawable(context, outValue.resourceId));
        ((AppCompatImageView) getSupportActionBar()
                .getCustomView().findViewById(R.id.action_bar_title))
                .setImageDrawable(AppCompatResources
                        .getDrawable(context, R.drawable.ic_faceet_logo));
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
    }

    /**
     * Used for retrying Liveness or Authentication process in some stages.
     */
    public void retry() {
        getViewModelStore().clear();
        Navigation.findNavController(this, R.id.fragment_container).navigate(getRetryNavigationId());
    }

    /**
     * Navigates to the success result with the token, or to the failure result with the collected errors.
     */
    public void onAnalyzeFinished(boolean result, String token, PriorityQueue<LocalFailureError> errors) {
        // Only one entry is ever put: the token on success or the error queue on failure.
        Bundle data = new Bundle(1);
        if (result) {
            data.putString(SuccessResultFragment.ARG_TOKEN, token);
            Navigation.findNavController(this, R.id.fragment_container).navigate(getSuccessResultNavigationId(), data);
        } else {
            // The PriorityQueue is passed as a Serializable, so its elements must be serializable
            // for navigation to succeed.
            data.putSerializable(FailureResultFragment.ARG_ERRORS, errors);
            Navigation.findNavController(this, R.id.fragment_container).navigate(getFailureResultNavigationId(), data);
        }


    }

    /**
     * The full stack trace of the exception is sent as an ERROR event together with the configured
     * ssn.
     */
    private void sendClientEvent(BaseException exception) {
        StringWriter stringWriter = new StringWriter();
        exception.printStackTrace(new PrintWriter(stringWriter));
        String stack = stringWriter.toString();
        // Any failure while reporting is swallowed, so the error result is still delivered to the
        // caller, also when no configuration arrived.
        try {
            String ssn = configuration.getSsn();
            RequestFactory.getInstance().sendCustomerEvent(EventLevel.ERROR, "Faceet", stack, ssn);
        } catch (Exception ignored) {
            // failures while reporting the event are ignored
        }
    }

    /**
     * This does nothing when no action bar exists. Otherwise it expects the custom toolbar view
     * set by initActionBar to be present.
     */
    public void changeBackButtonVisibility(int visibility) {
        if (getSupportActionBar() == null) {
            return;
        }
        ((AppCompatImageView) getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.action_bar_arrow_button))
                .setVisibility(visibility);
    }
}
