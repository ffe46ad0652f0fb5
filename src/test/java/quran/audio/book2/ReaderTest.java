/*
 * Tests the lesson reader against Robolectric's media player, whose duration comes from the
 * DURATION set in AppTest. Each test opens a reader through AppTest.reader, which also starts
 * Neveshtservice, then presses controls and checks the static player, the reader's views and the
 * notification's RemoteViews together. Idling the main looper lets seeks and posted updates run
 * before positions and labels are read.
 */
package quran.audio.book2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

public class ReaderTest extends AppTest {

    /** The host's playback speed, which Robolectric's player does not keep. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedPlayer extends ShadowMediaPlayer {
        /**
         * Starting from default params keeps getPlaybackParams from returning null before any
         * speed is set.
         */
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int image(Activity a, int id) {
        // Returns the resource id that the ImageView's drawable was made from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int notificationImage() {
        // A RemoteViews cannot be read directly, so it is applied into a throwaway FrameLayout and
        // the icon is read from the real views this inflates.
        View shown = Neveshtservice.namayeshdoor.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return shadowOf(((ImageView) shown.findViewById(R.id.payamptv)).getDrawable()).getCreatedFromResId();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void opensTheLessonWithDefaultSettingsAndAutoPlaysIntoNotificationOne() {
        Neveshte reader = reader("3");
        TextView matn = reader.findViewById(R.id.txtmtn);

        assertEquals("درس دوم: حرکات", text(reader, R.id.txtonvani));
        assertTrue(text(reader, R.id.txtmtn).startsWith("فتحه"));
        // The default text size is 20 sp, converted to pixels the same way the TextView reports
        // its size.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, reader.getResources().getDisplayMetrics()), matn.getTextSize(), 0.01);
        assertEquals(Color.BLACK, matn.getCurrentTextColor());
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Auto-play is on by default, so the player is already running and the label says playing.
        assertEquals("playing...", text(reader, R.id.vazetxts));
        // Lesson 3 starts out as a favourite.
        assertEquals(R.drawable.b_favone, image(reader, R.id.ghalbaks));
        assertTrue(Neveshtservice.pakhsh.isPlaying());
        // The seek bar spans the whole track, 125000 ms here.
        assertEquals(DURATION, ((SeekBar) reader.findViewById(R.id.seekmusp)).getMax());
        Notification posted = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        // The foreground notification is also the one the NotificationManager holds under id 1.
        assertEquals(posted, shadowOf((NotificationManager) reader.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        assertEquals(R.drawable.nplay, notificationImage());
    }

    @Test
    public void playPauseSwitchesPlayerButtonNotificationAndLabelWhenAutoPlayIsOff() {
        // Auto-play has to be off before the reader opens, because the service reads it when it
        // starts.
        Tanzimat.setAuto(RuntimeEnvironment.getApplication(), false);
        Neveshte reader = reader("1");
        assertFalse(Neveshtservice.pakhsh.isPlaying());
        // At open the paused player shows imbtn_pause. After a press, playing shows bt_play and
        // paused shows bt_pause, so the icon set changes after the first toggle.
        assertEquals(R.drawable.imbtn_pause, image(reader, R.id.imgptv));
        assertEquals(R.drawable.npauz, notificationImage());

        click(reader, R.id.imgptv);
        assertTrue(Neveshtservice.pakhsh.isPlaying());
        assertEquals(R.drawable.bt_play, image(reader, R.id.imgptv));
        assertEquals(R.drawable.nplay, notificationImage());
        assertEquals("playing...", text(reader, R.id.vazetxts));

        click(reader, R.id.imgptv);
        assertFalse(Neveshtservice.pakhsh.isPlaying());
        assertEquals(R.drawable.bt_pause, image(reader, R.id.imgptv));
        assertEquals(R.drawable.npauz, notificationImage());
        assertEquals("pause", text(reader, R.id.vazetxts));
    }

    static int seek(MediaPlayer player, int position, Activity reader, int button) {
        // Idling after the seek lets it finish before the button reads the position, and idling
        // after the click lets the button's own seek finish.
        player.seekTo(position);
        shadowOf(Looper.getMainLooper()).idle();
        click(reader, button);
        shadowOf(Looper.getMainLooper()).idle();
        return player.getCurrentPosition();
    }

    @Test
    public void seekButtonsStepFiveSecondsClampedAtBothEndsAndTheBarSeeksOnUserDragsOnly() {
        Neveshte reader = reader("1");
        MediaPlayer player = Neveshtservice.pakhsh;
        // Pausing keeps the position from moving between the seek and the read.
        player.pause();
        // Back steps 5000 ms and clamps at zero: 3000 gives 0 and 10000 gives 5000. Forward adds
        // 5000 and clamps at the end: 10000 gives 15000 and 123000 gives 125000.
        assertEquals(0, seek(player, 3000, reader, R.id.imgaghabs));
        assertEquals(5000, seek(player, 10000, reader, R.id.imgaghabs));
        assertEquals(15000, seek(player, 10000, reader, R.id.imgjolo));
        assertEquals(DURATION, seek(player, DURATION - 2000, reader, R.id.imgjolo));

        SeekBar bar = reader.findViewById(R.id.seekmusp);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Only changes flagged as coming from the user seek. With false the player stays at
        // 125000, and with true it moves to 40000.
        drag.onProgressChanged(bar, 40000, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DURATION, player.getCurrentPosition());
        drag.onProgressChanged(bar, 40000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40000, player.getCurrentPosition());
    }

    @Test
    public void timeLabelsShowMinutesAndSecondsOfPositionAndDuration() {
        Neveshte reader = reader("1");
        Neveshtservice.pakhsh.pause();
        Neveshtservice.pakhsh.seekTo(65000);
        // Lets the posted tasks that fall due within 100 ms run before the labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The labels show minutes and seconds without padding, followed by a trailing space: 65000
        // ms is 1 : 5 and 125000 ms is 2 : 5.
        assertEquals("1 : 5 ", text(reader, R.id.stimetxt));
        assertEquals("2 : 5 ", text(reader, R.id.ftimetxt));
        assertEquals(65000, ((SeekBar) reader.findViewById(R.id.seekmusp)).getProgress());
    }

    @Test
    public void nextAndPreviousStepByIdWithToastsAtTheEndsAndCompletionMovesOn() {
        Neveshte reader = reader("1");
        // Lesson 1 is the first, so previous only shows a toast.
        click(reader, R.id.imgghabli);
        assertEquals("صوت اول", ShadowToast.getTextOfLatestToast());

        MediaPlayer first = Neveshtservice.pakhsh;
        click(reader, R.id.imgbadis);
        // The old player reaches the END state, so it was released before a new one took its
        // place.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("بخش دوم", text(reader, R.id.txtmtn).substring(0, 7));
        // The new player starts at once because auto-play is on.
        assertTrue(Neveshtservice.pakhsh.isPlaying());
        // Each completion loads the next id: from id 2 to id 3, whose heart is on, and then to id
        // 4.
        shadowOf(Neveshtservice.pakhsh).invokeCompletionListener();
        assertEquals("درس دوم: حرکات", text(reader, R.id.txtonvani));
        assertEquals(R.drawable.b_favone, image(reader, R.id.ghalbaks));
        shadowOf(Neveshtservice.pakhsh).invokeCompletionListener();
        assertEquals("درس سوم: تنوین", text(reader, R.id.txtonvani));

        // Id 4 is the last, so next only shows a toast, while previous steps back to id 3.
        click(reader, R.id.imgbadis);
        assertEquals("صوت آخر", ShadowToast.getTextOfLatestToast());
        click(reader, R.id.imgghabli);
        assertEquals("درس دوم: حرکات", text(reader, R.id.txtonvani));
    }

    @Test
    public void repeatAndFullscreenToggle() {
        Neveshte reader = reader("1");
        // Looping stays on across a lesson change, so the setting carries over to each new player.
        click(reader, R.id.imgtekrari);
        assertTrue(Neveshtservice.pakhsh.isLooping());
        click(reader, R.id.imgbadis);
        assertTrue(Neveshtservice.pakhsh.isLooping());
        assertEquals(R.drawable.repeaton, image(reader, R.id.imgtekrari));
        click(reader, R.id.imgtekrari);
        assertFalse(Neveshtservice.pakhsh.isLooping());
        assertEquals(R.drawable.repeat, image(reader, R.id.imgtekrari));

        // Fullscreen hides the rtlabzar and rtlmusp bars and swaps the icon, and a second press
        // shows them again.
        click(reader, R.id.sizefull);
        assertEquals(View.GONE, reader.findViewById(R.id.rtlabzar).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.rtlmusp).getVisibility());
        assertEquals(R.drawable.fullscreen_exit, image(reader, R.id.sizefull));
        click(reader, R.id.sizefull);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rtlabzar).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rtlmusp).getVisibility());
    }

    @Test
    @Config(shadows = ShadowSpeedPlayer.class)
    public void speedDialogSetsPlaybackSpeedAndVolumeDialogSetsMusicVolume() {
        Neveshte reader = reader("1");
        click(reader, R.id.speed_n);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rdSpeed)).check(R.id.rd6);
        // The rd6 option sets speed 1.32, and the player made by next keeps that speed.
        assertEquals(1.32f, Neveshtservice.pakhsh.getPlaybackParams().getSpeed(), 0.001f);
        click(reader, R.id.imgbadis);
        assertEquals(1.32f, Neveshtservice.pakhsh.getPlaybackParams().getSpeed(), 0.001f);

        click(reader, R.id.seda);
        SeekBar volume = ShadowDialog.getLatestDialog().findViewById(R.id.seekvolum);
        AudioManager audio = (AudioManager) reader.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar spans the music stream's range and writes its progress straight to that
        // stream.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void heartTogglesTheFavouriteInTheDatabase() {
        Neveshte reader = reader("1");
        click(reader, R.id.ghalbaks);
        assertEquals(R.drawable.b_favone, image(reader, R.id.ghalbaks));
        // Reads the stored flag for lesson 1 from the database, where 1 marks a favourite.
        dblite db = new dblite(reader);
        db.baze();
        assertEquals(1, db.getvazeghalb(1));
        db.close();
        click(reader, R.id.ghalbaks);
        // A second press clears the flag and shows the removal toast.
        assertEquals(R.drawable.b_favnot, image(reader, R.id.ghalbaks));
        assertEquals("از لیست علاقه ها حذف شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingByIconOrBackSavesTheLastReading() {
        // Both ways of leaving store the lesson id under lasthezb, which the main screen's
        // last-reading tile reads back.
        Neveshte reader = reader("2");
        click(reader, R.id.back);
        assertTrue(reader.isFinishing());
        assertEquals("2", reader.getSharedPreferences("lastpos", 0).getString("lasthezb", null));

        reader = reader("4");
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        assertEquals("4", reader.getSharedPreferences("lastpos", 0).getString("lasthezb", null));
    }

    @Test
    public void shareCopiesTheLessonAudioAndSendsItThroughTheFileProvider() throws Exception {
        Neveshte reader = reader("2");
        click(reader, R.id.imgshar);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri audio = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://quran.audio.book2.fileprovider/audio/dars2.mp3", audio.toString());
        // The raw resource dars2 is copied into the app's external files directory, and the copy's
        // length must match the raw stream's available byte count.
        File copied = new File(reader.getExternalFilesDir(null), "dars2.mp3");
        try (InputStream raw = reader.getResources().openRawResource(R.raw.dars2)) {
            assertEquals(raw.available(), copied.length());
        }
    }
}
