/*
 * Relays an answer tap without showing any UI. It reads the call id, conversation id and title
 * from the launching intent, stores them as a pending answer and brings the app forward, then
 * finishes.
 */
package com.raldebex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class RaldeBexAnswerRelayActivity extends Activity {
  private static final String TAG = "RaldeBexAnswerRelay";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      String callId = getIntent() != null
          ? getIntent().getStringExtra(RaldeBexCallBridgeModule.KEY_CALL_ID)
          : null;
      String conversationId = getIntent() != null
          ? getIntent().getStringExtra(RaldeBexCallBridgeModule.KEY_CONV_ID)
          : null;
      String title = getIntent() != null ? getIntent().getStringExtra(RaldeBexCallBridgeModule.KEY_TITLE) : null;
      if (callId == null || callId.isEmpty()) {
        Log.w(TAG, "missing call_id");
        finish();
        return;
      }
      if (title == null || title.isEmpty()) {
        title = "Gelen arama";
      }
      Log.i(TAG, "relay answer call=" + callId + " conv=" + conversationId);
      // Saving must come first: the emit loop that bringAppToFront starts reads this entry, and it
      // stops at once when no entry exists.
      RaldeBexCallBridgeModule.savePending(getApplicationContext(), "answer", callId, conversationId, title);
      RaldeBexCallBridgeModule.bringAppToFront(getApplicationContext(), callId, conversationId, title);
    } catch (Exception e) {
      Log.e(TAG, "relay failed", e);
    }
    // Reached on every path that gets past the call id check, including after a caught exception,
    // so the activity always closes.
    finish();
  }
}
