package com.melvomex.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.lorvelix.utils.gss.GssModule;
import com.lorvelix.utils.gss.GssPackage;
import com.melvomex.eid.common.Config;
import com.melvomex.eid.common.util.PersianCalendar;
import com.melvomex.eid.core.SdkInitializer;
import com.melvomex.eid.model.User;
import com.melvomex.eid.model.UserState;
import com.melvomex.eid.ui.EidActivity;
import com.melvomex.eid.ui.EidViewModelProvider;
import com.melvomex.eid.ui.view.PersianDatePickerWithDay;
import com.orhanobut.hawk.Hawk;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.device.AndroidKeyStoreStandIn;
import standin.facescan.FaceScanSession;
import standin.server.GssApi;
import standin.server.StandInServer;

/** The enrolment flow behind the licence check: the host activity started as eidEnroll starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnrolFlowTest {
    private static final String PHONE = "09121234567";
    private GssApi api;
    private StandInServer server;
    private ActivityController<EidActivity> controller;
    private EidActivity activity;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        api = new GssApi();
        server = new StandInServer(List.of(api));
        // The base URL must be set before SdkInitializer and before the activity is built.
        Config.INSTANCE.setBaseUrl(server.start());
        SdkInitializer.initialize(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(EidActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // Koin refuses a second start, so each test stops it before the next one initialises the
        // SDK again.
        GlobalContext.INSTANCE.stopKoin();
        Hawk.destroy();
    }

    @Test
    public void enrolsUpToTheIssuedCertificateThenGssModuleUsesIt() throws Exception {
        // The pictures are made first: front is reused later as the face frames.
        Bitmap front = picture(0), rear = picture(1), identity = picture(2);
        String otp = sendOtp();
        // Only the first digit is changed, so the code always differs from the one sent.
        type(R.id.gss_eid_edt_otp, (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        waitFor(() -> "کد فعال سازی اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the flow on the OTP screen.
        assertTrue(at(R.id.gss_eid_verifyOtpfragment));
        type(R.id.gss_eid_edt_otp, otp);
        waitFor(() -> at(R.id.gss_eid_capturenationalcardfragment));

        click(R.id.cvFront);
        takePicture(front);
        waitFor(() -> at(R.id.gss_eid_capturenationalcardfragment));
        click(R.id.cvRear);
        takePicture(rear);
        // Confirm is enabled only once both sides of the card are captured.
        waitFor(() -> at(R.id.gss_eid_capturenationalcardfragment) && activity.findViewById(R.id.btnConfirm).isEnabled());
        click(R.id.btnConfirm);
        waitFor(() -> at(R.id.gss_eid_shahkarfragment));
        assertEquals("0012345679", text(R.id.gss_eid_edt_national));
        click(R.id.btnConfirm);
        waitFor(() -> at(R.id.gss_eid_individualfragment));
        click(R.id.btnConfirm);
        waitFor(() -> at(R.id.gss_eid_captureidentitycardfragment));
        click(R.id.cvIdentity);
        takePicture(identity);
        waitFor(() -> at(R.id.gss_eid_captureidentitycardfragment) && activity.findViewById(R.id.btnConfirm).isEnabled());
        click(R.id.btnConfirm);
        waitFor(() -> at(R.id.gss_eid_signaturefragment));

        View pad = activity.findViewById(R.id.signature_pad);
        // Draws one stroke so the pad holds a signature before confirming.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 60, 40}, {MotionEvent.ACTION_UP, 90, 20}}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
        }
        click(R.id.btnConfirm);
        waitFor(() -> at(R.id.gss_eid_facedetectfragment));
        click(R.id.btnFaceDetect);
        // Feeds the front-card picture as a frame each round until the stored enrol level reaches
        // 4.
        waitFor(() -> {
            FaceScanSession.onFrame(front);
            return Integer.valueOf(4).equals(user().getLevelEnroll());
        });
        click(R.id.btnFaceDetect);
        // Waits for the certificate form and for the city field to be filled in.
        waitFor(() -> at(R.id.gss_eid_signcsrfragment) && "شمیرانات".equals(text(R.id.input_city)));
        type(R.id.edt_email, "ali@example.com");
        type(R.id.edt_HomeNumber, "02112345678");
        ((CheckBox) activity.findViewById(R.id.gss_eid_checkbox)).setChecked(true);
        click(R.id.btnConfirm);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User user = user();
        assertEquals(Integer.valueOf(5), user.getLevelEnroll());
        assertEquals(UserState.Registered, user.getState());
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate("gss_eid");
        assertEquals("CN=Gss Stand-in CA", certificate.getIssuerX500Principal().getName());
        // the MD5 of PHONE, all 32 digits
        assertTrue(new X509CertificateHolder(certificate.getEncoded()).getSubject().toString().endsWith("TelephoneNumber=dc1479a8bfbc2c2d66c6a1020d524330"));

        // A GssModule made afresh on the same application must find the certificate the flow
        // stored.
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.setCurrentActivity(activity);
        GssModule module = (GssModule) new GssPackage().createNativeModules(context).get(0);
        PromiseImpl exists = new PromiseImpl(), publicKey = new PromiseImpl(), gssUser = new PromiseImpl(), signed = new PromiseImpl();
        module.certificateIsExist(exists);
        assertEquals("true", exists.getValue());
        module.getPublicKey(publicKey);
        assertEquals(Base64.encodeToString(certificate.getPublicKey().getEncoded(), Base64.NO_WRAP), publicKey.getValue());
        module.getUser(gssUser);
        assertEquals(PHONE, ((WritableNativeMap) gssUser.getValue()).toHashMap().get("phoneNumber"));
        // Non-ASCII text, so the check below also covers the UTF-8 round trip.
        module.signPKCS7("متن امضا", signed);
        CMSSignedData cms = new CMSSignedData(Base64.decode((String) signed.getValue(), Base64.DEFAULT));
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        // The signer's certificate is embedded in the CMS and is verified with that certificate.
        X509CertificateHolder signerCertificate = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signerCertificate)));
        assertEquals("متن امضا", new String((byte[]) cms.getSignedContent().getContent(), StandardCharsets.UTF_8));
    }

    @Test
    public void otpCanBeResentOnlyAfterNinetySeconds() throws Exception {
        String first = sendOtp();
        View resend = activity.findViewById(R.id.btnResend);
        // At 89 s the resend button is still hidden; at 91 s it shows. The limit lies between
        // them.
        ShadowLooper.idleMainLooper(89, TimeUnit.SECONDS);
        assertEquals(View.GONE, resend.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());
        click(R.id.btnResend);
        // A resend sends a new code and hides the button again.
        waitFor(() -> !first.equals(api.otpSentTo(PHONE)) && resend.getVisibility() == View.GONE);
    }

    @Test
    public void certificateFormChecksEveryFieldBeforeAnyKeyIsMade() throws Exception {
        // Opens the form directly, skipping the earlier steps, so no field is prefilled.
        navController().navigate(R.id.gss_eid_signcsrfragment);
        waitFor(() -> at(R.id.gss_eid_signcsrfragment));
        // Malformed email and a home number too short, with every other field left empty.
        type(R.id.edt_email, "ali@");
        type(R.id.edt_HomeNumber, "0211234");
        ((CheckBox) activity.findViewById(R.id.gss_eid_checkbox)).setChecked(true);
        click(R.id.btnConfirm);
        String mandatory = activity.getString(R.string.gss_eid_mandatory);
        for (int id : new int[]{R.id.input_state, R.id.input_city, R.id.edt_name, R.id.edt_lastName, R.id.edt_HomeNumber, R.id.edt_postalCode, R.id.edt_address}) {
            assertEquals(mandatory, String.valueOf(((TextView) activity.findViewById(id)).getError()));
        }
        assertEquals(activity.getString(R.string.gss_eid_email_wrong), String.valueOf(((TextView) activity.findViewById(R.id.edt_email)).getError()));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // A form that fails validation leaves no key under the alias.
        assertFalse(keyStore.containsAlias("gss_eid"));
    }

    @Test
    public void shahkarEndsTheFlowWhenOnlyThatStepWasAsked() throws Exception {
        type(R.id.gss_eid_edt_otp, sendOtp());
        waitFor(() -> at(R.id.gss_eid_capturenationalcardfragment));
        // Enrol state 1 is the one under which the shahkar step ends the flow, as this test then
        // checks.
        new EidViewModelProvider(activity).invoke().setEnrollState(1);
        navController().navigate(R.id.gss_eid_shahkarfragment);
        waitFor(() -> at(R.id.gss_eid_shahkarfragment));
        // A national code not matching the phone shows a toast and stays on the step.
        type(R.id.gss_eid_edt_national, "0012345678");
        click(R.id.btnConfirm);
        waitFor(() -> "کد ملی متعلق به این شماره نیست".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.gss_eid_edt_national, "0012345679");
        // Clicks without idling, then recreates the activity before the request completes. The
        // result must still finish the new activity.
        activity.findViewById(R.id.btnConfirm).performClick();
        activity = controller.recreate().get(); // e.g. rotated while the request runs
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Integer.valueOf(1), user().getLevelEnroll());
        assertEquals("0012345679", user().getNationalId());
    }

    @Test
    public void birthDatePickerKeepsTheLastDaysOfAMonth() throws Exception {
        // Month 2, day 31.
        PersianDatePickerWithDay picker = new PersianDatePickerWithDay(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.selectedYear, "1402").addAttribute(R.attr.selectedMonth, "2").addAttribute(R.attr.selectedDay, "31").build());
        assertEquals(31, picker.getDay());
        // the user scrolls the month to 12, which narrows the days to 29
        Method scroll = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        scroll.setAccessible(true);
        scroll.invoke(picker.findViewById(R.id.monthNumberPicker), 12, true);
        assertEquals(29, picker.getDay());
        PersianCalendar date = new PersianCalendar();
        // The 31st of month 1 and the 30th of month 12 in 1403 must both be kept as given.
        for (int[] day : new int[][]{{1403, 1, 31}, {1403, 12, 30}}) {
            date.setPersianDate(day[0], day[1], day[2]);
            picker.setDisplayPersianDate(date);
            assertEquals(day[2], picker.getDay());
        }
    }

    /** Sends an OTP from the first screen; returns the code the server sent. */
    private String sendOtp() throws InterruptedException {
        type(R.id.edt_PhoneNumber, PHONE);
        click(R.id.btnConfirm);
        waitFor(() -> at(R.id.gss_eid_verifyOtpfragment));
        return api.otpSentTo(PHONE);
    }

    private NavController navController() {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.gss_eid_nav_host)).getNavController();
    }

    private User user() {
        User user = new User();
        user.load();
        return user;
    }

    /**
     * Exactly one child fragment is required, so a screen still mid-transition does not count as
     * arrived.
     */
    private boolean at(int destination) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.gss_eid_nav_host);
        return navController().getCurrentDestination().getId() == destination
                && host.getChildFragmentManager().getFragments().size() == 1;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles so the work the click posted has run before the next step.
        ShadowLooper.idleMainLooper();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls every 20 ms for up to 15 s, idling the main looper each round. The condition is
     * checked before the deadline, so a success on the last round still counts.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /** A patterned picture; the same index gives the same picture. */
    private static Bitmap picture(int index) {
        // A 64 by 64 grey picture. Index 0 gives a horizontal ramp (x = 63 gives 252), index 1 a
        // vertical ramp from 255 down to 3, and index 2 an 8-pixel checkerboard.
        int[] pixels = new int[64 * 64];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 64, y = i / 64;
            int v = index == 0 ? x * 4 : index == 1 ? 255 - y * 4 : ((x / 8 + y / 8) % 2) * 255;
            // Opaque, with the same v in red, green and blue.
            pixels[i] = 0xff000000 | v << 16 | v << 8 | v;
        }
        return Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888);
    }

    /** Hands a JPEG of the bitmap to the camera screen's listeners, as the camera does. */
    private void takePicture(Bitmap bitmap) throws Exception {
        waitFor(() -> at(R.id.gss_eid_camerafragment));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // Builds the result by reflection and reads mListeners, the same list CameraView calls
        // when it takes a picture.
        Constructor<PictureResult.Stub> stubConstructor = PictureResult.Stub.class.getDeclaredConstructor();
        stubConstructor.setAccessible(true);
        PictureResult.Stub stub = stubConstructor.newInstance();
        stub.data = jpeg.toByteArray();
        stub.size = new Size(bitmap.getWidth(), bitmap.getHeight());
        stub.format = PictureFormat.JPEG;
        Constructor<PictureResult> resultConstructor = PictureResult.class.getDeclaredConstructor(PictureResult.Stub.class);
        resultConstructor.setAccessible(true);
        Field listeners = CameraView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(activity.findViewById(R.id.camera))) {
            ((CameraListener) listener).onPictureTaken(resultConstructor.newInstance(stub));
        }
    }
}
