// Stand-in for React Native's ReactPackageTurboModuleManagerDelegate (new architecture, native): only its shape, for the app's delegate to compile; never run.
package com.facebook.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactPackageTurboModuleManagerDelegate {
  /**
   * Ignores its arguments, unlike React Native's.
   */
  protected ReactPackageTurboModuleManagerDelegate(ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
  }

  protected abstract HybridData initHybrid();

  protected synchronized void maybeLoadOtherSoLibraries() {
  }

  public abstract static class Builder {
    protected abstract ReactPackageTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages);
  }
}
