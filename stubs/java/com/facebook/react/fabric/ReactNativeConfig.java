// Stand-in for React Native's Fabric ReactNativeConfig: only the type and its DEFAULT_CONFIG, for the app's host to compile.
package com.facebook.react.fabric;

public interface ReactNativeConfig {
  ReactNativeConfig DEFAULT_CONFIG = new ReactNativeConfig() {
  };
}
