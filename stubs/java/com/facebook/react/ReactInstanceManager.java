// Stand-in for React Native's ReactInstanceManager: creates the ReactApplicationContext and the native modules of its packages once; no JS bridge.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final Application application;
  private final List<ReactPackage> packages;
  private ReactApplicationContext reactContext;
  private Map<String, NativeModule> nativeModules;

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    this.application = application;
    this.packages = packages;
  }

  /**
   * The modules' context. The first call creates it and, with it, the native modules of every
   * package, keyed by getName(); a name registered twice is an error, as in React Native.
   */
  public synchronized ReactApplicationContext getCurrentReactContext() {
    // React Native's returns null until a background start builds it; this builds on demand.
    if (reactContext == null) {
      ReactApplicationContext context = new ReactApplicationContext(application);
      Map<String, NativeModule> modules = new LinkedHashMap<>();
      for (ReactPackage reactPackage : packages) {
        for (NativeModule module : reactPackage.createNativeModules(context)) {
          if (modules.put(module.getName(), module) != null) {
            throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
          }
        }
      }
      nativeModules = modules;
      reactContext = context;
    }
    return reactContext;
  }

  /** The native module whose getName() is moduleName, or null if no package registers one. */
  public synchronized NativeModule getNativeModule(String moduleName) {
    getCurrentReactContext();
    return nativeModules.get(moduleName);
  }

  public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext catalystApplicationContext) {
    List<ViewManager> viewManagers = new ArrayList<>();
    for (ReactPackage reactPackage : packages) {
      viewManagers.addAll(reactPackage.createViewManagers(catalystApplicationContext));
    }
    return viewManagers;
  }
}
