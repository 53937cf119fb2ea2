/*
 * Turns liveness-analyzer callbacks into view-model updates. State moves from START_ANALYZE to
 * START_LIVENESS, then to RECEIVE_LIVENESS_RESULT, then to START_AUTHENTICATION. When liveness
 * passes with a non-empty token, it starts the server match: by picture if
 * AuthenticationActivity.image is set, otherwise by SSN and serial number. The response observer
 * then posts the final result. When liveness fails, it posts the failure causes and a false
 * result, and reports a customer error event when causes are present.
 */
package com.ixnolin.faceet.app.view_models;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.InternalException;
import com.ixnolin.faceet.core.business.helpers.liveness.LivenessAnalyzerListener;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.State;
import com.ixnolin.faceet.core.business.models.network.EventLevel;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.util.PriorityQueue;

public final class AuthenticationLivenessListener implements LivenessAnalyzerListener {
    @NonNull
    public final AuthenticationViewModel viewModel;

    public AuthenticationLivenessListener(@NonNull AuthenticationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onStart() {
        // Posts a loading wrapper with no data, marking the run as in progress before any analysis
        // output arrives.
        viewModel.result.setValue(DataWrapper.loading(null));
        viewModel.state.setValue(State.START_ANALYZE);
    }

    @Override
    public void onPrepareFinished() {
        viewModel.state.setValue(State.START_LIVENESS);
    }

    @Override
    public void onComplete(@NonNull Result result, @Nullable PriorityQueue<LocalFailureError> localFailures) {
        // Read once at completion; it holds either the picture stored by FaceetSDK or null for an
        // SSN run.
        Bitmap imageToUse = AuthenticationActivity.image;

        String authToken = result.getToken();
        if (result.getResult()) {
            // A passed liveness check without a usable token, for example the empty string,
            // becomes an InternalException error and no match request is sent.
            if (authToken == null || authToken.isEmpty()) {
                viewModel.result.setValue(DataWrapper.error(new InternalException()));
            } else {
                // Set before the request is built; the response observer's onSubscribe then moves
                // the state on to RECEIVE_AUTHENTICATION_RESULT.
                viewModel.state.setValue(State.START_AUTHENTICATION);
                if (imageToUse == null) {
                    viewModel.authenticateBySsn(viewModel.configuration.getSsn(),
                            authToken, viewModel.configuration.getSerialNumber());
                } else {
                    // The picture travels Base64-encoded together with the liveness token and the
                    // configured SSN.
                    viewModel.authenticateByPicture(viewModel.configuration.getSsn(),
                            authToken, ImageUtils.toBase64(imageToUse));
                }
            }
        } else {
            // The causes are set before the result, whose observer reads them at once.
            viewModel.errors.setValue(localFailures);
            // A failed liveness check is posted as a success wrapper holding a false result with a
            // null token, not as an error; errors come only through onError and the token checks
            // above.
            Result failureResult = new Result(false, null);
            viewModel.result.setValue(DataWrapper.success(failureResult));
            // The event is sent only when failure causes exist.
            if (localFailures != null) {
                // Each cause adds one line under the header. MOVE_CLOSE and OUT_OF_FRAME_3D share
                // a single line, so having both adds it once. For example, causes {LENS, SENSOR}
                // give the header plus two lines. A cause not tested here adds nothing, so the
                // message may be only the header.
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append("Liveness failed. causes:\n");
                if (localFailures.contains(LocalFailureError.LENS)) {
                    messageBuilder.append("most of images are blurry\n");
                }
                if (localFailures.contains(LocalFailureError.OUT_OF_FRAME_2D)) {
                    messageBuilder.append("AuditTrailImage is null\n");
                }
                if (localFailures.contains(LocalFailureError.SENSOR)) {
                    messageBuilder.append("No motion detected during checking liveness\n");
                }
                if (localFailures.contains(LocalFailureError.MOVE_CLOSE)
                        || localFailures.contains(LocalFailureError.OUT_OF_FRAME_3D)) {
                    messageBuilder.append("some of buckets are empty\n");
                }
                // The configured SSN is passed as the event's last argument.
                RequestFactory.getInstance().sendCustomerEvent(EventLevel.ERROR,
                        "Liveness",
                        messageBuilder.toString(),
                        viewModel.configuration.getSsn());
            }
        }
    }

    @Override
    public void onError(@NonNull BaseException e) {
        // Analyzer exceptions are passed through unchanged as an error result.
        viewModel.result.setValue(DataWrapper.error(e));
    }

    @Override
    public void onRequestSent() {
        // Signals that the liveness data has been sent and the flow is now waiting for its result.
        viewModel.state.setValue(State.RECEIVE_LIVENESS_RESULT);
    }
}
