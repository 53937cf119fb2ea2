// Stand-in for React Native's Fabric ComponentFactory (a native peer): only the type, for the app's host to compile; never run.
package com.facebook.react.fabric;

public class ComponentFactory {
}
