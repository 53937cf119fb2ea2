// Stand-in for react-native-navigation's NavigationActivity: the AppCompatActivity that hosts the RN screens; no navigator
// here. Like the real one, it tells the host's module context when it comes to the front and hands it activity results.
package com.reactnativenavigation;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReactContext;

public class NavigationActivity extends AppCompatActivity {

  private ReactContext reactContext() {
    return ((NavigationApplication) getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
  }

  @Override
  protected void onResume() {
    super.onResume();
    reactContext().setCurrentActivity(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    reactContext().onActivityResult(this, requestCode, resultCode, data);
  }
}
