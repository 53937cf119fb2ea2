package com.lorvelix.bitmap;

import android.os.CountDownTimer;

/**
 * Runs 20 seconds, ticking every 10 ms; postValue lets both callbacks publish from any thread.
 */
public final class CaptureCountDownTimer extends CountDownTimer {

  public final LivenessDetector owner;

  public CaptureCountDownTimer(LivenessDetector owner) {
    super(20_000, 10);
    this.owner = owner;
  }

  @Override
  public void onFinish() {
    // Reaching the end of the timer ends capture regardless of zone progress.
    owner.captureStateLiveData.postValue(CaptureState.FINISHED);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    owner.timeLeftLiveData.postValue(millisUntilFinished);
  }
}
