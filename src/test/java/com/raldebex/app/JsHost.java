/*
 * Takes React Native's part in the tests. The module comes from RaldeBexCallBridgePackage, on a
 * context whose JS side appends every emitted event to events. call finds a @ReactMethod by name
 * and argument count, adds a fresh Reply as the trailing promise and invokes the method. The Reply
 * it returns may still be pending when the method resolves later, so tests then advance the main
 * looper before reading it.
 */
package com.raldebex.app;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays React Native's part for the tests and the example: loads the module through
 * RaldeBexCallBridgePackage, attaches a JS side that records each event, and calls the module's
 * methods by name with a promise, as the bridge does.
 */
public class JsHost {
  public record Event(String name, Map<String, Object> data) {}

  /** What a promise got: resolved with value, or rejected with code. */
  public static class Reply implements Promise {
    public boolean done;
    public Object value;
    public String code;

    @Override
    public void resolve(Object result) {
      done = true;
      // Maps are copied into a HashMap so they compare equal to Map.of values; any other result is
      // kept as it is.
      value = result instanceof WritableMap ? ((WritableMap) result).toHashMap() : result;
    }

    @Override
    public void reject(String rejectCode, Throwable throwable) {
      done = true;
      // The throwable is dropped; only the code is kept, for toString and for assertions.
      code = rejectCode;
    }

    @Override
    public String toString() {
      return !done ? "(pending)" : code != null ? "rejected " + code : String.valueOf(value);
    }
  }

  public final ReactApplicationContext context;
  public final NativeModule module;
  /**
   * A CopyOnWriteArrayList, so reading or clearing events while an emit appends never throws
   * ConcurrentModificationException.
   */
  public final List<Event> events = new CopyOnWriteArrayList<>();

  public JsHost(Context app) {
    context = new ReactApplicationContext(app);
    // Element 0 is taken because the package returns a single module.
    module = new RaldeBexCallBridgePackage().createNativeModules(context).get(0);
    context.attachJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
        (name, data) -> events.add(new Event(name, ((WritableMap) data).toHashMap())));
  }

  public Reply call(String name, Object... args) throws Exception {
    for (Method method : module.getClass().getMethods()) {
      // Overloads are told apart by count alone: the args plus one trailing Promise. For example,
      // call("syncAuth", "tok", url) matches a syncAuth that takes three parameters.
      if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)
          && method.getParameterCount() == args.length + 1) {
        Reply reply = new Reply();
        Object[] full = java.util.Arrays.copyOf(args, args.length + 1);
        full[args.length] = reply;
        // An exception thrown inside the method arrives wrapped in InvocationTargetException, and
        // call passes it on unchanged.
        method.invoke(module, full);
        return reply;
      }
    }
    // Reached for a wrong name, a method without @ReactMethod, or a wrong argument count.
    throw new NoSuchMethodException(name);
  }

  public long count(String eventName) {
    return events.stream().filter(e -> e.name().equals(eventName)).count();
  }
}
