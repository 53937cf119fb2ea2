// Stand-in for React Native's ReactNativeHost: builds one ReactInstanceManager from the host's packages; no JS bridge.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSIModulePackage;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  /** Created on first call from getPackages(), then the same one. */
  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = new ReactInstanceManager(application, getPackages());
    }
    return reactInstanceManager;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  /**
   * Abstract here; React Native's host supplies defaults for these three.
   */
  protected abstract String getJSMainModuleName();

  protected abstract ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder();

  protected abstract JSIModulePackage getJSIModulePackage();
}
