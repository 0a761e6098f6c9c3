/*
 * Robolectric checks of MainActivity. The RaldeBexAppForeground flag must follow resume and pause.
 * The raldebex_unlock extra must make the activity show when locked, whether it arrives with the
 * launch or later through onNewIntent, while a plain launch must not.
 */
package com.raldebex.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void foregroundFlagFollowsResumeAndPause() {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(RaldeBexAppForeground.isResumed());
    main.pause();
    assertFalse(RaldeBexAppForeground.isResumed());
  }

  @Test
  public void unlockExtraShowsOverLockScreenOnCreateAndNewIntent() {
    Intent unlock = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("raldebex_unlock", true);
    // setup() runs create through resume, so onCreate has already seen the extra.
    assertTrue(shadowOf(Robolectric.buildActivity(MainActivity.class, unlock).setup().get()).getShowWhenLocked());

    ActivityController<MainActivity> plain = Robolectric.buildActivity(MainActivity.class).setup();
    assertFalse(shadowOf(plain.get()).getShowWhenLocked());
    // The same instance gets the extra later, as it would on a SINGLE_TOP relaunch.
    plain.newIntent(unlock);
    assertTrue(shadowOf(plain.get()).getShowWhenLocked());
  }
}
