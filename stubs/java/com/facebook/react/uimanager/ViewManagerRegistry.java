// Stand-in for React Native's ViewManagerRegistry (new architecture): only its shape, for the app's host to compile; never run.
package com.facebook.react.uimanager;

import java.util.List;

public class ViewManagerRegistry {
  public ViewManagerRegistry(List<ViewManager> viewManagerList) {
  }
}
