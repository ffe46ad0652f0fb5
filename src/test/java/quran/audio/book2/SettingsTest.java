/*
 * Drives the settings screen and checks that the values saved on pause reach the reader. Each
 * control is set through its widget, and colours are chosen by touching a pane of the
 * colour-picker dialog. The saved values are then read back both from the Tanzimat preferences and
 * from the reader's text view.
 */
package quran.audio.book2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    static int background(View view) {
        // The cast expects a plain ColorDrawable background, and any other drawable type throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Touches the middle of one of the picker's panes, then presses OK. */
    static void pick(Tanzimat settings, int opener, int pane) {
        settings.findViewById(opener).performClick();
        // Idling lets the dialog show and lay out, so its panes have a measured size to touch.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View touched = picker.findViewById(pane);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the centre of the pane, in the pane's own coordinates, makes the
        // picker take a colour.
        touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, touched.getMeasuredWidth() / 2f, touched.getMeasuredHeight() / 2f, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreSavedOnPauseAndReadByTheReader() {
        ActivityController<Tanzimat> controller = Robolectric.buildActivity(Tanzimat.class).setup();
        Tanzimat settings = controller.get();
        TextView preview = settings.findViewById(R.id.txttanzimat);
        // The preview starts on the default background rgb(238, 247, 254).
        assertEquals(Color.rgb(238, 247, 254), background(preview));

        ((SeekBar) settings.findViewById(R.id.seeksizeset)).setProgress(30);
        ((SeekBar) settings.findViewById(R.id.seekfazaset)).setProgress(6);
        ((Spinner) settings.findViewById(R.id.spinsett)).setSelection(3);
        // Idling delivers the spinner's selection callback, which arrives through the looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Switching norsetimg off is what clears the reader's keep-screen-on flag checked below.
        settings.findViewById(R.id.norsetimg).performClick();
        assertEquals(R.drawable.off, ReaderTest.image(settings, R.id.norsetimg));
        settings.findViewById(R.id.autoPlay).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.checkAuto)).isChecked());
        pick(settings, R.id.txtsetpass, yuku.ambilwarna.R.id.ambilwarna_viewHue);
        int picked = background(preview);
        assertNotEquals(Color.rgb(238, 247, 254), picked);
        pick(settings, R.id.txtsetcolor, yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        int ink = preview.getCurrentTextColor();
        assertNotEquals(Color.BLACK, ink);
        // After pause, spinner index 3 is stored as Koodak under the key ghalam?.
        controller.pause();
        assertEquals("Koodak", settings.getSharedPreferences("Tanzimat", 0).getString("ghalam?", null));

        Neveshte reader = reader("1");
        TextView matn = reader.findViewById(R.id.txtmtn);
        // Size 30 is applied in sp, so the pixel size is 30 times scaledDensity, while the spacing
        // of 6 is applied as extra pixels.
        assertEquals(30 * reader.getResources().getDisplayMetrics().scaledDensity, matn.getTextSize(), 0.01);
        assertEquals(6, matn.getLineSpacingExtra(), 0.01);
        assertEquals(picked, background(matn));
        assertEquals(ink, matn.getCurrentTextColor());
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Auto-play was unchecked, so the reader opens paused.
        assertFalse(Neveshtservice.pakhsh.isPlaying());
        assertEquals(R.drawable.imbtn_pause, ReaderTest.image(reader, R.id.imgptv));
    }

    @Test
    public void resetRestoresTheDefaultsAndAutoPlay() {
        // setAuto takes any Context, here a Guide activity, so that the reset has auto-play to
        // switch back on.
        Tanzimat.setAuto(Robolectric.setupActivity(Guide.class), false);
        ActivityController<Tanzimat> controller = Robolectric.buildActivity(Tanzimat.class).setup();
        Tanzimat settings = controller.get();
        ((SeekBar) settings.findViewById(R.id.seeksizeset)).setProgress(40);
        pick(settings, R.id.txtsetpass, yuku.ambilwarna.R.id.ambilwarna_viewHue);

        // Reset checks auto-play again and restores the default background before anything is
        // saved, and the pause then stores size 20 and that colour.
        settings.findViewById(R.id.btndefset).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.checkAuto)).isChecked());
        assertTrue(Tanzimat.isAuto(settings));
        assertEquals(Color.rgb(238, 247, 254), background(settings.findViewById(R.id.txttanzimat)));
        controller.pause();
        assertEquals(20, settings.getSharedPreferences("Tanzimat", 0).getInt("andaze", 0));
        assertEquals(Color.rgb(238, 247, 254), settings.getSharedPreferences("Tanzimat", 0).getInt("rang", 0));
    }
}
