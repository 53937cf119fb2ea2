// Stand-in for React Native's WritableNativeMap: the entries kept in a LinkedHashMap, in insertion order, instead of native memory.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  private final Map<String, Object> map = new LinkedHashMap<>();

  @Override
  public void putString(String key, String value) {
    map.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    map.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    map.put(key, value);
  }

  /** A copy of the entries, in insertion order. */
  public HashMap<String, Object> toHashMap() {
    return new LinkedHashMap<>(map);
  }

  @Override
  public String toString() {
    return map.toString();
  }
}
