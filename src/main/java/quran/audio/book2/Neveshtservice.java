/*
 * Posts the reader's player as an ongoing foreground notification and tears the player down when
 * the service ends. The player, the notification's RemoteViews, its builder and the
 * NotificationManager sit in public static fields, so the reader and this service share one
 * instance of each without binding. The reader must set pakhsh and Neveshte.ketab before it starts
 * the service with the action startforeground; any other start does nothing.
 */
package quran.audio.book2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service that keeps the reader's player alive and shows it as notification 1.
 * Neveshte creates pakhsh and switches namayeshdoor; this service posts and removes them.
 */
public class Neveshtservice extends Service {

    public static MediaPlayer pakhsh;
    public static RemoteViews namayeshdoor;
    public static NotificationCompat.Builder makernotif;
    public static NotificationManager modirnotif;

    private static final String kanal = "pakhsh";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action skips all setup and only returns START_NOT_STICKY, so
        // the system does not recreate the service after killing it.
        if (intent != null && "startforeground".equals(intent.getAction())) {
            modirnotif = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8.0 (API 26), and low importance posts
            // the notification without sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                modirnotif.createNotificationChannel(new NotificationChannel(kanal,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }

            namayeshdoor = new RemoteViews(getPackageName(), R.layout.payam);
            namayeshdoor.setTextViewText(R.id.payamonvan, Neveshte.ketab.get("name").toString());
            // Auto-play starts the player that Neveshte has just made; otherwise it waits paused.
            if (Tanzimat.isAuto(getApplicationContext())) {
                pakhsh.start();
                namayeshdoor.setImageViewResource(R.id.payamptv, R.drawable.nplay);
            } else {
                namayeshdoor.setImageViewResource(R.id.payamptv, R.drawable.npauz);
            }

            makernotif = new NotificationCompat.Builder(this, kanal)
                    .setSmallIcon(R.drawable.nplay)
                    .setContent(namayeshdoor)
                    .setOngoing(true);
            // Posting again through modirnotif under id 1 replaces this notification instead of
            // adding a second one.
            startForeground(1, makernotif.build());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (pakhsh != null) {
            pakhsh.stop();
            pakhsh.release();
            // Setting the field to null lets callers test pakhsh for null to see whether a player
            // is still alive.
            pakhsh = null;
        }
        // Passing true also removes the notification from the shade.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
