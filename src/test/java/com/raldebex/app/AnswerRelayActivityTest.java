/*
 * Robolectric tests of RaldeBexAnswerRelayActivity, which an answer tap opens, run against a
 * CallBackend started on a free loopback port for each test. A tap with a call id must do several
 * things: finish the relay at once, post the ringing notice with the token synced through the
 * bridge, and start the call audio service. It must also relaunch MainActivity with the call
 * extras and the unlock flag, stop the other incoming-call service, and re-emit the answer to JS.
 * A tap without a call id must do none of these.
 */
package com.raldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.raldebex.backend.CallBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnswerRelayActivityTest {
  private Application app;
  private CallBackend backend;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Port 0 lets the OS pick a free port; url() reports the port actually bound.
    backend = new CallBackend(0);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private static RaldeBexAnswerRelayActivity relay(String callId) {
    Intent tap = new Intent(RuntimeEnvironment.getApplication(), RaldeBexAnswerRelayActivity.class)
        .putExtra("call_id", callId).putExtra("conversation_id", "conv-7").putExtra("title", "Ayşe");
    return Robolectric.buildActivity(RaldeBexAnswerRelayActivity.class, tap).create().get();
  }

  @Test
  public void answerTapSavesSignalsStartsAndEmitsToJs() throws Exception {
    JsHost js = new JsHost(app);
    js.call("syncAuth", "tok-1", backend.url());
    assertTrue(relay("call-9").isFinishing());

    // postRinging posts from its own thread, so the test polls up to 100 times at 50 ms each,
    // about 5 s in all, until the backend records the call.
    for (int i = 0; i < 100 && backend.ringing().isEmpty(); i++) Thread.sleep(50);
    assertEquals(List.of(new CallBackend.Ringing("call-9", "conv-7", "tok-1")), backend.ringing());
    assertEquals(RaldeBexCallAudioService.ACTION_START, shadowOf(app).getNextStartedService().getAction());
    Intent launch = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    assertEquals("call-9", launch.getStringExtra("call_id"));
    assertEquals("conv-7", launch.getStringExtra("conversation_id"));
    assertEquals("Ayşe", launch.getStringExtra("title"));
    assertTrue(launch.getBooleanExtra("raldebex_unlock", false));
    assertEquals("com.lanletra.IncomingCallService", shadowOf(app).getNextStoppedService().getComponent().getClassName());

    // Runs the main-looper tasks due within 500 ms of fake time, which is where the module's
    // delayed answer emits are queued; two of them fall inside that window.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(2, js.count("RNNotificationAnswerAction"));
    assertEquals("conv-7", js.events.get(1).data().get("conversation_id"));
    // The pending entry is still present, since nothing in this test marks the answer handled.
    assertEquals("call-9", ((java.util.Map<?, ?>) js.call("peekPending").value).get("call_id"));
  }

  @Test
  public void withoutCallIdNothingIsSavedOrStarted() throws Exception {
    JsHost js = new JsHost(app);
    // relay(null) puts a null call_id extra, and the relay treats that as having no call id.
    assertTrue(relay(null).isFinishing());
    assertNull(js.call("peekPending").value);
    assertNull(shadowOf(app).getNextStartedActivity());
    assertNull(shadowOf(app).getNextStartedService());
  }
}
