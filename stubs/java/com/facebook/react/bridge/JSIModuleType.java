// Stand-in for React Native's JSIModuleType (new architecture): the one type the app's host names.
package com.facebook.react.bridge;

public enum JSIModuleType {
  UIManager
}
