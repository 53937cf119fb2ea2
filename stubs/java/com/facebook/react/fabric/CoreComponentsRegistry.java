// Stand-in for React Native's Fabric CoreComponentsRegistry (native): only its shape, for the app's host to compile; never run.
package com.facebook.react.fabric;

public class CoreComponentsRegistry {
  /**
   * Does nothing here; React Native's registers the core components with the factory.
   */
  public static void register(ComponentFactory componentFactory) {
  }
}
