// Stand-in for react-native-exception-handler's NativeExceptionHandlerIfc: the app's handler for an uncaught exception.
package com.masteratul.exceptionhandler;

public interface NativeExceptionHandlerIfc {
  void handleNativeException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler originalHandler);
}
