// Stand-in for React Native's JSIModulePackage (new architecture): only its shape, for the app's host to compile; never run.
package com.facebook.react.bridge;

import java.util.List;

public interface JSIModulePackage {
  List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder jsContext);
}
