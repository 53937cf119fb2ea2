package com.lorvelix.bitmap;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.lifecycle.AndroidViewModel;

import com.ixnolin.faceet.core.business.models.Mode;

public final class LivenessViewModel extends AndroidViewModel {

  public final LivenessDetector detector;


  public LivenessViewModel(Application application,
                    Mode mode) {
    super(application);
    this.detector = new LivenessDetector(application
                                             .getApplicationContext(), mode);
  }

  /**
   * Detaches the handler under the wrapper's lock so results stop reaching the detector.
   */
  public void reset() {
    FaceDetectorWrapper faceDetector = detector.faceDetector;
    synchronized (faceDetector) {
      faceDetector.resultListeners.remove(detector.resultHandler);
    }
    detector.runningFlag.set(false);
    detector.faceFoundLiveData.setValue(false);
    detector.steadyCount = 0;
    detector.tooCloseCount = 0;
    detector.askewCount = 0;
    detector.readyFlag.set(false);
    detector.collectingFlag.set(false);
    detector.pendingFlag.set(false);
    CountDownTimer countDownTimer = detector.countDownTimer;
    if (countDownTimer != null)
      countDownTimer.cancel();
    detector.countDownTimer = null;
  }
}
