// Stand-in for React Native's JSIModuleSpec (new architecture): only its shape, for the app's host to compile; never run.
package com.facebook.react.bridge;

public interface JSIModuleSpec {
  JSIModuleType getJSIModuleType();

  JSIModuleProvider<?> getJSIModuleProvider();
}
