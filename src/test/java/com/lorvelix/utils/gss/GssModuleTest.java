package com.lorvelix.utils.gss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.device.AndroidKeyStoreStandIn;

/** GssModule as the JS bundle calls it, with the licence GssModule passes. */
@RunWith(RobolectricTestRunner.class)
public class GssModuleTest {
    private FragmentActivity activity;
    private GssModule module;
    private ReactApplicationContext context;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        context = new ReactApplicationContext(activity.getApplication());
        context.setCurrentActivity(activity);
        module = (GssModule) new GssPackage().createNativeModules(context).get(0);
    }

    @Test
    public void enrolLogOutAndSignEndInTheLicenceRefusal() {
        PromiseImpl enroll = new PromiseImpl();
        module.enroll(enroll);
        // Rejected at once, and no activity is started.
        assertEquals("rejected: deviceSecurity: license is not correct", enroll.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PromiseImpl logOut = new PromiseImpl();
        module.logOut(logOut);
        assertEquals("license is not correct", logOut.getMessage());

        // With a secure keyguard, sign passes the screen-lock check and reaches the licence
        // refusal. The next test shows the screen-lock check comes first.
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        PromiseImpl sign = new PromiseImpl();
        module.sign("text", "09121234567", sign);
        // The sign rejection is only reached after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("rejected: signError: license is not correct", sign.toString());
    }

    @Test
    public void signWithoutScreenLockIsRefusedFirst() {
        PromiseImpl sign = new PromiseImpl();
        module.sign("text", "09121234567", sign);
        ShadowLooper.idleMainLooper();
        assertEquals("rejected: signError: Device must have pin or pattern", sign.toString());
    }

    @Test
    public void noCertificateBeforeEnrolment() {
        PromiseImpl exists = new PromiseImpl();
        module.certificateIsExist(exists);
        assertEquals("rejected: noCertificate: No Certificate", exists.toString());
        PromiseImpl publicKey = new PromiseImpl();
        module.getPublicKey(publicKey);
        assertEquals("Certificate is not exist", publicKey.getMessage());
    }

    @Test
    public void getUserWithNoActivityInFrontIsRejected() {
        // With no activity in front, getUser settles at once, rejected.
        context.setCurrentActivity(null);
        PromiseImpl user = new PromiseImpl();
        module.getUser(user);
        assertTrue(user.isSettled());
        assertFalse(user.isResolved());
    }
}
