/*
 * Connects native call handling with React Native JS. On a native answer, savePending stores the
 * call in the "raldebex_call" preferences. bringAppToFront then starts the call audio service,
 * launches the main activity and starts a main-thread loop. That loop emits answer events to JS
 * until the entry is marked handled, cleared, older than three minutes, or out of tries. JS
 * methods peek at, clear or mark that entry, start or stop the audio service, and set the current
 * activity to show over the lock screen and dismiss the keyguard.
 */
package com.raldebex.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONObject;

/**
 * React Native bridge for call actions. Pending call state lives in the "raldebex_call" preferences
 * until JS marks it handled or clears it.
 */
@ReactModule(name = RaldeBexCallBridgeModule.NAME)
public class RaldeBexCallBridgeModule extends ReactContextBaseJavaModule {

  public static final String NAME = "RaldeBexCallBridge";
  public static final String PREFS = "raldebex_call";
  public static final String KEY_ACTION = "action";
  public static final String KEY_CALL_ID = "call_id";
  public static final String KEY_CONV_ID = "conversation_id";
  public static final String KEY_TITLE = "title";
  public static final String KEY_AT = "at";
  public static final String KEY_HANDLED = "handled";

  private static final String TAG = "RaldeBexCallBridge";
  /**
   * Every module construction overwrites this, so static entry points reach the newest React
   * context. It is read with null checks because native code can run before any module exists.
   */
  private static volatile ReactApplicationContext staticReactContext;
  /**
   * The emit loop and the delayed window setup share this main-looper handler, so both run on the
   * UI thread.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * The one active loop runnable, or null when no loop runs; only the synchronized start and stop
   * methods replace it.
   */
  private static Runnable answerEmitRunnable;
  /**
   * Counts runs of the current loop and is reset on each start and stop. It caps the loop at 61
   * checks for a non-answer action or 80 emits for an answer.
   */
  private static int answerEmitTries = 0;

  private static final String JS_ANSWER_EVENT = "RNNotificationAnswerAction";
  private static final String JS_PENDING_EVENT = "RaldeBexPendingCall";

  public RaldeBexCallBridgeModule(ReactApplicationContext reactContext) {
    super(reactContext);
    staticReactContext = reactContext;
    // The 400 ms delay lets an answer saved before JS started still be delivered; with nothing
    // pending, the loop stops on its first run.
    mainHandler.postDelayed(() -> startAnswerEmitLoop(reactContext.getApplicationContext()), 400);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Overwrites any earlier entry with an unhandled one stamped with the current time, so the
   * three-minute expiry counts from here. A null or empty call id stores nothing; a null
   * conversation id becomes "" and a null title becomes the default title.
   */
  public static void savePending(Context ctx, String action, String callId, String conversationId, String title) {
    if (ctx == null || callId == null || callId.isEmpty()) return;
    SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // commit writes synchronously, so the entry is stored before the caller moves on to
    // bringAppToFront, whose loop reads it.
    sp.edit()
        .putString(KEY_ACTION, action)
        .putString(KEY_CALL_ID, callId)
        .putString(KEY_CONV_ID, conversationId != null ? conversationId : "")
        .putString(KEY_TITLE, title != null ? title : "Gelen arama")
        .putLong(KEY_AT, System.currentTimeMillis())
        .putBoolean(KEY_HANDLED, false)
        .commit();
    Log.i(TAG, "savePending action=" + action + " call=" + callId + " conv=" + conversationId);
    // The ringing signal is posted only for answer actions that carry a non-empty conversation id.
    if ("answer".equals(action) && conversationId != null && !conversationId.isEmpty()) {
      RaldeBexNativeSignal.postRinging(ctx, conversationId, callId);
    }
  }

  /**
   * Removes all keys from the call preferences and stops any loop; both expired entries and the JS
   * clearPending end up here.
   */
  public static void clearPending(Context ctx) {
    if (ctx == null) return;
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    stopAnswerEmitLoop();
  }

  /**
   * Keeps the entry but flags it handled, which the loop and peekPending both treat as nothing
   * pending.
   */
  public static void markHandled(Context ctx) {
    if (ctx == null) return;
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_HANDLED, true).commit();
    stopAnswerEmitLoop();
  }

  /**
   * Runs the native answer flow in order: audio service, activity launch, delayed window setup,
   * emit loop, then stopping the incoming-call service. Launch and service-stop failures are
   * caught so the later steps still run.
   */
  public static void bringAppToFront(Context ctx, String callId, String conversationId, String title) {
    if (ctx == null) return;
    Context app = ctx.getApplicationContext();

    RaldeBexCallAudioService.start(app, title != null ? title : "Görüşme");

    Intent launch = buildAnswerLaunchIntent(app, callId, conversationId, title);
    try {
      app.startActivity(launch);
    } catch (Exception e) {
      Log.w(TAG, "MainActivity launch failed", e);
    }
    // After 800 ms the current React activity, if any, is set to show over the lock screen and
    // asked to dismiss the keyguard. With no context or activity, nothing happens.
    mainHandler.postDelayed(() -> {
      try {
        ReactApplicationContext rc = staticReactContext;
        Activity activity = rc != null ? rc.getCurrentActivity() : null;
        if (activity != null) {
          prepareActivityForCall(activity);
          requestSoftUnlock(activity);
        }
      } catch (Exception ignored) {
      }
    }, 800);

    startAnswerEmitLoop(app);

    // Stops an incoming-call service named by class string; any failure is ignored.
    try {
      Intent stopNotif = new Intent();
      stopNotif.setClassName(app.getPackageName(),
          "com.lanletra.IncomingCallService");
      app.stopService(stopNotif);
    } catch (Exception ignored) {
    }
  }

  /**
   * Falls back to an explicit <package>.MainActivity component when no launcher intent resolves.
   * The call id extra defaults to "", while conversation id and title are added only when given.
   */
  private static Intent buildAnswerLaunchIntent(Context ctx, String callId, String conversationId, String title) {
    String pkg = ctx.getPackageName();
    Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
    if (intent == null) {
      intent = new Intent();
      intent.setClassName(pkg, pkg + ".MainActivity");
    }
    // NEW_TASK is needed for a start from the application context; SINGLE_TOP and REORDER_TO_FRONT
    // bring back an existing instance instead of stacking a new one.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_SINGLE_TOP |
        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra("raldebex_action", "answer");
    intent.putExtra("raldebex_unlock", true);
    intent.putExtra(KEY_CALL_ID, callId != null ? callId : "");
    if (conversationId != null) intent.putExtra(KEY_CONV_ID, conversationId);
    if (title != null) intent.putExtra(KEY_TITLE, title);
    return intent;
  }

  /** Soft dismiss only — no forced hardware wake. */
  public static void requestSoftUnlock(Activity activity) {
    try {
      // requestDismissKeyguard exists only from O; earlier versions and an unlocked device return
      // without doing anything.
      if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
      KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
      if (km == null || !km.isKeyguardLocked()) return;
      // The callbacks only log. A cancelled dismiss leaves the activity showing over the lock
      // screen, as prepareActivityForCall set it.
      km.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
        @Override
        public void onDismissSucceeded() {
          Log.i(TAG, "keyguard dismissed");
        }

        @Override
        public void onDismissCancelled() {
          Log.i(TAG, "keyguard dismiss cancelled — keep showWhenLocked");
        }

        @Override
        public void onDismissError() {
          Log.w(TAG, "keyguard dismiss error");
        }
      });
    } catch (Exception e) {
      Log.w(TAG, "requestSoftUnlock failed", e);
    }
  }

  /**
   * Any earlier loop is removed and the counter reset before the new runnable runs at once on the
   * main thread. Each run re-reads the preferences, so savePending, markHandled or clearPending
   * take effect on the next tick.
   */
  public static synchronized void startAnswerEmitLoop(Context context) {
    if (context == null) return;
    stopAnswerEmitLoop();
    answerEmitTries = 0;
    Context app = context.getApplicationContext();
    answerEmitRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
          String action = sp.getString(KEY_ACTION, null);
          String callId = sp.getString(KEY_CALL_ID, null);
          long at = sp.getLong(KEY_AT, 0);
          boolean handled = sp.getBoolean(KEY_HANDLED, false);
          // A handled entry, or a missing action or call id, ends the loop and leaves the stored
          // data as it is.
          if (handled || action == null || callId == null) {
            stopAnswerEmitLoop();
            return;
          }
          // Entries older than 180 000 ms are wiped. For example, an entry saved at t=0 is
          // cleared, together with the loop, by a run at t=181 s.
          if (at < System.currentTimeMillis() - 180_000L) {
            clearPending(app);
            return;
          }
          // Any other action is re-checked every 500 ms without emitting. The post-increment test
          // allows 60 reposts, so at most 61 runs, about 30 s.
          if (!"answer".equals(action)) {
            if (answerEmitTries++ < 60) mainHandler.postDelayed(this, 500);
            return;
          }
          String convId = sp.getString(KEY_CONV_ID, "");
          String title = sp.getString(KEY_TITLE, "Gelen arama");
          // The title has double quotes turned into single quotes.
          String payload = new JSONObject().put("call_id", callId).put("conversation_id", convId)
              .put("title", title.replace("\"", "'")).toString();
          // Emits on every tick whether or not earlier emits succeeded; false only means there is
          // no active React instance yet.
          boolean emitted = emitAnswerToJs(callId, payload);
          Log.i(TAG, "answer emit try=" + answerEmitTries + " ok=" + emitted);
          answerEmitTries++;
          // At most 80 emits, 450 ms apart (about 36 s), unless JS marks the entry handled or
          // clears it first.
          if (answerEmitTries < 80) {
            mainHandler.postDelayed(this, 450);
          }
        } catch (Exception e) {
          Log.w(TAG, "answer emit loop error", e);
          // Errors such as JSON failures retry after 600 ms, under the same cap of 80.
          if (answerEmitTries++ < 80) mainHandler.postDelayed(this, 600);
        }
      }
    };
    mainHandler.post(answerEmitRunnable);
  }

  /**
   * With no loop running, this only resets the counter.
   */
  public static synchronized void stopAnswerEmitLoop() {
    if (answerEmitRunnable != null) {
      mainHandler.removeCallbacks(answerEmitRunnable);
      answerEmitRunnable = null;
    }
    answerEmitTries = 0;
  }

  /**
   * Returns false without emitting when there is no React context or no active instance, and the
   * loop retries on its next tick.
   */
  private static boolean emitAnswerToJs(String callId, String payload) {
    ReactApplicationContext ctx = staticReactContext;
    if (ctx == null || !ctx.hasActiveReactInstance())
      return false;

    try {
      WritableMap params = Arguments.createMap();
      params.putString("callUUID", callId);
      params.putString("payload", payload);
      params.putBoolean("accept", true);
      ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit(JS_ANSWER_EVENT, params);

      // A second event repeats the call in the shape peekPending resolves, with conversation id
      // and title read back from the payload.
      WritableMap pending = Arguments.createMap();
      pending.putString("action", "answer");
      pending.putString("call_id", callId);
      try {
        JSONObject payloadJson = new JSONObject(payload);
        pending.putString("conversation_id", payloadJson.optString("conversation_id", ""));
        pending.putString("title", payloadJson.optString("title", "Gelen arama"));
      } catch (Exception ignored) {
        pending.putString("conversation_id", "");
        pending.putString("title", "Gelen arama");
      }
      ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit(JS_PENDING_EVENT, pending);
      return true;
    } catch (Exception e) {
      Log.w(TAG, "emitAnswerToJs failed", e);
      return false;
    }
  }

  public static void prepareActivityForCall(Activity activity) {
    if (activity == null) return;
    try {
      // setShowWhenLocked and setTurnScreenOn exist from O_MR1; the window flags are added on
      // every version so older ones get the same effect. Errors are ignored.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        activity.setShowWhenLocked(true);
        activity.setTurnScreenOn(true);
      }
      activity.getWindow().addFlags(
          WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
              WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
      activity.getWindow().addFlags(
          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
              WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
              WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } catch (Exception ignored) {
    }
  }

  /**
   * Resolves true, or rejects with code sync_auth if RaldeBexNativeSignal.syncAuth throws.
   */
  @ReactMethod
  public void syncAuth(String token, String apiUrl, Promise promise) {
    try {
      RaldeBexNativeSignal.syncAuth(getReactApplicationContext(), token, apiUrl);
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("sync_auth", e);
    }
  }

  @ReactMethod
  public void getSyncedAuth(Promise promise) {
    try {
      SharedPreferences sp = getReactApplicationContext().getSharedPreferences("raldebex_auth", Context.MODE_PRIVATE);
      String token = sp.getString("token", null);
      // A missing or empty token resolves null, as does any read error, so this method never
      // rejects.
      if (token == null || token.isEmpty()) {
        promise.resolve(null);
        return;
      }
      WritableMap map = Arguments.createMap();
      map.putString("token", token);
      map.putString("api_url", sp.getString("api_url", ""));
      promise.resolve(map);
    } catch (Exception e) {
      promise.resolve(null);
    }
  }

  /**
   * Resolves false at once when there is no activity. Otherwise it resolves true on the UI thread
   * once the dismiss is requested, without waiting for the outcome.
   */
  @ReactMethod
  public void requestSoftUnlock(Promise promise) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.resolve(false);
      return;
    }
    activity.runOnUiThread(() -> {
      prepareActivityForCall(activity);
      requestSoftUnlock(activity);
      promise.resolve(true);
    });
  }

  @ReactMethod
  public void prepareForIncomingCall(Promise promise) {
    Activity activity = getCurrentActivity();
    // Without an activity, only the audio service is started, and the promise resolves false.
    if (activity == null) {
      RaldeBexCallAudioService.start(getReactApplicationContext(), "Görüşme");
      promise.resolve(false);
      return;
    }
    activity.runOnUiThread(() -> {
      prepareActivityForCall(activity);
      RaldeBexCallAudioService.start(activity, "Görüşme");
      promise.resolve(true);
    });
  }

  @ReactMethod
  public void startCallAudioService(String title, Promise promise) {
    try {
      RaldeBexCallAudioService.start(getReactApplicationContext(), title);
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("audio_fgs", e);
    }
  }

  @ReactMethod
  public void stopCallAudioService(Promise promise) {
    try {
      RaldeBexCallAudioService.stop(getReactApplicationContext());
      promise.resolve(true);
    } catch (Exception e) {
      promise.resolve(false);
    }
  }

  /**
   * Starts the audio service, then checks every 200 ms for a current activity and prepares the
   * first one found. It resolves true either way, for example after about 40 empty checks by the 8
   * s deadline, and rejects only if a tick throws.
   */
  @ReactMethod
  public void waitUntilCallReady(Promise promise) {
    Handler h = new Handler(Looper.getMainLooper());
    long deadline = System.currentTimeMillis() + 8000;
    // The one-element array lets the lambda repost itself, since a lambda cannot refer to the
    // variable it initialises.
    final Runnable[] r = new Runnable[1];
    RaldeBexCallAudioService.start(getReactApplicationContext(), "Görüşme");
    r[0] = () -> {
      try {
        Activity a = getCurrentActivity();
        if (a != null) {
          prepareActivityForCall(a);
          promise.resolve(true);
          return;
        }
        if (System.currentTimeMillis() >= deadline) {
          promise.resolve(true);
          return;
        }
        h.postDelayed(r[0], 200);
      } catch (Exception e) {
        promise.reject("call_ready", e);
      }
    };
    h.post(r[0]);
  }

  @ReactMethod
  public void waitUntilUnlocked(Promise promise) {
    waitUntilCallReady(promise);
  }

  @ReactMethod
  public void isKeyguardLocked(Promise promise) {
    try {
      Context ctx = getCurrentActivity();
      // Without a current activity, the application context supplies the KeyguardManager; any
      // error resolves false.
      if (ctx == null) ctx = getReactApplicationContext();
      KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
      promise.resolve(km != null && km.isKeyguardLocked());
    } catch (Exception e) {
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void peekPending(Promise promise) {
    try {
      SharedPreferences sp = getReactApplicationContext()
          .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
      String action = sp.getString(KEY_ACTION, null);
      String callId = sp.getString(KEY_CALL_ID, null);
      long at = sp.getLong(KEY_AT, 0);
      boolean handled = sp.getBoolean(KEY_HANDLED, false);
      // A map is resolved only for an unhandled entry with an action and call id, saved within the
      // last 180 000 ms. A handled but recent entry stays stored, and null is resolved.
      boolean fresh = !handled && action != null && callId != null
          && at >= System.currentTimeMillis() - 180_000L;
      if (!fresh) {
        // Stale entries are cleared here; at > 0 skips the case where no timestamp was ever saved.
        if (at > 0 && at < System.currentTimeMillis() - 180_000L) {
          clearPending(getReactApplicationContext());
        }
        promise.resolve(null);
        return;
      }
      WritableMap map = Arguments.createMap();
      map.putString("action", action);
      map.putString("call_id", callId);
      map.putString("conversation_id", sp.getString(KEY_CONV_ID, ""));
      map.putString("title", sp.getString(KEY_TITLE, "Gelen arama"));
      promise.resolve(map);
    } catch (Exception e) {
      promise.reject("pending_error", e);
    }
  }

  @ReactMethod
  public void consumePending(Promise promise) {
    // Resolves exactly what peekPending resolves.
    peekPending(promise);
  }

  @ReactMethod
  public void clearPending(Promise promise) {
    clearPending(getReactApplicationContext());
    promise.resolve(true);
  }

  @ReactMethod
  public void markAnswerHandled(Promise promise) {
    // Setting the handled flag also stops the loop, which ends the repeated answer events.
    markHandled(getReactApplicationContext());
    promise.resolve(true);
  }

  @ReactMethod
  public void closeInCallLockUi(Promise promise) {
    try {
      // Resolves false instead of rejecting if closing throws.
      RaldeBexInCallLockActivity.close(getReactApplicationContext());
      promise.resolve(true);
    } catch (Exception e) {
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void setInCallLockStatus(String status, Promise promise) {
    try {
      RaldeBexInCallLockActivity.updateStatus(getReactApplicationContext(), status);
    } catch (Exception ignored) {
    }
    // Also passes the status to a static setStatus(String) on a class loaded by name. Any failure,
    // including a missing class, is ignored, so the promise always resolves true.
    try {
      Class<?> cls = Class.forName("com.lanletra.IncomingCallActivity");
      java.lang.reflect.Method m = cls.getMethod("setStatus", String.class);
      m.invoke(null, status);
    } catch (Exception ignored) {
    }
    promise.resolve(true);
  }

  /**
   * The JS event emitter makes listener bookkeeping calls, and these empty bodies accept them;
   * events go out via RCTDeviceEventEmitter either way.
   */
  @ReactMethod
  public void addListener(String eventName) {
  }

  @ReactMethod
  public void removeListeners(Integer count) {
  }
}
