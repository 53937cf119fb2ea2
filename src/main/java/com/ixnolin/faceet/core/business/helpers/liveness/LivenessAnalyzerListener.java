/*
 * Callbacks for the stages of a liveness run: start, preparation finished, request sent,
 * completion with a result and a queue of local failures, and failure with a BaseException.
 */
package com.ixnolin.faceet.core.business.helpers.liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Result;

import java.util.PriorityQueue;

public interface LivenessAnalyzerListener {
    void onStart();

    void onComplete(Result result, PriorityQueue<LocalFailureError> errors);

    void onError(BaseException exception);

    void onRequestSent();

    void onPrepareFinished();
}
