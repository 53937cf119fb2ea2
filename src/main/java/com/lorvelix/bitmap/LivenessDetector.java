package com.lorvelix.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.util.Size;

import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the capture state machine, counters and LiveData shared with the result handler and view
 * model.
 */
public final class LivenessDetector {

  public static final Size TARGET_SIZE;

  public static final float ASPECT_RATIO;

  static {
    TARGET_SIZE = new Size(300, 300);
    // Phones use a 1:1 ratio, anything else 16:9.
    ASPECT_RATIO = DeviceUtils.getDeviceType("smartphone".toUpperCase()) == 1 ? 1.0F : 1.7777778F;
  }

  public FaceStatus lastStatus = FaceStatus.UNKNOWN;

  public final float[][] zones;

  public float lastPosition;

  public FaceTarget target;

  public int steadyCount = 0;

  public int tooCloseCount = 0;

  public int askewCount = 0;

  public final Mode mode;
  public final FaceDetectionResultHandler resultHandler = new FaceDetectionResultHandler(this);
  public final MutableLiveData<BaseException> errorLiveData;
  public final MutableLiveData<Long> timeLeftLiveData;
  public final MutableLiveData<Boolean> faceFoundLiveData;
  public final MutableLiveData<FaceStatus> statusLiveData;
  public final MutableLiveData<CaptureState> captureStateLiveData;
  public final MutableLiveData<Boolean> lowLightLiveData;
  public final MutableLiveData<Float> shiftLiveData;
  public final FaceDetectorWrapper faceDetector;
  public CountDownTimer countDownTimer;
  public final BitmapPool zoneCollector;
  public final AmbientLightSensor ambientLightSensor;

  public final AtomicBoolean runningFlag;

  public final AtomicBoolean readyFlag;

  public final AtomicBoolean collectingFlag = new AtomicBoolean();

  public final AtomicBoolean sizeCheckedFlag = new AtomicBoolean();

  public final AtomicBoolean pendingFlag = new AtomicBoolean();

  public LivenessDetector(Context context, Mode mode) {
    // zones is mutated in place by validateImageSize.
    zones = ZoneProvider.getZones(mode);
    this.mode = mode;
    this.faceDetector = new FaceDetectorWrapper(context);
    BitmapPool.init(zones.length);
    zoneCollector = BitmapPool.getInstance();
    this.errorLiveData = new MutableLiveData<>();
    this.timeLeftLiveData = new MutableLiveData<>();
    this.faceFoundLiveData = new MutableLiveData<>(false);
    this.statusLiveData = new MutableLiveData<>();
    this.captureStateLiveData = new MutableLiveData<>();
    this.lowLightLiveData = new MutableLiveData<>(false);
    this.shiftLiveData = new MutableLiveData<>();
    this.runningFlag = new AtomicBoolean();
    this.readyFlag = new AtomicBoolean();
    this.ambientLightSensor = AmbientLightSensor.getInstance(context);
    // observeForever has no lifecycle owner, so this observer stays registered for the detector's
    // lifetime.
    this.captureStateLiveData.observeForever(
        captureState -> onStateChanged(mode, captureState));
  }

  public void processFrame(FrameData frameData, FaceTarget target) {
    if (!runningFlag.get())
      return;
    try {
      validateImageSize(frameData);
    } catch (FaceTooSmallException e) {
      errorLiveData.postValue(e);
      return;
    }
    // measure the brightness until low light has been reported:
    if (!lowLightLiveData.getValue()) {
      // Brightness uses a 64-pixel-high copy; only the low byte (blue channel) of each pixel
      // counts.
      float ratio = (float) frameData.bitmap.getHeight() / frameData.bitmap.getWidth();

      int width = (int) (64 / ratio);
      int height = 64;

      Bitmap scaled = Bitmap.createScaledBitmap(frameData.bitmap, width, height, true);
      int[][] bitmapMatrix =
              ImageUtils.toPixelMatrix(scaled);
      int rows = bitmapMatrix.length;
      int columns = bitmapMatrix[0].length;
      float summation = 0;
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < columns; j++) {
          summation += bitmapMatrix[i][j] & 0xFF;
        }
      }
      float mean = summation / (rows * columns);
      // A mean of exactly 0 is ignored as a blank frame rather than low light.
      if (mean < 50.0f && mean > 0.0f) {
        lowLightLiveData.postValue(true);
      }
    }
    Bitmap bitmap = frameData.bitmap;
    // rotate bitmap:
    if (frameData.rotation != 0 && frameData.rotation != 360) {
      Matrix matrix = new Matrix();
      matrix.postRotate(frameData.rotation);
      bitmap = Bitmap.createBitmap(
              bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    // horizontal flip:
    Matrix matrix = new Matrix();
    // The frame is mirrored around its centre before detection.
    matrix.postScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
    Bitmap flipped = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    this.target = target;
    faceDetector.faceDetection.detect(flipped);
  }

  public void validateImageSize(FrameData frameData) throws FaceTooSmallException {
    // Runs only on the first frame; sizeCheckedFlag is never cleared here.
    if (!sizeCheckedFlag.getAndSet(true)) {
      double area = (frameData.bitmap.getHeight() * frameData.bitmap.getWidth()) / 1e6;
      // Frames under 0.3 megapixels are rejected.
      if (area < 0.3f)
        throw new FaceTooSmallException();
      float currentFactor =
              (float) ((TARGET_SIZE.getHeight() * TARGET_SIZE.getWidth())
                      / (1e6 * area));

      // in 2d mode with a small image, shift the bounds of the first zone:
      if (mode == Mode.MODE_2D && area < 0.7f) {
        float old = zones[0][0];
        zones[0][0] = currentFactor;
        zones[0][1] = (float) (currentFactor + 0.25);
        shiftLiveData.postValue(currentFactor - old);
      }
    }
  }

  public void updateSteadyCount(
          FaceStatus status, CaptureState state, int delay) {
    if (status == FaceStatus.NEED_STEADY)
      steadyCount++;
    else
      steadyCount = 0;

    if (steadyCount >= delay) {
      captureStateLiveData.postValue(state);
      steadyCount = 0;
    }
  }

  /**
   * Any non-steady frame falls back to lastState; advancing past a non-final step also needs
   * pendingFlag.
   */
  public void advanceState(FaceStatus status,
                    CaptureState lastState,
                    CaptureState nextState,
                    int steadyCount) {
    if (status == FaceStatus.NEED_STEADY) {
      this.steadyCount++;
    } else {
      pendingFlag.set(false);
      captureStateLiveData.postValue(lastState);
      this.steadyCount = 0;
    }

    boolean advance = nextState == CaptureState.FINISHED
                          ? this.steadyCount >= steadyCount
                          : this.steadyCount >= steadyCount &&
                              pendingFlag.getAndSet(false);

    if (advance) {
      captureStateLiveData.postValue(nextState);
      this.steadyCount = 0;
    }
  }

  public void onStateChanged(Mode mode,
                              CaptureState state) {
    switch (state) {
      case BEFORE_START:
      case PRE_CAPTURE_START:
        collectingFlag.set(false);
        zoneCollector.cachedBitmap = null;
        zoneCollector.spareBitmap = null;
        for (List<?> bucket : zoneCollector.buckets) {
          bucket.clear();
        }
        return;
      case CAPTURE_START:
        if (mode == Mode.MODE_2D)
          collectingFlag.set(true);
        return;
      // Falls through to CAPTURE_END so collection and light sampling start in both cases.
      case PRE_CAPTURE_END:
        if (mode == Mode.MODE_3D && countDownTimer == null) {
          countDownTimer = new CaptureCountDownTimer(this);
          countDownTimer.start();
        }
      case CAPTURE_END: {
        collectingFlag.set(true);
        ambientLightSensor.running
                .compareAndSet(false, true);
        return;
      }
      case FINISHED: {
        collectingFlag.set(false);
        faceDetector.faceDetection.close();
        AmbientLightSensor sensor = ambientLightSensor;
        sensor.running.compareAndSet(true, false);
        float deviation = sensor.deviation;
        // Light result becomes 2 when the relative deviation exceeds 7.5%, else 3, unless it is
        // already 1.
        if (deviation != 0.0f && sensor.result != 1) {
          if (deviation / sensor.mean > 0.075f)
            sensor.result = 2;
          else
            sensor.result = 3;
        }
        if (countDownTimer != null)
          countDownTimer.cancel();
      }
    }
  }

}
