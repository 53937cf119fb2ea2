package com.ixnolin.faceet.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import com.ixnolin.faceet.core.business.models.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    /** Started as eid FaceRecognitionFragment starts it, the licence is refused: RESULT_CANCELED with its code. */
    @Test
    public void licenceRefusalEndsCanceledWithItsCode() {
        // the configuration travels through a parcel, as in an intent between activities
        Configuration configuration = new Configuration("0012345678", "1A23B45678", "LICENSE-FROM-THE-HOST",
                "commission-token", "AUTHENTICATION", true);
        // Written and read back so the test gets the object a receiving activity would get after
        // parcelling. setDataPosition(0) rewinds before reading.
        Parcel parcel = Parcel.obtain();
        configuration.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Configuration received = Configuration.CREATOR.createFromParcel(parcel);
        assertEquals("1A23B45678", received.getSerialNumber());

        // This class installs no licence shadow, so the licence is refused.
        ShadowActivity result = start(received);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        // The error code travels as a String extra, not an int.
        assertEquals("2", result.getResultIntent().getStringExtra(AuthenticationActivity.ERROR_CODE));
        assertEquals("Configuration is missing or its license is not valid",
                result.getResultIntent().getStringExtra(AuthenticationActivity.ERROR_MESSAGE));

        // no configuration at all: the same error, not a crash
        assertEquals("2", start(null).getResultIntent().getStringExtra(AuthenticationActivity.ERROR_CODE));
    }

    private static ShadowActivity start(Configuration configuration) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AuthenticationActivity.class)
                .putExtra(AuthenticationActivity.CONFIGURATION, configuration);
        // Only create() runs, because the activity finishes during onCreate.
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }
}
