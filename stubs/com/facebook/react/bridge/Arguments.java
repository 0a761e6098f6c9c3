// Stand-in for React Native's com.facebook.react.bridge.Arguments (see README): the real one builds
// native maps that need libreactnativejni; this one builds plain Java maps.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Arguments {

  /**
   * Only strings and booleans go in; React Native's map also takes numbers, arrays and maps.
   */
  public static WritableMap createMap() {
    LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    return new WritableMap() {
      @Override
      public void putString(String key, String value) {
        values.put(key, value);
      }

      @Override
      public void putBoolean(String key, boolean value) {
        values.put(key, value);
      }

      @Override
      public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
      }

      @Override
      public String toString() {
        return values.toString();
      }
    };
  }
}
