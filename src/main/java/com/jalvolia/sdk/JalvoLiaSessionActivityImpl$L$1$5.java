/*
 * Restarts ID capture after a retry request, or ends the session once five retries have been
 * counted. It resets the capture state, picks the ID type and side from the scan result and the
 * parent's retryMode, and shows the matching instruction. It then restores the guide, header and
 * hint views and restarts the camera preview. After 800 ms it enables the capture, retry and help
 * buttons, and after 1000 ms it removes the previous fragment through
 * JalvoLiaSessionActivityImpl$L$1$5$1.
 */
package com.jalvolia.sdk;

import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class JalvoLiaSessionActivityImpl$L$1$5 implements Runnable {
    final JalvoLiaSessionActivityImpl$L$1 outer;

    JalvoLiaSessionActivityImpl$L$1$5(JalvoLiaSessionActivityImpl$L$1 jalvoLiaSessionActivityImpl$L$1) {
        this.outer = jalvoLiaSessionActivityImpl$L$1;
    }

    @Override
    public final void run() {
        // Give up once the retry limit is reached
        if (this.outer.outer.outer.retryCount >= 5) {
            // At a retryCount of 5 or more, the session ends with the statuses already held in
            // sessionResult and idScanResult; this method never increments the count.
            this.outer.outer.outer.finishSession(this.outer.outer.outer.sessionResult.getStatus(), this.outer.outer.outer.idScanResult.getStatus());
            return;
        }
        this.outer.outer.outer.resetCaptureState();
        this.outer.outer.outer.retryInProgress = true;
        this.outer.outer.outer.retryMode = this.outer.retryMode;
        // Passports are always captured as FRONT. ID cards use BACK only for the BACK retry mode
        // and FRONT for every other mode.
        if (this.outer.outer.outer.idScanResult.getIDType() == JalvoLiaIDType.PASSPORT) {
            this.outer.outer.outer.idType = JalvoLiaIDType.PASSPORT;
            MessageHelper.show(this.outer.outer.outer.context, R.string.JalvoLia_idscan_capture_passport_instruction_message);
            this.outer.outer.outer.captureSide = JalvoLiaSessionActivityImpl.CaptureSide.FRONT;
        } else {
            this.outer.outer.outer.idType = JalvoLiaIDType.ID_CARD;
            if (this.outer.retryMode == JalvoLiaIDScanRetryMode.BACK) {
                MessageHelper.show(this.outer.outer.outer.context, R.string.JalvoLia_idscan_capture_id_card_back_instruction_message);
                this.outer.outer.outer.captureSide = JalvoLiaSessionActivityImpl.CaptureSide.BACK;
            } else {
                MessageHelper.show(this.outer.outer.outer.context, R.string.JalvoLia_idscan_capture_id_card_front_instruction_message);
                this.outer.outer.outer.captureSide = JalvoLiaSessionActivityImpl.CaptureSide.FRONT;
            }
        }
        this.outer.outer.outer.overlayView.setIDType(this.outer.outer.outer.idType);
        this.outer.outer.outer.guideView.setAlpha(1.0f);
        this.outer.outer.outer.guideView.animate().alpha(0.0f).setDuration(300).setStartDelay(500).setInterpolator(new DecelerateInterpolator());
        this.outer.outer.outer.headerView.animate().alpha(1.0f).setDuration(500).setStartDelay(0).setInterpolator(new DecelerateInterpolator());
        if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location == JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
            this.outer.outer.outer.animateCancelButton(500, 0);
        }
        this.outer.outer.outer.hintView.setVisibility(View.INVISIBLE);
        this.outer.outer.outer.instructionsView.setVisibility(View.VISIBLE);
        this.outer.outer.outer.progressView.setVisibility(View.VISIBLE);
        this.outer.outer.outer.setProcessing(false);
        // The camera check comes after all the view changes above, so on failure the screen is
        // already reset when finishWithStatus reports UNKNOWN_INTERNAL_ERROR.
        if (this.outer.outer.outer.camera == null) {
            ErrorLogger.log(new Throwable("JalvoLia SDK started when camera has been cleaned up or never initialized"));
            this.outer.outer.outer.finishWithStatus(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, null);
            return;
        }
        this.outer.outer.outer.camera.startPreview();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. Both delays share this handler, so the buttons come back 200 ms before the old
        // fragment is removed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                JalvoLiaSessionActivityImpl$L$1$5.this.outer.outer.outer.captureButton.setEnabled(true);
                JalvoLiaSessionActivityImpl$L$1$5.this.outer.outer.outer.onCaptureReady();
                JalvoLiaSessionActivityImpl$L$1$5.this.outer.outer.outer.retryButton.setEnabled(true);
                JalvoLiaSessionActivityImpl$L$1$5.this.outer.outer.outer.helpButton.setEnabled(true);
            }
        }, 800);
        handler.postDelayed(new JalvoLiaSessionActivityImpl$L$1$5$1(this, this.outer.outer.outer.fragment), 1000);
    }
}
