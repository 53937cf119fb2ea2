package com.telvotec.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.ixnolin.faceet.core.utils.EncryptionUtil;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.network.EventLevel;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateRequestDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.EidApi;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EidClientTest {
    static final String NATIONAL_CODE = "0012345679";
    static final String MOBILE = "09121234567";

    static final String PIN = "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";

    EidApi api;
    StandInServer server;
    String url;
    /**
     * JUnit makes a new instance for each test, so this list starts empty and get(0) is that
     * test's first error.
     */
    final List<BaseException> sdkErrors = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        api = new EidApi();
        server = new StandInServer(Collections.singletonList(api));
        url = server.start();
        EncryptionUtil.init(EidApi.publicKey());
        // The fifth argument is null here; the error test passes "commission-expired" there to
        // draw ExpiredCommissionTokenException.
        EidClient.init(url, "api-key", "localhost", PIN, null, "ISSUE_SMART_TRUST_CERTIFICATE", sdkErrors::add);
        EnrollmentStore.getInstance().identityLive.setValue(new ResultState<>(1, new Identity(NATIONAL_CODE, "1P12345678", "13700101"), null));
        // The ticket test reads back the code EidApi sent to MOBILE, the number this token holds.
        ResultHolder.getInstance().liveData.setValue(new Token(MOBILE));
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /** Runs the main looper until the LiveData holds a final (non-loading) state. */
    static ResultState await(LiveData<? extends ResultState> live) throws InterruptedException {
        // At most 500 rounds of at least 10 ms each, about 5 s, before giving up.
        for (int i = 0; i < 500; i++) {
            // Runs what is queued on the main looper, where posted LiveData values land.
            shadowOf(Looper.getMainLooper()).idle();
            ResultState state = live.getValue();
            // Null means nothing set yet and 2 marks loading; any other state, failure included,
            // ends the wait.
            if (state != null && state.status != 2) return state;
            Thread.sleep(10);
        }
        throw new AssertionError("no result");
    }

    @Test
    public void issuesACertificateForTheRequestAndRecordsEvents() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // NO_WRAP keeps the Base64 CSR on one line.
        String csr = android.util.Base64.encodeToString(CsrFactory.createRequest(pair, "CN=Ali Rezaei").getEncoded(), android.util.Base64.NO_WRAP);
        String pem = EidClient.getInstance().apiClient.issueCertificate(new IssueCertificateRequestDto(NATIONAL_CODE, "user-1", csr,
                CertificateType.ETEMAD)).blockingFirst().body().getCertificate();
        assertTrue(pem.startsWith("-----BEGIN CERTIFICATE-----"));
        EidClient.getInstance().logEvent(EventLevel.INFO, "SCAN", "done");
        // Polls up to 200 rounds of 10 ms, about 2 s, for EidApi to record the event.
        for (int i = 0; i < 200 && api.events.isEmpty(); i++) Thread.sleep(10);
        assertEquals(1, api.events.size());
    }

    @Test
    public void errorsComeBackAsTheirExceptions() throws Exception {
        TicketViewModel model = new TicketViewModel(RuntimeEnvironment.getApplication());
        model.generateTicket();
        await(model.ticketState);
        // Sends a code unlike the one EidApi sent: "111111" if that was "000000", else "000000".
        model.validateTicket("000000".equals(api.ticketSentTo(MOBILE)) ? "111111" : "000000");
        assertTrue(await(model.validateState).exception instanceof InvalidTicketException);

        EidClient.init(url, "api-key", "localhost", PIN, "commission-expired", "ISSUE_SMART_TRUST_CERTIFICATE", sdkErrors::add);
        model.generateTicket();
        // This error is read from the sdkErrors callback, not from ticketState, so the list is
        // polled.
        for (int i = 0; i < 200 && sdkErrors.isEmpty(); i++) Thread.sleep(10);
        assertTrue(sdkErrors.get(0) instanceof ExpiredCommissionTokenException);

        // With the server closed, the next call finds nothing at url and must end as
        // ServerDownException.
        server.close();
        // await would return the earlier final state, so it is cleared first.
        model.ticketState.setValue(null);
        EidClient.init(url, "api-key", "localhost", PIN, null, "ISSUE_SMART_TRUST_CERTIFICATE", sdkErrors::add);
        model.generateTicket();
        assertTrue(await(model.ticketState).exception instanceof ServerDownException);
    }

    @Test
    public void aGatewayPageAnEmptyBodyOrALongErrorComeBackAsTheirErrors() throws Exception {
        String longError = "{\"exceptionName\":\"ExpiredCommissionTokenException\",\"message\":\"" + "x".repeat(3000) + "\"}";
        // The loop also asks for "empty", which this handler answers with null.
        try (StandInServer gateway = new StandInServer(Collections.singletonList(r -> r.getPath().equals("/page")
                ? new MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>")
                : r.getPath().equals("/long") ? new MockResponse().setResponseCode(400).setBody(longError) : null))) {
            String gatewayUrl = gateway.start();
            OkHttpClient commission = new OkHttpClient.Builder().addInterceptor(new CommissionErrorInterceptor(sdkErrors::add)).build();
            for (String path : new String[]{"page", "empty"}) {
                Request request = new Request.Builder().url(gatewayUrl + path).build();
                try {
                    // Both answers must make this interceptor throw IOException; fail(path) names
                    // the one that did not.
                    new OkHttpClient.Builder().addInterceptor(new DecryptResponseInterceptor()).build().newCall(request).execute();
                    fail(path);
                } catch (IOException expected) {
                }
                // The other interceptor returns the same answers as unsuccessful responses instead
                // of throwing.
                assertFalse(commission.newCall(request).execute().isSuccessful());
            }
            try {
                commission.newCall(new Request.Builder().url(gatewayUrl + "long").build()).execute();
                fail();
            } catch (SdkClosedException expected) {
            }
            assertTrue(sdkErrors.get(0) instanceof ExpiredCommissionTokenException);
        }
    }

    @Test
    public void aServerCertificateOffThePinIsRefused() throws Exception {
        // Argument 0 allows no intermediate CAs, so this root signs the leaf directly.
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate leaf = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").signedBy(root).build();
        File trustStore = File.createTempFile("trust", ".p12");
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stand-in", root.certificate());
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "changeit".toCharArray());
        }
        // The default trust then accepts the leaf, so only the pin can refuse the connection.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        try (StandInServer https = new StandInServer(Collections.singletonList(api))
                .useHttps(new HandshakeCertificates.Builder().heldCertificate(leaf, root.certificate()).build())) {
            String httpsUrl = https.start();
            EidClient.init(httpsUrl, "api-key", "localhost", PIN, null, "ISSUE_SMART_TRUST_CERTIFICATE", sdkErrors::add);
            TicketViewModel model = new TicketViewModel(RuntimeEnvironment.getApplication());
            model.generateTicket();
            assertTrue(await(model.ticketState).exception instanceof CertificatePinningException);
            model.ticketState.setValue(null);
            // The leaf's own "sha256/" pin, so this time pinning passes.
            EidClient.init(httpsUrl, "api-key", "localhost", CertificatePinner.pin(leaf.certificate()), null,
                    "ISSUE_SMART_TRUST_CERTIFICATE", sdkErrors::add);
            model.generateTicket();
            assertEquals(1, await(model.ticketState).status);
        } finally {
            // Cleared so later tests in the same JVM do not read this temporary trust store.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }
}
