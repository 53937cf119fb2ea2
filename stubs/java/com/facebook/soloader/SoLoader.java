// Stand-in for Facebook's SoLoader: loads a native library the plain JVM way, so a library that is not here fails with UnsatisfiedLinkError.
package com.facebook.soloader;

public class SoLoader {
  public static boolean loadLibrary(String shortName) {
    System.loadLibrary(shortName);
    return true;
  }
}
