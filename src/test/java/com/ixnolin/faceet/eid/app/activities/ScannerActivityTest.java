package com.ixnolin.faceet.eid.app.activities;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.telvotec.auth.EnrollmentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /** A card photo, handed over as the camera would, lands where the scan result screen reads its side. */
    @Test
    public void aPhotoOfTheRearGoesToTheRearSlot() {
        Intent intent = new Intent().putExtra("ARG_TYPE", "REAR");
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
        Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        activity.processCapturedImage(photo);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(photo, EnrollmentStore.getInstance().userInfoResult.getValue());
        assertTrue(activity.isFinishing());
    }
}
