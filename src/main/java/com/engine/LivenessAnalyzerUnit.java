package com.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Size;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.HttpException;
import com.ixnolin.faceet.core.business.exceptions.InternalException;
import com.ixnolin.faceet.core.business.exceptions.InternetConnectionException;
import com.ixnolin.faceet.core.business.exceptions.RequestTimedOutException;
import com.ixnolin.faceet.core.business.exceptions.SDKFinishedException;
import com.ixnolin.faceet.core.business.exceptions.ServerUnreachableException;
import com.ixnolin.faceet.core.business.helpers.liveness.LivenessAnalyzerListener;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Landmark;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.network.Liveness2DResponseDto;
import com.ixnolin.faceet.core.business.models.network.Liveness3DResponseDto;
import com.ixnolin.faceet.core.utils.ImageUtils;
import com.lorvelix.bitmap.AmbientLightSensor;
import com.lorvelix.bitmap.BitmapPool;
import com.lorvelix.bitmap.CapturedFrame;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.Response;

/**
 * Analyses the frames the capture left in the BitmapPool: checks them locally, sends them to the
 * liveness endpoint and reports start, prepared, sent and the result (or error) to the listener.
 */
public final class LivenessAnalyzerUnit {
    /** Mean luminance step between neighbouring pixels of a face crop below which it counts as blurry. */
    private static final float BLUR_THRESHOLD = 2.0f;

    public final Mode mode;
    /**
     * Holds the request subscriptions; disposing it drops responses that are still pending.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final Accumulator accumulator = new Accumulator();
    /**
     * Refilled from the pool by checkFrames on each analysis. analyze3D turns each of its frames
     * into one landmark list.
     */
    public final List<CapturedFrame> buffer = new ArrayList<>();
    private final Context context;
    private final LivenessAnalyzerListener listener;

    public LivenessAnalyzerUnit(Context context, LivenessAnalyzerListener listener, Mode mode) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    /**
     * Local errors are gathered first and reach the listener only through onComplete. An HTTP or
     * network failure goes to onError without them.
     */
    public void analyze2D(String ssn) {
        listener.onStart();
        BitmapPool pool = BitmapPool.getInstance();
        PriorityQueue<LocalFailureError> errors = checkFrames(pool);
        Bitmap image = auditTrailImage(pool);
        // Without an image no request is made. The result is a failure carrying the local errors
        // plus OUT_OF_FRAME_2D.
        if (image == null) {
            errors.add(LocalFailureError.OUT_OF_FRAME_2D);
            listener.onComplete(new Result(false, null), errors);
            return;
        }
        listener.onPrepareFinished();
        try {
            Observable<Response<Liveness2DResponseDto>> request = RequestFactory.getInstance()
                    .liveness2D(image, ssn, new Size(image.getWidth(), image.getHeight()));
            // An unsuccessful status or an empty body counts as an HTTP error, not as a not-live
            // result.
            disposables.add(request.subscribe(response -> onResponse(response.isSuccessful() && response.body() != null,
                    response.body() != null && response.body().isLive(),
                    response.body() == null ? null : response.body().getToken(), errors), this::onFailure));
            listener.onRequestSent();
        } catch (IOException e) {
            listener.onError(new InternalException());
        }
    }

    public void analyze3D(String ssn) {
        listener.onStart();
        BitmapPool pool = BitmapPool.getInstance();
        PriorityQueue<LocalFailureError> errors = checkFrames(pool);
        // One landmark list per buffered frame, in buffer order: bucket by bucket, then in each
        // bucket's own order.
        for (CapturedFrame frame : buffer) {
            accumulator.add(landmarks(frame.faceBox));
        }
        Bitmap image = auditTrailImage(pool);
        // 3D also needs at least one buffered frame. With none, or with no image, it fails locally
        // with OUT_OF_FRAME_3D.
        if (image == null || buffer.isEmpty()) {
            errors.add(LocalFailureError.OUT_OF_FRAME_3D);
            listener.onComplete(new Result(false, null), errors);
            return;
        }
        listener.onPrepareFinished();
        try {
            Observable<Response<Liveness3DResponseDto>> request = RequestFactory.getInstance()
                    .liveness3D(accumulator.lists, image, ssn, new Size(image.getWidth(), image.getHeight()));
            disposables.add(request.subscribe(response -> onResponse(response.isSuccessful() && response.body() != null,
                    response.body() != null && response.body().isLive(),
                    response.body() == null ? null : response.body().getToken(), errors), this::onFailure));
            listener.onRequestSent();
        } catch (IOException e) {
            listener.onError(new InternalException());
        }
    }

    /**
     * Only a live result carries the token; a not-live result drops any token the server sent.
     */
    private void onResponse(boolean successful, boolean live, String token, PriorityQueue<LocalFailureError> errors) {
        if (!successful) {
            listener.onError(new HttpException());
        } else if (live) {
            listener.onComplete(new Result(true, token), errors);
        } else {
            listener.onComplete(new Result(false, null), errors);
        }
    }

    /**
     * SDKFinishedException is swallowed, so a finished SDK gets no error callback. Socket timeouts
     * are InterruptedIOExceptions and map to RequestTimedOutException. Anything unmatched becomes
     * HttpException with the cause attached.
     */
    private void onFailure(Throwable e) {
        BaseException exception;
        if (e instanceof SDKFinishedException) {
            return;
        } else if (e instanceof InterruptedIOException) {
            exception = new RequestTimedOutException();
        } else if (e instanceof SocketException) {
            exception = new ServerUnreachableException();
        } else if (e instanceof UnknownHostException) {
            exception = new InternetConnectionException();
        } else {
            exception = new HttpException(e);
        }
        listener.onError(exception);
    }

    /**
     * Moves the collected frames into the buffer and lists the local causes a failure may have:
     * empty zones (the nearest one: MOVE_CLOSE, others: OUT_OF_FRAME_3D), mostly blurry frames
     * (LENS) and light that never changed during the capture (SENSOR).
     */
    private PriorityQueue<LocalFailureError> checkFrames(BitmapPool pool) {
        // poll returns errors by LocalFailureError's natural ordering, not by insertion. The queue
        // also allows duplicates, hence the contains check below.
        PriorityQueue<LocalFailureError> errors = new PriorityQueue<>();
        // Cleared first so a repeated analysis does not keep the frames of the previous one.
        buffer.clear();
        if (pool != null) {
            for (int i = 0; i < pool.buckets.size(); i++) {
                List<CapturedFrame> bucket = pool.buckets.get(i);
                if (bucket.isEmpty() && mode == Mode.MODE_3D) {
                    LocalFailureError error = i == pool.buckets.size() - 1
                            ? LocalFailureError.MOVE_CLOSE : LocalFailureError.OUT_OF_FRAME_3D;
                    // Several empty zones add OUT_OF_FRAME_3D only once.
                    if (!errors.contains(error)) errors.add(error);
                }
                // Copied under the bucket's own monitor, so code that locks the bucket cannot
                // change it mid-copy.
                synchronized (bucket) {
                    buffer.addAll(bucket);
                }
            }
        }
        int blurry = 0;
        for (CapturedFrame frame : buffer) {
            if (sharpness(ImageUtils.cropBitmap(frame.bitmap, frame.faceBox)) < BLUR_THRESHOLD) blurry++;
        }
        // LENS needs a strict majority: 6 blurry out of 10 flags it, 5 out of 10 does not. An
        // empty buffer never does.
        if (blurry * 2 > buffer.size()) errors.add(LocalFailureError.LENS);
        if (AmbientLightSensor.getInstance(context).result == 3) errors.add(LocalFailureError.SENSOR);
        return errors;
    }

    /** The frame with the largest face, else the first frame with a large enough face. */
    private static Bitmap auditTrailImage(BitmapPool pool) {
        // No pool means no image, which both callers turn into an out-of-frame failure.
        if (pool == null) return null;
        // cachedBitmap wins. spareBitmap is only the fallback and may itself be null.
        return pool.cachedBitmap != null ? pool.cachedBitmap : pool.spareBitmap;
    }

    /** Corners and centre of the face box. */
    private static List<Landmark> landmarks(RectF box) {
        return Arrays.asList(new Landmark(box.left, box.top), new Landmark(box.right, box.top),
                new Landmark(box.right, box.bottom), new Landmark(box.left, box.bottom),
                new Landmark(box.centerX(), box.centerY()));
    }

    /** Mean luminance step between horizontal neighbours, on a copy 64 pixels wide. */
    private static float sharpness(Bitmap face) {
        // Keeps the aspect ratio at width 64, so a 200x300 crop becomes 64x96. A very flat crop
        // still gets one row: 300x2 gives 0, which is raised to 1.
        int height = Math.max(1, 64 * face.getHeight() / face.getWidth());
        int[][] pixels = ImageUtils.toPixelMatrix(Bitmap.createScaledBitmap(face, 64, height, true));
        long sum = 0;
        int count = 0;
        for (int[] row : pixels) {
            // Each 64-pixel row gives 63 differences, so 64x96 gives 6048 in all.
            for (int x = 1; x < row.length; x++) {
                sum += Math.abs(luminance(row[x]) - luminance(row[x - 1]));
                count++;
            }
        }
        return count == 0 ? 0 : (float) sum / count;
    }

    private static int luminance(int argb) {
        // Integer Rec. 601 weights that sum to 1000 give 0..255. White is 255; pure red is
        // 255*299/1000 = 76.
        return (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
    }
}
