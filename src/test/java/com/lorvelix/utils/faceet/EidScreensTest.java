// These tests begin behind the licence read: ValidLicenseShadow, installed by this test's own @Config, answers as a
// valid licence would with the EidApi stand-in's settings. At the face step the core SDK's licence check stays: the
// test hands the face screen the result AuthenticationActivity returns on success.
package com.lorvelix.utils.faceet;

import static com.lorvelix.utils.faceet.FaceetModuleTest.faceetModule;
import static com.lorvelix.utils.faceet.FaceetModuleTest.resultEvent;
import static com.lorvelix.utils.faceet.FaceetModuleTest.settle;
import static com.lorvelix.utils.faceet.FaceetModuleTest.startOnSecurePhone;
import static com.lorvelix.utils.faceet.FaceetModuleTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.engine.ValidLicenseShadow;
import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDAuthenticateActivity;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.app.activities.ProcessFinishedActivity;
import com.ixnolin.faceet.eid.app.activities.ScannerActivity;
import com.ixnolin.faceet.eid.app.custom_views.ScannerCardView;
import com.ixnolin.faceet.eid.app.custom_views.SignatureDrawerView;
import com.ixnolin.faceet.eid.app.fragments.ConfirmInformationFragment;
import com.ixnolin.faceet.eid.app.fragments.FaceRecognitionFragment;
import com.ixnolin.faceet.eid.app.fragments.ItemSelectorFragment;
import com.ixnolin.faceet.eid.app.fragments.MelliCardInformationFragment;
import com.ixnolin.faceet.eid.app.fragments.PhoneNumberFragment;
import com.ixnolin.faceet.eid.app.fragments.ScannerResultFragment;
import com.ixnolin.faceet.eid.app.fragments.SignatureFragment;
import com.ixnolin.faceet.eid.app.fragments.TicketFragment;
import com.ixnolin.faceet.eid.app.fragments.UserInformationFragment;
import com.lorvelix.MainActivity;
import com.telvotec.auth.ResultHolder;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import standin.device.AndroidKeyStoreStandIn;
import standin.server.EidApi;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ValidLicenseShadow.class)
public class EidScreensTest {
    static final String CODE = "0012345679";
    static final String MOBILE = "09121234567";

    EidApi api;
    StandInServer server;
    FaceetModule module;
    MainActivity main;

    @Before
    public void start() throws Exception {
        AndroidKeyStoreStandIn.install();
        ResultHolder.getInstance().liveData.setValue(null); // the phone number of a fresh process: none yet
        api = new EidApi();
        // A network's latency: a screen sees a request's loading state before its answer.
        server = new StandInServer(Collections.singletonList(r -> latency(api.handle(r))));
        ValidLicenseShadow.holds(server.start(), "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=", EidApi.publicKey());
        main = startOnSecurePhone();
        module = faceetModule(main);
    }

    static MockResponse latency(MockResponse response) {
        return response == null ? null : response.setHeadersDelay(400, TimeUnit.MILLISECONDS);
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The screen the host shows, once it is of the given type. */
    static <T extends Fragment> T screen(FragmentActivity host, Class<T> type) throws InterruptedException {
        until(() -> type.isInstance(current(host)));
        return type.cast(current(host));
    }

    static Fragment current(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The card photo taken by the camera, handed to the scanner screen the card view opens. */
    static void photograph(EIDBaseActivity host, ScannerCardView side, int colour) {
        side.cardFrame.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
        Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        scanner.processCapturedImage(photo);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String typeCard(MelliCardInformationFragment card, String code, String serial, String birthDate) {
        card.melliCodeInput.setText(code);
        card.serialInput.setText(serial);
        card.yearInput.setText(birthDate.substring(0, 4));
        card.monthInput.setText(birthDate.substring(4, 6));
        card.dayInput.setText(birthDate.substring(6));
        card.submitButton.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The face screen's button, and what AuthenticationActivity returns on success. */
    static void faceAuthenticated(EIDBaseActivity host, String token) throws InterruptedException {
        // A picture left by an abandoned FaceetSDK picture run is not matched against.
        AuthenticationActivity.image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        screen(host, FaceRecognitionFragment.class).requireView().findViewById(R.id.face_recognition_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AuthenticationActivity.image);
        Intent face = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(face, Activity.RESULT_OK,
                new Intent().putExtra("IS_AUTHENTICATED", true).putExtra("AUTHENTICATION_REFERENCE_TOKEN", token));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(EIDBaseActivity host, int position) throws InterruptedException {
        ItemSelectorFragment selector = screen(host, ItemSelectorFragment.class);
        selector.itemsList.performItemClick(null, position, 0);
        screen(host, UserInformationFragment.class);
    }

    /** The enrolment screens from the card photos to the installed certificate; the names are checked after. */
    EIDEnrollActivity enrol(String type, String information, int card) throws Exception {
        assertEquals("OK", settle(p -> module.enroll("fa", "LICENCE", type, information, null, true, true, p)).getValue());
        EIDEnrollActivity host = started(main, EIDEnrollActivity.class);
        ScannerResultFragment scan = screen(host, ScannerResultFragment.class);
        photograph(host, scan.frontCardView, card);
        photograph(host, scan.rearCardView, card);
        scan.submitButton.performClick();
        MelliCardInformationFragment cardInfo = screen(host, MelliCardInformationFragment.class);
        assertEquals(CODE, cardInfo.melliCodeInput.getText());
        assertEquals("1P12345678", cardInfo.serialInput.getText());
        assertEquals("13700101", cardInfo.yearInput.getText() + cardInfo.monthInput.getText() + cardInfo.dayInput.getText());
        cardInfo.melliCodeInput.setText("0012345678");
        cardInfo.submitButton.performClick();
        assertEquals(host.getString(R.string.melli_code_is_wrong), ShadowToast.getTextOfLatestToast());
        cardInfo.melliCodeInput.setText(CODE);
        cardInfo.submitButton.performClick();
        PhoneNumberFragment phone = screen(host, PhoneNumberFragment.class);
        assertEquals(MOBILE, phone.phoneInput.getText());
        phone.submitButton.performClick();
        TicketFragment ticket = screen(host, TicketFragment.class);
        String sent = api.ticketSentTo(MOBILE);
        ticket.ticketInput.setText(sent.equals("000000") ? "111111" : "000000");
        until(() -> host.getString(R.string.invalid_ticket_exception).equals(ShadowToast.getTextOfLatestToast()));
        ticket.ticketInput.setText(sent);
        SignatureFragment signature = screen(host, SignatureFragment.class);
        long now = SystemClock.uptimeMillis();
        ((SignatureDrawerView) signature.requireView().findViewById(R.id.signature_drawer_view)).drawerView.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        signature.submitButton.performClick();
        faceAuthenticated(host, "reference-token");
        UserInformationFragment info = screen(host, UserInformationFragment.class);
        until(() -> info.provinceArrow.getVisibility() == View.VISIBLE);
        until(info.firstNameInput::hasText);
        info.addressTypeInput.editText.performClick();
        pick(host, 0);
        info.provinceInput.editText.performClick();
        pick(host, 0);
        until(info.cityInput::isClickable);
        info.cityInput.editText.performClick();
        pick(host, 1);
        info.marriageStatusSelector.check(R.id.single);
        info.zipCodeInput.setText("1234567890");
        info.zipCodeInquiryButton.performClick();
        until(info.addressInput::hasText);
        info.landlineNumberInput.setText("02112345678");
        info.sendButton.performClick();
        ConfirmInformationFragment confirm = screen(host, ConfirmInformationFragment.class);
        assertEquals("شمیرانات", confirm.city.valueView.getText().toString());
        confirm.agreementCheckBox.setChecked(true);
        confirm.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.failCurrentSessionOnce(); // a finger the phone does not know: the prompt stays open
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.sendButton.inProgress);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        until(host::isFinishing);
        assertEquals(ProcessFinishedActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> event = resultEvent(main, host);
        assertEquals(1002, event.get("requestCode"));
        assertEquals(true, event.get("is_enrolled"));
        assertEquals("true", settle(p -> module.isEnroll(type, p)).getValue());
        return host;
    }

    @Test
    public void enrolsEtemadFromTheCardPhotosToTheInstalledCertificate() throws Exception {
        enrol("ETEMAD", "{\"email\":\"a@b.ir\",\"phoneNumber\":\"" + MOBILE + "\",\"nationalCode\":\"" + CODE + "\"}", 0xFFC83232);
        assertEquals("Ali", api.registrationOf(CODE).get("firstName").getAsString());
        assertEquals("user-" + CODE, api.registrationOf(CODE).get("userId").getAsString());
    }

    @Test
    public void enrolsNamadWithTheCallersNames() throws Exception {
        enrol("NAMAD", "{\"persianFirstName\":\"علی\",\"persianLastName\":\"رضایی\",\"persianFatherName\":\"رضا\","
                + "\"email\":\"a@b.ir\",\"shahabCode\":\"1234567890123456\",\"phoneNumber\":\"" + MOBILE + "\",\"nationalCode\":\""
                + CODE + "\"}", 0xFFC83232);
        assertEquals("user-" + CODE, api.registrationOf(CODE).get("userId").getAsString());
        assertEquals("false", settle(p -> module.isEnroll("ETEMAD", p)).getValue());
    }

    @Test
    public void authenticatesAValidNationalCodeByTheFace() throws Exception {
        assertEquals("melliCodeIsNotValidError", settle(p -> module.authenticate("fa", "0012345678", "LICENCE", p)).getCode());
        assertEquals("true", settle(p -> module.authenticate("fa", CODE, "LICENCE", p)).getValue());
        EIDAuthenticateActivity host = started(main, EIDAuthenticateActivity.class);
        typeCard(screen(host, MelliCardInformationFragment.class), CODE, "1P12345678", "13700101");
        faceAuthenticated(host, "reference-token");
        assertTrue(host.isFinishing());
        Map<String, Object> event = resultEvent(main, host);
        assertEquals(1001, event.get("requestCode"));
        assertEquals(true, event.get("is_authenticated"));
        assertEquals("reference-token", event.get("authenticate_reference_token"));
    }

    @Test
    public void theCardDataScreenRefusesWrongEntriesAndBackAtItsStartCancels() throws Exception {
        settle(p -> module.authenticate("fa", CODE, "LICENCE", p));
        EIDAuthenticateActivity host = started(main, EIDAuthenticateActivity.class);
        MelliCardInformationFragment card = screen(host, MelliCardInformationFragment.class);
        assertEquals(host.getString(R.string.serial_or_tracking_code_is_wrong), typeCard(card, CODE, "1X12345678", "13700101"));
        assertEquals(host.getString(R.string.birthdate_is_wrong), typeCard(card, CODE, "1P12345678", "13701301"));
        assertEquals(host.getString(R.string.melli_code_is_not_related_to_user), typeCard(card, "1234567891", "1P12345678", "13700101"));
        host.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, resultEvent(main, host).get("resultCode"));
    }

    @Test
    public void enrolmentScreensRefuseWrongEntriesAndGoBackOneScreen() throws Exception {
        settle(p -> module.enroll("fa", "LICENCE", "ETEMAD", "{}", null, true, true, p));
        EIDEnrollActivity host = started(main, EIDEnrollActivity.class);
        ScannerResultFragment scan = screen(host, ScannerResultFragment.class);
        photograph(host, scan.frontCardView, 0xFFC83232);
        photograph(host, scan.rearCardView, 0xFF3232C8);
        scan.submitButton.performClick();
        until(() -> host.getString(R.string.id_card_rear_and_front_images_not_match_exception).equals(ShadowToast.getTextOfLatestToast()));
        scan.trackingCodeLink.performClick();
        MelliCardInformationFragment card = screen(host, MelliCardInformationFragment.class);
        assertEquals("", card.melliCodeInput.getText());
        typeCard(card, CODE, "1234567890", "13700101");
        PhoneNumberFragment phone = screen(host, PhoneNumberFragment.class);
        // No number was given: the screen asks for the SIM's; the request is cancelled and the number typed.
        shadowOf(host.getSystemService(SubscriptionManager.class)).setReadPhoneStatePermission(false);
        host.onRequestPermissionsResult(shadowOf(host).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        phone.phoneInput.setText("0912123");
        phone.submitButton.performClick();
        assertEquals(host.getString(R.string.invalid_phone_error), ShadowToast.getTextOfLatestToast());
        phone.phoneInput.setText(MOBILE);
        phone.submitButton.performClick();
        screen(host, TicketFragment.class);
        host.getOnBackPressedDispatcher().onBackPressed();
        screen(host, PhoneNumberFragment.class);
        host.getOnBackPressedDispatcher().onBackPressed();
        screen(host, MelliCardInformationFragment.class).requireActivity().getOnBackPressedDispatcher().onBackPressed();
        screen(host, ScannerResultFragment.class);
        host.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void withACommissionTokenLeavingAsksFirst() throws Exception {
        settle(p -> module.enroll("fa", "LICENCE", "ETEMAD", "{\"phoneNumber\":\"" + MOBILE + "\"}", "commission-ok", true, true, p));
        EIDEnrollActivity host = started(main, EIDEnrollActivity.class);
        screen(host, ScannerResultFragment.class);
        host.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("cancelFragment");
        dialog.requireDialog().findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(host.isFinishing());
        host.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("cancelFragment"))
                .requireDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, resultEvent(main, host).get("resultCode"));
    }
}
