// Stand-in for react-native-exception-handler's module: the first handler set installs the default uncaught-exception handler (the library does that when JS asks), which calls the handler set last.
package com.masteratul.exceptionhandler;

public class ReactNativeExceptionHandlerModule {
  private static volatile NativeExceptionHandlerIfc nativeExceptionListener;

  public static synchronized void setNativeExceptionHandler(NativeExceptionHandlerIfc nativeExceptionHandler) {
    if (nativeExceptionListener == null) {
      Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
          nativeExceptionListener.handleNativeException(thread, throwable, originalHandler));
    }
    nativeExceptionListener = nativeExceptionHandler;
  }
}
