// Stand-in for React Native's WritableMap: a map a module fills for JS.
package com.facebook.react.bridge;

/**
 * Has none of React Native's putDouble, putNull, putMap or putArray.
 */
public interface WritableMap {
  void putString(String key, String value);

  void putInt(String key, int value);

  void putBoolean(String key, boolean value);
}
