/*
 * Robolectric tests of RaldeBexCallBridgeModule's contract with JS, each using a fresh JsHost and
 * the main looper's fake clock. A pending answer saved before the module loads must come back 400
 * ms after load as RNNotificationAnswerAction followed by RaldeBexPendingCall. The tests also fix
 * the answer loop's cap of 80 emits and its stop on markAnswerHandled, and the auth round trip.
 * They further cover when a pending entry counts as fresh, the lock-screen helpers with and
 * without a current activity, and the in-call lock screen.
 */
package com.raldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallBridgeModuleTest {
  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * Runs the main-looper tasks due within ms of fake time; no real time passes.
   */
  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void moduleLoadedThroughPackageReEmitsAnEarlierAnswerAfter400ms() {
    RaldeBexCallBridgeModule.savePending(app, "answer", "c1", "conv1", "Ali \"Veli\"");
    JsHost js = new JsHost(app);
    assertEquals("RaldeBexCallBridge", js.module.getName());
    // Idling 399 ms and then 1 ms pins the delay at exactly 400 ms: nothing has been emitted at
    // 399 ms, and both events are there at 400 ms.
    idle(399);
    assertTrue(js.events.isEmpty());
    idle(1);
    assertEquals(2, js.events.size());
    Map<String, Object> answer = js.events.get(0).data();
    assertEquals("RNNotificationAnswerAction", js.events.get(0).name());
    assertEquals("c1", answer.get("callUUID"));
    assertEquals(true, answer.get("accept"));
    // The title's double quotes come out as single quotes, both in this JSON payload string and in
    // the pending-call event below.
    assertEquals("{\"call_id\":\"c1\",\"conversation_id\":\"conv1\",\"title\":\"Ali 'Veli'\"}", answer.get("payload"));
    assertEquals("RaldeBexPendingCall", js.events.get(1).name());
    assertEquals(Map.of("action", "answer", "call_id", "c1", "conversation_id", "conv1", "title", "Ali 'Veli'"),
        js.events.get(1).data());
  }

  /**
   * Saves a pending entry for conv1 and starts the answer emit loop directly, without any relay
   * activity.
   */
  private void saveAndStartLoop(String action, String callId) {
    RaldeBexCallBridgeModule.savePending(app, action, callId, "conv1", "T");
    RaldeBexCallBridgeModule.startAnswerEmitLoop(app);
  }

  @Test
  public void answerIsReEmittedUntilHandledOrFor80Tries() throws Exception {
    JsHost js = new JsHost(app);
    // Lets the 400 ms load-time check pass first; it emits nothing because no entry is saved yet,
    // so later counts include only the loop under test.
    idle(400);
    saveAndStartLoop("answer", "c1");
    // 60 s of fake time is long enough for the loop to run out, and it has stopped after 80 emits.
    idle(60_000);
    assertEquals(80, js.count("RNNotificationAnswerAction"));

    js.events.clear();
    saveAndStartLoop("answer", "c2");
    idle(1000);
    assertEquals(3, js.count("RNNotificationAnswerAction"));
    assertTrue(js.call("markAnswerHandled").done);
    // After markAnswerHandled the count stays at 3 for 5 s, although the loop had 77 of its 80
    // tries left.
    idle(5000);
    assertEquals(3, js.count("RNNotificationAnswerAction"));

    js.events.clear();
    // A decline entry is never emitted as an answer, and the loop emits no other event either.
    saveAndStartLoop("decline", "c3");
    idle(5000);
    assertTrue(js.events.isEmpty());
  }

  @Test
  public void syncAuthIsReadBackAndNullWithoutToken() throws Exception {
    JsHost js = new JsHost(app);
    assertEquals(true, js.call("syncAuth", "tok", "http://api.test").value);
    assertEquals(Map.of("token", "tok", "api_url", "http://api.test"), js.call("getSyncedAuth").value);
    js.call("syncAuth", null, "http://api.test");
    JsHost.Reply none = js.call("getSyncedAuth");
    assertTrue(none.done);
    assertNull(none.value);
  }

  @Test
  public void pendingIsFreshUntilHandledClearedOrStale() throws Exception {
    JsHost js = new JsHost(app);
    // An entry with an empty call id counts as no entry.
    RaldeBexCallBridgeModule.savePending(app, "answer", "", "conv1", "T");
    assertNull(js.call("peekPending").value);

    // A null conversation id is stored as "", and a null title is replaced by the default title
    // seen in entry.
    RaldeBexCallBridgeModule.savePending(app, "answer", "c1", null, null);
    Map<String, Object> entry = Map.of("action", "answer", "call_id", "c1", "conversation_id", "", "title", "Gelen arama");
    assertEquals(entry, js.call("peekPending").value);
    // consumePending returns the same entry; after the markAnswerHandled that follows, peek finds
    // nothing.
    assertEquals(entry, js.call("consumePending").value);
    js.call("markAnswerHandled");
    assertNull(js.call("peekPending").value);

    RaldeBexCallBridgeModule.savePending(app, "answer", "c2", "conv1", "T");
    js.call("clearPending");
    assertNull(js.call("peekPending").value);

    RaldeBexCallBridgeModule.savePending(app, "answer", "c3", "conv1", "T");
    // At 180,001 ms after saving, the entry is stale: peek returns null, and the preferences file
    // itself is now empty.
    idle(180_001);
    assertNull(js.call("peekPending").value);
    assertTrue(app.getSharedPreferences(RaldeBexCallBridgeModule.PREFS, Context.MODE_PRIVATE).getAll().isEmpty());
  }

  @Test
  public void lockScreenCallsWorkWithAndWithoutAnActivity() throws Exception {
    JsHost js = new JsHost(app);
    // With no current activity both calls resolve false, yet prepareForIncomingCall still starts
    // the call audio service.
    assertEquals(false, js.call("requestSoftUnlock").value);
    assertEquals(false, js.call("prepareForIncomingCall").value);
    assertEquals(RaldeBexCallAudioService.ACTION_START, shadowOf(app).getNextStartedService().getAction());
    // Without an activity, waitUntilUnlocked resolves true only after a wait: it is still pending
    // at 7.8 s and done by 8.2 s.
    JsHost.Reply ready = js.call("waitUntilUnlocked");
    idle(7_800);
    assertFalse(ready.done);
    idle(400);
    assertEquals(true, ready.value);

    // The shadow keyguard is locked and a resumed MainActivity is made current through
    // onHostResume; now requestSoftUnlock resolves true and the activity shows when locked.
    shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    js.context.onHostResume(activity);
    assertEquals(true, js.call("isKeyguardLocked").value);
    assertEquals(true, js.call("requestSoftUnlock").value);
    assertTrue(shadowOf(activity).getShowWhenLocked());
    // The "keyguard dismissed" log line is checked only after the shadow keyguard has been
    // unlocked.
    shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
    assertTrue(ShadowLog.getLogsForTag("RaldeBexCallBridge").stream().anyMatch(l -> l.msg.equals("keyguard dismissed")));
    assertEquals(false, js.call("isKeyguardLocked").value);

    // With the keyguard unlocked and an activity current, idle(0) runs only tasks already due, and
    // that is enough for waitUntilCallReady to resolve.
    ready = js.call("waitUntilCallReady");
    idle(0);
    assertEquals(true, ready.value);
  }

  @Test
  public void inCallLockScreenShowsStatusAndCloses() throws Exception {
    JsHost js = new JsHost(app);
    // With no lock screen open, both calls still resolve true: the status is kept for later and
    // close has nothing to finish.
    assertEquals(true, js.call("setInCallLockStatus", "Bağlanıyor").value);
    assertEquals(true, js.call("closeInCallLockUi").value);

    ActivityController<RaldeBexInCallLockActivity> screen =
        Robolectric.buildActivity(RaldeBexInCallLockActivity.class).setup();
    // The status view is the only child of the content frame, because setContentView was given a
    // bare TextView.
    TextView status = (TextView) ((FrameLayout) screen.get().findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("Bağlanıyor", status.getText().toString());
    js.call("setInCallLockStatus", "Görüşmede 00:12");
    assertEquals("Görüşmede 00:12", status.getText().toString());
    js.call("closeInCallLockUi");
    assertTrue(screen.get().isFinishing());
  }
}
