// Stand-in for React Native's UIManager interface (new architecture): only the type, for the app's host to compile.
package com.facebook.react.bridge;

public interface UIManager {
}
