// Stand-in for react-native-navigation's NavigationApplication: the Application base that NavigationActivity expects, handing out the app's ReactNativeHost.
package com.reactnativenavigation;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

public abstract class NavigationApplication extends Application {
  public abstract ReactNativeHost getReactNativeHost();
}
