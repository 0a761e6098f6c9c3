// Stand-in for React Native's com.facebook.react.bridge.WritableMap (see README); toHashMap is how
// the host reads a map back, as with React Native's ReadableMap.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Unlike React Native's, it does not extend ReadableMap.
 */
public interface WritableMap {

  void putString(String key, String value);

  void putBoolean(String key, boolean value);

  HashMap<String, Object> toHashMap();
}
