package com.lorvelix;

import com.facebook.react.ReactNativeHost;
import com.lorvelix.newarchitecture.MainApplicationReactNativeHost;
import com.reactnativenavigation.NavigationApplication;

/**
 * The app's start: a react-native-navigation application that holds the app's one React Native host.
 */
public class MainApplication extends NavigationApplication {
  /**
   * Created once with the application and returned on every call, so all callers share one host.
   */
  private final ReactNativeHost reactNativeHost = new MainApplicationReactNativeHost(this);

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }
}
