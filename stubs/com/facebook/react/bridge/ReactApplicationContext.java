// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (see README). The
// host sets the current activity through onHostResume, as React Native does, and attaches the JS
// side that receives calls to JS modules; until then no React instance is active.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReactApplicationContext extends ContextWrapper {
  private final Map<Class<?>, Object> jsModules = new ConcurrentHashMap<>();
  private volatile Activity currentActivity;

  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }

  public <T> void attachJSModule(Class<T> jsInterface, T module) {
    jsModules.put(jsInterface, module);
  }

  /**
   * True once any JS module is attached; React Native's checks for a live instance.
   */
  public boolean hasActiveReactInstance() {
    return !jsModules.isEmpty();
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(jsModules.get(jsInterface));
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }
}
