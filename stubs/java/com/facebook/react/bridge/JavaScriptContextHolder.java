// Stand-in for React Native's JavaScriptContextHolder (a pointer to the native JS runtime): only the type, for the app's host to compile.
package com.facebook.react.bridge;

public class JavaScriptContextHolder {
}
