// Stand-in for React Native's FabricJSIModuleProvider (new architecture, native): only its shape, for the app's host to compile; never run.
package com.facebook.react.fabric;

import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

public class FabricJSIModuleProvider implements JSIModuleProvider<UIManager> {
  /**
   * Ignores its arguments; React Native's keeps them to build the Fabric UIManager.
   */
  public FabricJSIModuleProvider(ReactApplicationContext reactApplicationContext, ComponentFactory componentFactory,
      ReactNativeConfig config, ViewManagerRegistry viewManagerRegistry) {
  }
}
