/*
 * Robolectric tests of RaldeBexCallAudioService, started the way the app starts it: through the
 * bridge (via JsHost) or through the static start helper. Robolectric only records the start
 * intent, so the test feeds it to a ServiceController by hand. The first test checks the
 * foreground notification and checks that a stop request ends it. The second checks that the
 * service stops itself when startForeground throws.
 */
package com.raldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CallAudioServiceTest {

  @Test
  public void startPostsQuietOngoingNotificationAndStopEndsIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    JsHost js = new JsHost(app);
    assertEquals(true, js.call("startCallAudioService", "Mehmet").value);
    Intent start = shadowOf(app).getNextStartedService();
    // startCommand(0, 1) means flags 0 and start id 1; the stop below uses start id 2 on the same
    // instance, as a second delivery to a running service would.
    ServiceController<RaldeBexCallAudioService> service =
        Robolectric.buildService(RaldeBexCallAudioService.class, start).create().startCommand(0, 1);

    Notification n = shadowOf(service.get()).getLastForegroundNotification();
    assertEquals("Mehmet", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());
    assertNotNull(n.getLargeIcon());
    // FLAG_ONGOING_EVENT is one bit of flags, so it is tested with a mask; set, it keeps the user
    // from swiping the notification away.
    assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    // Tapping the notification must reopen MainActivity with raldebex_unlock, the extra that
    // MainActivityTest shows puts the activity over the lock screen.
    Intent tap = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    assertTrue(tap.getBooleanExtra("raldebex_unlock", false));

    assertEquals(true, js.call("stopCallAudioService").value);
    service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
    assertTrue(shadowOf(service.get()).isForegroundStopped());
  }

  @Test
  public void refusedForegroundStopsTheService() {
    Application app = RuntimeEnvironment.getApplication();
    RaldeBexCallAudioService.start(app, "Mehmet");
    ServiceController<RaldeBexCallAudioService> service = Robolectric.buildService(
        RaldeBexCallAudioService.class, shadowOf(app).getNextStartedService()).create();
    // Makes startForeground throw, as it does when the microphone permission is missing. The
    // command must then end with the service stopping itself.
    shadowOf(service.get()).setThrowInStartForeground(new SecurityException("no microphone permission"));
    service.startCommand(0, 1);
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
  }
}
