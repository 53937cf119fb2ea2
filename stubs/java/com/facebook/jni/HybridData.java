// Stand-in for fbjni's HybridData (the handle of a native peer): only the type, for the new-architecture classes to compile.
package com.facebook.jni;

public class HybridData {
}
