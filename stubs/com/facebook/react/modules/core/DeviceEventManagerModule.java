// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule (see README):
// only the JS interface that native code emits events through.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

  /**
   * Unlike React Native's, it is not a JavaScriptModule.
   */
  public interface RCTDeviceEventEmitter {

    void emit(String eventName, Object data);
  }
}
