package com.lorvelix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lorvelix.MainActivity;
import com.lorvelix.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.util.PrivateKeyFactory;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import standin.Start;
import standin.device.AndroidKeyStoreStandIn;
import standin.device.MicrophoneShadow;
import standin.device.SmsRetrieverShadow;

/** The app's own native modules, reached through MainApplication's host and packages as JS reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MicrophoneShadow.class, SmsRetrieverShadow.class})
public class AppModulesTest {

    private ReactInstanceManager manager;
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.lorvelix").signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
    }

    private Object resolved(String call) throws Exception {
        PromiseImpl promise = Start.call(manager, call);
        assertTrue(call + " " + promise, promise.isResolved());
        return promise.getValue();
    }

    private String rejection(String call) throws Exception {
        PromiseImpl promise = Start.call(manager, call);
        assertTrue(call + " " + promise, promise.isSettled() && !promise.isResolved());
        return promise.getCode();
    }

    private static String b64(String list) {
        return java.util.Base64.getEncoder().encodeToString(list.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void signatureHashesForSmsAndSplash() throws Exception {
        assertEquals("t4yb+tGhV/I", resolved("DeviceInfoModule.getAppSignForSMS"));
        assertEquals("9f64a747e1b97f131fabb6b447296c9b6f0201e79fb3c5356e6c77e89b6a806a",
                resolved("LogoutInSplashHandleModule.isLogoutForSplash"));
        manager.getCurrentReactContext().setCurrentActivity(null);
        assertEquals("getApp:signForSms", rejection("DeviceInfoModule.getAppSignForSMS"));
    }

    @Test
    public void channelMessagesReachThePeerAndComeBack() throws Exception {
        String ourKey = (String) resolved("XmlHelper.encodeInvoice otp");
        String sealed = (String) resolved("XmlHelper.handleNotificationSend hello\\sbank otp");
        assertEquals("hello bank", peerOpens("key", ourKey, sealed));
        assertEquals("hello bank", resolved("XmlHelper.generateToken " + sealed + " otp"));
        assertEquals("Decrypt Failed", rejection("XmlHelper.generateToken " + "A".repeat(40) + " otp"));
    }

    @Test
    public void pushKeysAreStoredRestoredAndRemoved() throws Exception {
        String peerKey = (String) resolved("XmlHelper.encodeInvoice dara");
        assertEquals(true, resolved("XmlHelper.setNotification push " + peerKey));
        String sealed = (String) resolved("XmlHelper.handleNotificationSend note push");
        assertEquals(true, resolved("XmlHelper.sendOrder"));
        assertEquals(true, resolved("XmlHelper.syncPermission push"));
        assertEquals("note", resolved("XmlHelper.generateToken " + sealed + " push"));
        assertEquals(true, resolved("XmlHelper.mergeNotification push"));
        assertEquals(false, resolved("XmlHelper.syncPermission push"));
        assertEquals(true, resolved("XmlHelper.sendOrder"));
        assertEquals(true, resolved("XmlHelper.setNotification push AAAA"));
        assertEquals("Encrypt Failed", rejection("XmlHelper.handleNotificationSend note push"));
        assertEquals("Encode Failed", rejection("XmlHelper.encodeInvoice push"));
    }

    /** What the channel's server does with its private key: ECDH with our key, SHA-256, AES-GCM. */
    private static String peerOpens(String asset, String ourKey, String sealed) throws Exception {
        byte[] pkcs8;
        try (InputStream in = AppModulesTest.class.getResourceAsStream("/channel-keys/" + asset + ".pkcs8.b64")) {
            pkcs8 = java.util.Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim());
        }
        ECPrivateKeyParameters peer = (ECPrivateKeyParameters) PrivateKeyFactory.createKey(pkcs8);
        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(peer);
        byte[] secret = agreement.calculateAgreement(new ECPublicKeyParameters(
                peer.getParameters().getCurve().decodePoint(Base64.decode(ourKey, Base64.DEFAULT)), peer.getParameters())).toByteArray();
        byte[] data = Base64.decode(sealed, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret), "AES"),
                new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    @Test
    public void deviceProbesAnswerFromTheListsJsSends() throws Exception {
        String fingerprintPart = Build.FINGERPRINT.toLowerCase().substring(0, 4);
        assertEquals("portion", resolved("ApiHelper.buildOrderSafely " + b64("zzz," + fingerprintPart)));
        assertEquals("glum_por", resolved("ApiHelper.buildOrderSafely " + b64("no-such-build")));
        assertEquals(false, resolved("ApiHelper.saveMetadata " + b64("com.lorvelix")));
        assertEquals("L3N5c3TllbS94Y", resolved("ApiHelper.fetchUser " + b64("com.example.absent")));
        File present = File.createTempFile("probe", ".bin");
        assertEquals(false, resolved("ApiHelper.handleUserLogin " + b64("/no/such/file," + present)));
        assertEquals(true, resolved("ApiHelper.fetchProfile " + b64("/no/such/file")));
        assertEquals("GVyc3UsY29t", resolved("ApiHelper.checkUser " + b64("/no/such/mount")));
        assertEquals(true, resolved("ApiHelper.buildResponseAsync"));
        assertEquals("acc to list ", rejection("ApiHelper.buildOrderSafely not*base64"));
    }

    @Test
    public void serverKeyHashOverHttps() throws Exception {
        HeldCertificate serverCertificate = new HeldCertificate.Builder().rsa2048().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates trusted = new HandshakeCertificates.Builder().addTrustedCertificate(serverCertificate.certificate()).build();
        javax.net.ssl.SSLSocketFactory deviceDefault = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        try (MockWebServer server = new MockWebServer()) {
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(serverCertificate).build().sslSocketFactory(), false);
            server.enqueue(new MockResponse());
            server.start();
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(trusted.sslSocketFactory());
            byte[] expected = MessageDigest.getInstance("SHA-256").digest(serverCertificate.keyPair().getPublic().getEncoded());
            assertEquals(java.util.Base64.getEncoder().encodeToString(expected),
                    resolved("MozipModule.handlePArd https://localhost:" + server.getPort() + "/"));
            assertEquals("handle nothing ", rejection("MozipModule.handlePArd http://localhost:" + server.getPort() + "/"));
        } finally {
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(deviceDefault);
        }
    }

    @Test
    public void recordingIsReadBack() throws Exception {
        byte[] loud = wav((short) 0, (short) -16384, (short) 100);
        MicrophoneShadow.hear(loud);
        assertEquals(true, resolved("RecorderModule.start memo"));
        assertEquals(83.98, (double) resolved("RecorderModule.getAmplitude"), 0.01);
        assertEquals("{\"content\": \"" + Base64.encodeToString(loud, Base64.NO_WRAP) + "\"}", resolved("RecorderModule.stop"));
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "memo.aac").exists());
        assertEquals("Recorder Stop Failed", rejection("RecorderModule.stop"));
        MicrophoneShadow.hear(wav((short) 0, (short) 0));
        assertEquals(true, resolved("RecorderModule.start quiet"));
        assertEquals(0, resolved("RecorderModule.getAmplitude"));
    }

    /** A mono 16-bit PCM WAV file of these samples. */
    private static byte[] wav(short... samples) {
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples.length);
        for (short sample : samples) wav.putShort(sample);
        return wav.array();
    }

    @Test
    public void smsReachesJsAsAnEventWhileTheRetrieverListens() throws Exception {
        assertEquals(true, resolved("SmsRetrieverModule.startSmsListener"));
        SmsRetrieverShadow.receive("<#> code 1234");
        ReactApplicationContext context = manager.getCurrentReactContext();
        List<Map.Entry<String, Object>> emitted = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).getEmitted();
        assertEquals(List.of(Map.entry("onSmsReceived", "<#> code 1234")), emitted);
        assertEquals(true, resolved("SmsRetrieverModule.startSmsListener"));
        assertEquals(true, resolved("SmsRetrieverModule.startSmsListener"));
        SmsRetrieverShadow.receive("<#> code 5678");
        assertEquals(Map.entry("onSmsReceived", "<#> code 5678"), emitted.get(1));
        assertEquals(2, emitted.size());
        assertEquals(true, resolved("SmsRetrieverModule.startSmsListener"));
        SmsRetrieverShadow.timeOut();
        assertEquals(2, emitted.size());
        context.setCurrentActivity(null);
        assertEquals("NO_ACTIVITY", rejection("SmsRetrieverModule.startSmsListener"));
    }

    /**
     * Each enrolment and authentication screen's result reaches JS once, also after an enrolment the
     * SDK refused, and the locale is English again afterwards.
     */
    @Test
    public void eachFaceetResultReachesJsOnceInEnglish() throws Exception {
        AndroidKeyStoreStandIn.install();
        assertEquals("biometricError", rejection("FaceetModule.enroll fa 0012345679 ETEMAD {} null true true"));
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        assertEquals("OK", resolved("FaceetModule.enroll fa 0012345679 ETEMAD {} null true true"));
        Start.runStartedForResult(activity);
        for (int i = 0; i < 2; i++) {
            assertEquals("true", resolved("FaceetModule.authenticate fa 0012345679 nonce"));
            Start.runStartedForResult(activity);
        }
        List<Map.Entry<String, Object>> emitted =
                manager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).getEmitted();
        assertEquals(3, emitted.size());
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }
}
