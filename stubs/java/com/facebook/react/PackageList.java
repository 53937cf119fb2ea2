// Stand-in for the PackageList that React Native's autolinking generates: no autolinked library's package is here, so the list starts empty.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  /** A new, mutable list on each call. */
  public ArrayList<ReactPackage> getPackages() {
    // Empty, unlike the generated list, which holds MainReactPackage.
    return new ArrayList<>();
  }
}
