// Stand-in for React Native's JSIModuleProvider (new architecture): only the type, for the app's host to compile; never run.
package com.facebook.react.bridge;

public interface JSIModuleProvider<T> {
}
