/*
 * Walks through an answer from the notification, printing each step instead of asserting anything.
 * It loads the bridge through JsHost with a JS side that prints, resumes MainActivity, makes it
 * the current activity and syncs auth. It then opens the answer relay with the call extras and
 * hands the relay's launch intent to the running MainActivity as a new intent. Finally it lets the
 * delayed emits run, marks the answer handled, pauses MainActivity and prints what the backend
 * recorded.
 */
package com.raldebex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.raldebex.backend.CallBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The example (see README): a call answered from the notification, with React Native's part played
 * by JsHost. Set -Dcall_id, -Dconversation_id, -Dtitle, -Dtoken; -Dapi_url points at a running
 * backend stand-in, else one is started here on a free port of 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CallExample {

  @Test
  public void answerFromNotification() throws Exception {
    String callId = System.getProperty("call_id", "call-1001");
    String conversationId = System.getProperty("conversation_id", "conv-42");
    String title = System.getProperty("title", "Ayşe Yılmaz");
    String apiUrl = System.getProperty("api_url");
    // When -Dapi_url is set, no local backend is started, and the final ringing record is neither
    // awaited nor printed.
    CallBackend backend = apiUrl == null ? new CallBackend(0) : null;
    if (backend != null) apiUrl = backend.url();
    Application app = RuntimeEnvironment.getApplication();

    JsHost js = new JsHost(app);
    System.out.println("module " + js.module.getName() + " loaded by RaldeBexCallBridgePackage");
    // The JS side prints each event here instead of recording it.
    js.context.attachJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter.class,
        (name, data) -> System.out.println("JS event " + name + " " + data));
    // The printing emitter attached just above replaced JsHost's recording one under the same
    // interface key, so js.events stays empty during this run.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    // Makes MainActivity the bridge's current activity; without one, requestSoftUnlock resolves
    // false, as CallBridgeModuleTest shows.
    js.context.onHostResume(main.get());
    System.out.println("MainActivity resumed: " + RaldeBexAppForeground.isResumed());

    System.out.println("syncAuth -> " + js.call("syncAuth", System.getProperty("token", "demo-token"), apiUrl));
    System.out.println("answer tap: call " + callId + ", conversation " + conversationId + ", title " + title);
    Robolectric.buildActivity(RaldeBexAnswerRelayActivity.class, new Intent(app, RaldeBexAnswerRelayActivity.class)
        .putExtra("call_id", callId).putExtra("conversation_id", conversationId).putExtra("title", title)).create();
    // Robolectric only records started activities, so the relay's MainActivity launch is handed by
    // hand to the existing instance through onNewIntent, the path that SINGLE_TOP takes.
    main.newIntent(shadowOf(app).getNextStartedActivity());
    // 900 ms of fake time covers the module's 400 ms delayed emit and the first runs of the answer
    // loop.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    System.out.println("MainActivity shows over the lock screen: " + shadowOf(main.get()).getShowWhenLocked());

    System.out.println("peekPending -> " + js.call("peekPending"));
    System.out.println("markAnswerHandled -> " + js.call("markAnswerHandled"));
    // Five more seconds show that no answer emits follow markAnswerHandled, and that peek now
    // returns null.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    System.out.println("peekPending -> " + js.call("peekPending"));
    main.pause();
    System.out.println("MainActivity paused, resumed: " + RaldeBexAppForeground.isResumed());
    if (backend != null) {
      // The same poll of about 5 s as in AnswerRelayActivityTest, waiting for the ringing POST
      // made on its own thread.
      for (int i = 0; i < 100 && backend.ringing().isEmpty(); i++) Thread.sleep(50);
      System.out.println("backend stand-in records: " + backend.ringing());
      backend.stop();
    }
  }
}
