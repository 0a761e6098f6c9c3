/*
 * Keeps the call status text and the currently open instance in static volatile fields, so
 * updateStatus and close can be called from any thread. onCreate prepares the window through
 * RaldeBexCallBridgeModule, shows the stored status in a centered TextView and registers itself as
 * open. UI changes from the static helpers are posted with runOnUiThread.
 */
package com.raldebex.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the call's status over the lock screen during a call. The static helpers reach the open
 * screen, if any; with none open they only keep the status for the next one.
 */
public class RaldeBexInCallLockActivity extends Activity {
  private static volatile String status = "";
  private static volatile RaldeBexInCallLockActivity open;

  private TextView statusView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RaldeBexCallBridgeModule.prepareActivityForCall(this);
    statusView = new TextView(this);
    statusView.setGravity(Gravity.CENTER);
    statusView.setTextSize(24);
    statusView.setText(status);
    setContentView(statusView);
    open = this;
  }

  @Override
  protected void onDestroy() {
    // The identity check keeps a newer instance registered if it opened before this one is
    // destroyed.
    if (open == this) open = null;
    super.onDestroy();
  }

  public static void updateStatus(Context ctx, String value) {
    // Null becomes "", so the next screen to open starts blank rather than showing an older
    // status.
    status = value != null ? value : "";
    // The field is read once into a local, so a concurrent onDestroy that nulls it cannot change
    // the instance between the check and its use.
    RaldeBexInCallLockActivity activity = open;
    if (activity != null) {
      activity.runOnUiThread(() -> activity.statusView.setText(status));
    }
  }

  public static void close(Context ctx) {
    RaldeBexInCallLockActivity activity = open;
    if (activity != null) {
      activity.runOnUiThread(activity::finish);
    }
  }
}
