/*
 * Hosts the authentication flow by supplying the navigation graph and action ids that
 * FaceetBaseActivity asks for. The flow runs from the guide to video recording, then to the
 * analyzer, then to a success or failure screen, and retry goes from failure back to recording. It
 * ends in sendResult, which returns the authentication flag and reference token, or in sendError,
 * which delegates to the base class. Both clear the shared static image first.
 */
package com.ixnolin.faceet.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.faceet.R;

public final class AuthenticationActivity extends FaceetBaseActivity {
    /**
     * Keys under which sendResult puts its extras in the result intent, for the caller to read.
     */
    public static final String IS_AUTHENTICATED = "IS_AUTHENTICATED";
    public static final String AUTHENTICATION_REFERENCE_TOKEN = "AUTHENTICATION_REFERENCE_TOKEN";
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";

    /**
     * Shared with FaceetSDK and the liveness listener; it stays set until sendResult or sendError
     * clears it, or a run without a picture starts (FaceetSDK, the eID face step), so that run
     * does not match against an old one.
     */
    public static Bitmap image;

    @Override
    public int getNavigationGraphId() {
        return R.navigation.authentication_navigation_graph;
    }

    @Override
    public int getGuideNavigationId() {
        return R.id.action_userGuideFragment_to_VideoRecorderFragment;
    }

    @Override
    public int getVideoRecordedFinishedNavigationId() {
        return R.id.action_VideoRecorderFragment_to_authenticationAnalyzerFragment;
    }

    @Override
    public int getSuccessResultNavigationId() {
        return R.id.action_authenticationAnalyzerFragment_to_successResultFragment;
    }

    @Override
    public int getFailureResultNavigationId() {
        return R.id.action_authenticationAnalyzerFragment_to_failureResultFragment;
    }

    @Override
    public int getRetryNavigationId() {
        return R.id.action_authenticationFailureResultFragment_to_VideoRecorderFragment;
    }

    @Override
    public void sendResult(boolean result, String token) {
        // Cleared before finishing so a later run does not see this run's picture.
        image = null;
        Intent resultIntent = new Intent();
        resultIntent.putExtra(IS_AUTHENTICATED, result);
        resultIntent.putExtra(AUTHENTICATION_REFERENCE_TOKEN, token);
        // RESULT_OK is set even when result is false, so the caller must read IS_AUTHENTICATED to
        // learn the outcome.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void sendError(String tag, BaseException exception) {
        image = null;
        // The image is cleared before delegating, so it is gone however the base class goes on to
        // report the error.
        super.sendError(tag, exception);
    }

    @Override
    public String getClassName() {
        return "AuthenticationActivity";
    }
}
