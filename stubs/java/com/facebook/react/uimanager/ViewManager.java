// Stand-in for React Native's ViewManager: only the type, as packages list them; no package here has one.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
