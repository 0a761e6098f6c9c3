// Stand-in for React Native's com.facebook.react.bridge.NativeModule (see README).
package com.facebook.react.bridge;

public interface NativeModule {

  String getName();
}
