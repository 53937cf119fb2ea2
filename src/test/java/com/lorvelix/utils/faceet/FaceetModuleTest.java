package com.lorvelix.utils.faceet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.ixnolin.faceet.core.utils.EncryptionUtil;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.lorvelix.MainActivity;
import com.lorvelix.MainApplication;
import com.telvotec.auth.CertificateHandlerFactory;
import com.telvotec.auth.CertificateParams;
import com.telvotec.auth.CertificateRequestInfo;
import com.telvotec.auth.CityItem;
import com.telvotec.auth.EidClient;
import com.telvotec.auth.EnrollmentRequest;
import com.telvotec.auth.EnrollmentStore;
import com.telvotec.auth.EnrollmentViewModel;
import com.telvotec.auth.Identity;
import com.telvotec.auth.LabeledCode;
import com.telvotec.auth.MaritalStatus;
import com.telvotec.auth.ResultState;
import com.telvotec.auth.SigningService;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import standin.device.AndroidKeyStoreStandIn;
import standin.server.EidApi;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FaceetModuleTest {
    static final String NATIONAL_CODE = "0012345679";
    static final String MOBILE = "09121234567";

    EidApi api;
    StandInServer server;
    FaceetModule module;
    FragmentActivity activity;

    @Before
    public void start() throws Exception {
        AndroidKeyStoreStandIn.install();
        api = new EidApi();
        server = new StandInServer(Collections.singletonList(api));
        String url = server.start();
        EncryptionUtil.init(EidApi.publicKey());
        // Must follow server.start(), which is what yields the url.
        EidClient.init(url, "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=", null,
                "ISSUE_SMART_TRUST_CERTIFICATE", null);
        activity = startOnSecurePhone();
        module = faceetModule(activity);
        // Each test starts with no ETEMAD key. That is what makes the first isEnroll answer
        // "false" and the first sign fail with userNotEnrolledException.
        CertificateHandlerFactory.forType(CertificateType.ETEMAD).certStore.deleteKey();
    }

    /** The app started on a phone with a screen lock and biometrics. */
    static MainActivity startOnSecurePhone() {
        // Both settings must be made before buildActivity, so the activity and module see a secure
        // phone from the start.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The instance the React host registered, not a new one. Its events go through the same
     * emitter that resultEvent reads.
     */
    static FaceetModule faceetModule(Activity main) {
        return (FaceetModule) ((MainApplication) main.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getNativeModule("FaceetModule");
    }

    /** The host the module started, as Android would start it for the JS bundle's call. */
    static <T extends Activity> T started(Activity main, Class<T> type) {
        // Consumes the next activity started for a result. The host is then rebuilt from that very
        // intent, so its extras are what the module sent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the host's result back to the module and returns the event it emitted. */
    static Map<String, Object> resultEvent(Activity main, Activity host) {
        Intent request = new Intent(host.getIntent());
        // The host's own intent stands for the request, so the module receives the result under
        // the request code it used.
        shadowOf(main).receiveResult(request, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        List<?> emitted = ((MainApplication) main.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).getEmitted();
        // The newest emission is the event; its value is the payload map.
        return ((WritableNativeMap) ((Map.Entry<?, ?>) emitted.get(emitted.size() - 1)).getValue()).toHashMap();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    /**
     * Idles the main looper once and returns unsettled. This lets a test act on the biometric
     * prompt before settling.
     */
    static PromiseImpl start(Consumer<PromiseImpl> call) {
        PromiseImpl promise = new PromiseImpl();
        call.accept(promise);
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    /** Calls the module as the JS bundle does and runs the main looper until the promise settles. */
    static PromiseImpl settle(Consumer<PromiseImpl> call) throws Exception {
        return settle(start(call));
    }

    /**
     * At most 1000 rounds of 10 ms, about 10 s. An unsettled promise is returned rather than
     * failing here, so the assertion that follows reports it.
     */
    static PromiseImpl settle(PromiseImpl promise) throws Exception {
        for (int i = 0; i < 1000 && !promise.isSettled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return promise;
    }

    PromiseImpl isEnroll(String type) throws Exception {
        return settle(promise -> module.isEnroll(type, promise));
    }

    /** Requests the ETEMAD certificate as the confirm screen does, the user approving the prompt. */
    void enrol() throws Exception {
        // Built but not set up; it is only handed to EnrollmentRequest.
        EIDEnrollActivity host = Robolectric.buildActivity(EIDEnrollActivity.class).get();
        host.certificateType = CertificateType.ETEMAD;
        EnrollmentViewModel model = new EnrollmentViewModel(RuntimeEnvironment.getApplication());
        Identity identity = new Identity(NATIONAL_CODE, "1P12345678", "13700101", "user-1", "request-1", "1234567890");
        EnrollmentStore.getInstance().identityLive.setValue(new ResultState<>(1, identity, null));
        SigningService service = CertificateHandlerFactory.forType(CertificateType.ETEMAD);
        service.listener = new EnrollmentRequest(model, host, "Ali", "Rezaei", "Reza", identity, "auth-token", "a@b.ir",
                MaritalStatus.SINGLE, CertificateParams.HOME, new CityItem(801, 8, "تهران"), new LabeledCode("تهران", 8),
                "1234567890", "Tehran", "home", "02112345678", MOBILE, null, service);
        // The prompt is shown on the looper. The idle must run before the session can be
        // authenticated.
        service.authenticate(activity, new CertificateRequestInfo("Ali", "Rezaei", null, "a@b.ir", "1", MOBILE, NATIONAL_CODE));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Waits while the result is unset or has status 2, for about 10 s at most. Any other
        // status ends the wait and must be 1.
        for (int i = 0; i < 1000 && (model.resultLive.getValue() == null || ((ResultState) model.resultLive.getValue()).status == 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, ((ResultState) model.resultLive.getValue()).status);
    }

    X509Certificate enrolledCertificate() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return (X509Certificate) keyStore.getCertificate("TOSAN_FACEET_EID");
    }

    @Test
    public void aCertificateRequestInstallsTheIssuedCertificateAndEnrols() throws Exception {
        // Before enrol, with logOut expected to bring it back to "false".
        assertEquals("false", isEnroll("ETEMAD").getValue());
        enrol();
        X509Certificate certificate = enrolledCertificate();
        certificate.verify(api.etemadCa.getPublicKey());
        assertEquals("true", isEnroll("ETEMAD").getValue());
        assertEquals(Base64.getEncoder().encodeToString(certificate.getPublicKey().getEncoded()),
                settle(promise -> module.getPublicKey(promise)).getValue());
        assertEquals(MOBILE, ((WritableNativeMap) settle(promise -> module.getUser(promise)).getValue()).toHashMap().get("phoneNumber"));
        assertEquals("OK", settle(promise -> module.logOut("ETEMAD", promise)).getValue());
        assertEquals("false", isEnroll("ETEMAD").getValue());
    }

    @Test
    public void signsTextAsCmsOverTheEnrolledKey() throws Exception {
        enrol();
        PromiseImpl promise = start(p -> module.sign("hello world", null, "ETEMAD", p));
        // One failed attempt does not end the session. The sign still resolves after the
        // successful retry.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle(promise);
        String signed = (String) ((WritableNativeMap) promise.getValue()).toHashMap().get("signedText");
        // The signed text is carried inside the CMS, so its content can be compared below.
        CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(signed));
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(enrolledCertificate())));
        assertEquals("hello world", new String((byte[]) cms.getSignedContent().getContent()));
    }

    @Test
    public void signsEachPdf() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        enrol();
        String[] pdfs = new String[2];
        for (int i = 0; i < 2; i++) {
            // Two identical one-page PDFs. Each must still come back separately signed.
            try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                document.addPage(new PDPage());
                document.save(out);
                pdfs[i] = Base64.getEncoder().encodeToString(out.toByteArray());
            }
        }
        // The PDFs go in as a JSON array of Base64 strings, and the result is a JSON array string.
        PromiseImpl promise = start(p -> module.signPdf(new Gson().toJson(Arrays.asList(pdfs)), null, "ETEMAD", p));
        // A single prompt authorises both PDFs.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle(promise);
        List<String> signed = new Gson().fromJson((String) promise.getValue(), List.class);
        assertEquals(2, signed.size());
        for (String pdf : signed) {
            byte[] bytes = Base64.getDecoder().decode(pdf);
            try (PDDocument document = PDDocument.load(bytes)) {
                PDSignature signature = document.getLastSignatureDictionary();
                // The signature is detached. It covers the byte ranges from getSignedContent,
                // while getContents holds the CMS.
                CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(bytes)), signature.getContents(bytes));
                SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
                assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(enrolledCertificate())));
            }
        }
    }

    @Test
    public void rejectionsTheCodeNames() throws Exception {
        // No key yet gives userNotEnrolledException, and an unknown type gives logoutError. After
        // enrol, a cancelled prompt gives signError.
        assertEquals("userNotEnrolledException", settle(promise -> module.sign("text", null, "ETEMAD", promise)).getCode());
        assertEquals("logoutError", settle(promise -> module.logOut("UNKNOWN", promise)).getCode());
        enrol();
        PromiseImpl promise = start(p -> module.sign("text", null, "ETEMAD", p));
        ShadowBiometricPrompt.cancelCurrentSession();
        settle(promise);
        assertEquals("signError", promise.getCode());
    }

    @Test
    public void enrolStartsTheEidHostWhoseLicenceCheckEndsItWithTheErrorEvent() throws Exception {
        String information = "{\"persianFirstName\":\"علی\",\"persianLastName\":\"رضایی\",\"email\":\"a@b.ir\","
                + "\"phoneNumber\":\"" + MOBILE + "\",\"nationalCode\":\"" + NATIONAL_CODE + "\"}";
        // Resolves "OK" once the host is started. The outcome arrives later as an event.
        assertEquals("OK", settle(p -> module.enroll("fa", "LICENCE", "ETEMAD", information, null, true, true, p)).getValue());
        EIDEnrollActivity host = started(activity, EIDEnrollActivity.class);
        assertEquals(CertificateType.ETEMAD, host.getIntent().getSerializableExtra("CERTIFICATE_TYPE"));
        // The host ends itself during setup, before any user step, because the licence given here
        // fails its check.
        assertTrue(host.isFinishing());
        Map<String, Object> event = resultEvent(activity, host);
        assertEquals(1002, event.get("requestCode"));
        assertEquals(false, event.get("is_enrolled"));
        assertEquals("2", event.get("error_code"));
    }
}
