/*
 * Runs a foreground service that keeps a silent ongoing-call notification showing; on Q and later
 * it is typed as a microphone service. Callers use the static start and stop helpers, which send
 * ACTION_START or ACTION_STOP intents. On ACTION_STOP, onStartCommand stops the service; on any
 * other intent it creates the channel, builds the notification and promotes the service to
 * foreground. Tapping the notification reopens the app's launch activity with an unlock extra. The
 * service cannot be bound, and START_NOT_STICKY keeps the system from recreating it after it is
 * killed.
 */
package com.raldebex.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * microphone FGS.
 */
public class RaldeBexCallAudioService extends Service {
  private static final String TAG = "RaldeBexCallAudio";
  private static final String CHANNEL = "ongoing_call_mic";
  /**
   * Each start uses the same fixed id, so it replaces the one call notification rather than adding
   * another.
   */
  private static final int NOTIF_ID = 7101;

  public static final String ACTION_START = "raldebex.START_CALL_AUDIO";
  public static final String ACTION_STOP = "raldebex.STOP_CALL_AUDIO";

  /**
   * Errors are logged, never thrown to the caller. On O and later the service must then reach
   * startForeground promptly, which onStartCommand does, or else stops itself.
   */
  public static void start(Context ctx, String title) {
    Intent i = new Intent(ctx, RaldeBexCallAudioService.class);
    i.setAction(ACTION_START);
    i.putExtra("title", title != null ? title : "Görüşme");
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ctx.startForegroundService(i);
      } else {
        ctx.startService(i);
      }
    } catch (Exception e) {
      Log.e(TAG, "start failed", e);
    }
  }

  /**
   * Sends ACTION_STOP so the running instance leaves foreground and stops itself. If that
   * startService call throws, stopService is tried instead, and a failure there is ignored.
   */
  public static void stop(Context ctx) {
    try {
      Intent i = new Intent(ctx, RaldeBexCallAudioService.class);
      i.setAction(ACTION_STOP);
      ctx.startService(i);
    } catch (Exception e) {
      try {
        ctx.stopService(new Intent(ctx, RaldeBexCallAudioService.class));
      } catch (Exception ignored) {}
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent is not treated as a stop; it falls through to the start path and gets the
    // default title.
    if (intent != null && ACTION_STOP.equals(intent.getAction())) {
      // Passing true also removes the notification.
      stopForeground(true);
      stopSelf();
      return START_NOT_STICKY;
    }

    // Without a title the default one is used.
    String title = intent != null ? intent.getStringExtra("title") : null;
    if (title == null || title.isEmpty()) title = "Görüşme";

    ensureChannel();
    Notification n = buildNotification(title);

    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // On Q and later the microphone type is passed explicitly. If that call throws, the catch
        // retries without a type.
        startForeground(NOTIF_ID, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
      } else {
        startForeground(NOTIF_ID, n);
      }
      Log.i(TAG, "microphone FGS started");
    } catch (Exception e) {
      Log.e(TAG, "startForeground mic failed, fallback", e);
      try {
        startForeground(NOTIF_ID, n);
      } catch (Exception e2) {
        Log.e(TAG, "startForeground fallback failed", e2);
        // If the typeless call also fails, the service stops itself rather than stay started
        // without a foreground notification.
        stopSelf();
      }
    }
    return START_NOT_STICKY;
  }

  private void ensureChannel() {
    // Channels exist only from O; on earlier versions the priority and silence set on the builder
    // apply instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    try {
      // Removes any channel with the id "ongoing_call" and ignores failure; CHANNEL is then
      // created, and creating an existing channel again does not reset its user settings.
      nm.deleteNotificationChannel("ongoing_call");
    } catch (Exception ignored) {}
    NotificationChannel ch = new NotificationChannel(
        CHANNEL,
        "Devam eden arama",
        NotificationManager.IMPORTANCE_LOW);
    ch.setDescription("Sesli görüşme mikrofonu");
    ch.setSound(null, null);
    nm.createNotificationChannel(ch);
  }

  private Notification buildNotification(String title) {
    // Prefers the package's launcher intent and falls back to MainActivity when none resolves.
    Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (launch == null) {
      launch = new Intent(this, MainActivity.class);
    }
    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    launch.putExtra("raldebex_unlock", true);
    // FLAG_IMMUTABLE is required on S and later. Request code 0 with FLAG_UPDATE_CURRENT makes
    // every build reuse one PendingIntent and refresh its extras.
    PendingIntent pi = PendingIntent.getActivity(
        this,
        0,
        launch,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // Ongoing keeps the user from swiping the notification away while the service runs.
    return new NotificationCompat.Builder(this, CHANNEL)
        .setContentTitle(title)
        .setContentText("Görüşme sürüyor")
        .setSmallIcon(R.drawable.notification_icon)
        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon_large))
        .setColor(0xFF191970)
        .setOngoing(true)
        .setCategory(NotificationCompat.CATEGORY_CALL)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setContentIntent(pi)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setSilent(true)
        .build();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; returning null refuses bind requests.
    return null;
  }
}
