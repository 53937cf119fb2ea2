// Stand-in for react-native-exception-handler's module: keeps the app's native exception handler. The library installs
// it as the default uncaught-exception handler only when JS asks; no JS runs here, so it stays kept, not installed.
package com.masteratul.exceptionhandler;

public class ReactNativeExceptionHandlerModule {
  private static volatile NativeExceptionHandlerIfc nativeExceptionListener;

  public static void setNativeExceptionHandler(NativeExceptionHandlerIfc nativeExceptionHandler) {
    nativeExceptionListener = nativeExceptionHandler;
  }

  public static NativeExceptionHandlerIfc getNativeExceptionHandler() {
    return nativeExceptionListener;
  }
}
