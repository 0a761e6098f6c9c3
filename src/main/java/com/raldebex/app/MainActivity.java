/*
 * Hosts the React Native component "main" and reports its resume and pause state to
 * RaldeBexAppForeground. When an intent carries a true raldebex_unlock extra, it hands itself to
 * RaldeBexCallBridgeModule to be prepared for a call and soft-unlocked. The check runs on both the
 * launching intent and intents later delivered to the running instance.
 */
package com.raldebex.app;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

/**
 * The launcher activity. Keeps RaldeBexAppForeground; an intent with raldebex_unlock shows it over
 * the lock screen.
 */
public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "main";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    unlockIfAsked(getIntent());
  }

  /**
   * The answer launch uses SINGLE_TOP, so a running instance gets its intent here.
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    unlockIfAsked(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    RaldeBexAppForeground.setResumed(true);
  }

  @Override
  protected void onPause() {
    // Cleared before super.onPause, while onResume sets it after super.onResume, so the flag is
    // true only while the activity is fully resumed.
    RaldeBexAppForeground.setResumed(false);
    super.onPause();
  }

  private void unlockIfAsked(Intent intent) {
    // A null intent or a missing extra counts as no request, so a plain launch never unlocks.
    if (intent != null && intent.getBooleanExtra("raldebex_unlock", false)) {
      RaldeBexCallBridgeModule.prepareActivityForCall(this);
      RaldeBexCallBridgeModule.requestSoftUnlock(this);
    }
  }
}
