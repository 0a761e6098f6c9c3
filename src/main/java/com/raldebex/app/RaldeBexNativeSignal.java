/*
 * Links stored credentials to a native HTTP call. syncAuth writes a bearer token and a base URL
 * into private SharedPreferences, and postRinging later reads them back to POST a ringing notice
 * for one call on a background thread. The two methods share only that preferences file, so
 * syncAuth must have stored non-empty values before postRinging sends anything.
 */
package com.raldebex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Native side of the backend: keeps the auth that JS syncs in the "raldebex_auth" preferences and
 * tells the backend that a call rings on this device.
 */
public final class RaldeBexNativeSignal {
  private static final String TAG = "RaldeBexNativeSignal";
  private static final String PREFS = "raldebex_auth";

  private RaldeBexNativeSignal() {}

  /**
   * A null token or apiUrl removes the stored value.
   */
  public static void syncAuth(Context ctx, String token, String apiUrl) {
    // commit writes synchronously, so a postRinging right after this call already sees the new
    // values. putString with null removes the key, which is why the later getString calls with a
    // null default then return null.
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        .putString("token", token)
        .putString("api_url", apiUrl)
        .commit();
  }

  /**
   * POSTs {"conversation_id": ...} to api_url/calls/callId/ringing off the main thread. Sends nothing
   * without a synced token and api_url; failures are logged, never thrown.
   */
  public static void postRinging(Context ctx, String conversationId, String callId) {
    SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String token = sp.getString("token", null);
    String apiUrl = sp.getString("api_url", null);
    // An empty string counts as missing, the same as null.
    if (token == null || token.isEmpty() || apiUrl == null || apiUrl.isEmpty()) {
      Log.w(TAG, "postRinging skipped: no synced auth");
      return;
    }
    new Thread(() -> {
      try {
        HttpURLConnection conn = (HttpURLConnection) new URL(apiUrl + "/calls/" + callId + "/ringing").openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(10_000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Authorization", "Bearer " + token);
        conn.setRequestProperty("Content-Type", "application/json");
        byte[] body = new JSONObject().put("conversation_id", conversationId).toString()
            .getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = conn.getOutputStream()) {
          out.write(body);
        }
        // Reading the response code waits for the server's reply. Any status, 401 or 400 included,
        // is only logged and not raised.
        Log.i(TAG, "postRinging call=" + callId + " status=" + conn.getResponseCode());
        conn.disconnect();
      } catch (Exception e) {
        Log.w(TAG, "postRinging failed", e);
      }
    }, "raldebex-ringing").start();
  }
}
