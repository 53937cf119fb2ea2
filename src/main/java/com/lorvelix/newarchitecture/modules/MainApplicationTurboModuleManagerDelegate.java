/*
 * Supplies the app's TurboModule manager delegate, which the nested `Builder` creates from the
 * context and package list. Module lookup is backed by native code: `initHybrid` and
 * `canCreateTurboModule` are native methods. `maybeLoadOtherSoLibraries` loads the app's module
 * library, and a static flag lets later calls skip the load.
 */
package com.lorvelix.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

/**
 * Delegate that loads the app's TurboModules, backed by the native app modules library.
 */
public class MainApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

  /**
   * Volatile, so a load done on one thread is seen by other threads that check the flag.
   */
  private static volatile boolean sIsSoLibraryLoaded;

  protected MainApplicationTurboModuleManagerDelegate(ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  @Override
  protected native HybridData initHybrid();

  /**
   * Implemented natively; reports whether the native side can create the module with the given
   * name.
   */
  native boolean canCreateTurboModule(String moduleName);

  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {
    @Override
    protected MainApplicationTurboModuleManagerDelegate build(
            ReactApplicationContext context, List<ReactPackage> packages) {
      return new MainApplicationTurboModuleManagerDelegate(context, packages);
    }
  }

  @Override
  protected synchronized void maybeLoadOtherSoLibraries() {
    if (!sIsSoLibraryLoaded) {
      SoLoader.loadLibrary("dara_appmodules");
      // Set only after `loadLibrary` returns, so a failed load leaves the flag false and a later
      // call tries again.
      sIsSoLibraryLoaded = true;
    }
  }
}
