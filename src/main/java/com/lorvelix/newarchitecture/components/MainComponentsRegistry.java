/*
 * Passes a Fabric component factory to native code so the app's custom components are added to it.
 * The static block loads `fabricjni` before `initHybrid` can be called.
 */
package com.lorvelix.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

/**
 * Registers the app's custom Fabric components with a ComponentFactory through native code.
 */
public class MainComponentsRegistry {

  static {
    SoLoader.loadLibrary("fabricjni");
  }

  private final HybridData mHybridData;

  private MainComponentsRegistry(ComponentFactory componentFactory) {
    // The hybrid object links this Java instance to its native peer for as long as the instance is
    // alive.
    mHybridData = initHybrid(componentFactory);
  }

  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }

  private native HybridData initHybrid(ComponentFactory componentFactory);
}
