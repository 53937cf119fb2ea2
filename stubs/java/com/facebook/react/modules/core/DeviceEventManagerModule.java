// Stand-in for React Native's DeviceEventManagerModule: only its RCTDeviceEventEmitter, which records each emitted event instead of sending it to JS.
package com.facebook.react.modules.core;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceEventManagerModule {
  public static class RCTDeviceEventEmitter {
    private final List<Map.Entry<String, Object>> emitted = new CopyOnWriteArrayList<>();

    public void emit(String eventName, Object data) {
      emitted.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
    }

    /** The events emitted so far, oldest first, each as (event name, data). */
    public List<Map.Entry<String, Object>> getEmitted() {
      return emitted;
    }
  }
}
