package quran.audio.book2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of each test: media info for the raw audio, and running the service that the
 * reader starts, as Android would after the reader's onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int DURATION = 125000;
    ServiceController<Neveshtservice> service;
    ActivityController<Neveshte> opened;

    @Before
    public void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        Neveshtservice.pakhsh = null;
    }

    Neveshte reader(String id) {
        opened = Robolectric.buildActivity(Neveshte.class, new Intent().putExtra("id", id)).setup();
        Neveshte reader = opened.get();
        Intent started = shadowOf(reader).getNextStartedService();
        service = Robolectric.buildService(Neveshtservice.class, started).create().startCommand(0, 1);
        return reader;
    }
}
