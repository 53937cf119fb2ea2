/*
 * Launches the face authentication screen for a result, but first refuses rooted devices by
 * throwing DeviceRootedException. There are two start overloads: one matches by SSN and serial
 * number, the other by a supplied picture. Both replace a null service type, clear the request-id
 * generator, pack a Configuration into the intent and set the shared static
 * AuthenticationActivity.image before launching. The liveness listener later reads that static
 * image to choose a picture match or an SSN match. The outcome comes back to the caller's
 * onActivityResult under REQUEST_CODE.
 */
package com.ixnolin.faceet.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.core.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.utils.ImageUtils;
import com.ixnolin.faceet.core.utils.RequestIdGenerator;
import com.ixnolin.faceet.core.utils.RootDetector;

public final class FaceetSDK {
    /**
     * Used whenever a caller passes a null serviceType.
     */
    private static final String DEFAULT_SERVICE_TYPE = "AUTHENTICATION";
    /**
     * Passed to startActivityForResult, so the caller should compare it against the request code
     * in onActivityResult.
     */
    public static final int REQUEST_CODE = 1001;

    public static void start(Activity activity, String ssn, String birthDate, String serialNumber,
                             String mobileNumber, String serviceType, boolean isNfcReadCompleted, String license) throws DeviceRootedException {
        // The check runs before any shared state changes, so on a rooted device the request-id
        // generator and the static image are left as they were.
        if (RootDetector.isDeviceRooted(activity))
            throw new DeviceRootedException();
        if (serviceType == null) {
            serviceType = DEFAULT_SERVICE_TYPE;
        }
        RequestIdGenerator.getInstance().clear();
        // No commission token is taken here, so that slot stays empty.
        Configuration configuration = new Configuration(ssn, serialNumber, license,
                null, serviceType, false);

        Intent startIntent = new Intent(activity, AuthenticationActivity.class);
        startIntent.putExtra(AuthenticationActivity.CONFIGURATION, configuration);
        // No picture in this run: one left from an earlier picture run would select the match by
        // picture instead of by SSN.
        AuthenticationActivity.image = null;

        // The static image must already be set when this runs, because the activity's flow reads
        // it after launch rather than from the intent.
        activity.startActivityForResult(startIntent, REQUEST_CODE);
    }

    public static void start(Activity activity, String ssn, Bitmap image, String serialNumber,
                             String mobileNumber, String serviceType, boolean isNfcReadCompleted, String license) throws DeviceRootedException {
        // Same guard as the SSN overload, placed before the image is resized or stored.
        if (RootDetector.isDeviceRooted(activity)) {
            throw new DeviceRootedException();
        }
        if (serviceType == null) {
            serviceType = DEFAULT_SERVICE_TYPE;
        }
        RequestIdGenerator.getInstance().clear();
        Configuration configuration = new Configuration(ssn, serialNumber, license, null,
                serviceType, false);

        Intent startIntent = new Intent(activity, AuthenticationActivity.class);
        startIntent.putExtra(AuthenticationActivity.CONFIGURATION, configuration);

        // Only the resized copy is stored, and that copy is what the liveness listener later
        // encodes to Base64 for the picture match.
        AuthenticationActivity.image = ImageUtils.resizeImageToDesiredResolution(image, 0.3f);

        activity.startActivityForResult(startIntent, REQUEST_CODE);
    }
}
