// Stand-in for React Native's ReactContext: a context that knows the current activity, hands activity results to its ActivityEventListeners and records the events emitted to JS; no JS bridge.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
  private final Set<ActivityEventListener> activityEventListeners = new CopyOnWriteArraySet<>();
  private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter =
      new DeviceEventManagerModule.RCTDeviceEventEmitter();
  /**
   * Held strongly; React Native's context keeps only a weak reference to the activity.
   */
  private volatile Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /** Called by whoever plays the host's part when an activity comes to the front (React Native's onHostResume). */
  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.remove(listener);
  }

  /** Hands an activity result to every listener added so far, as React Native does. */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  /** Only the device event emitter exists here; it is the same one for the context's lifetime. */
  public <T> T getJSModule(Class<T> jsInterface) {
    if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      throw new IllegalArgumentException("No JS module " + jsInterface.getName() + " in this stand-in");
    }
    return jsInterface.cast(deviceEventEmitter);
  }
}
