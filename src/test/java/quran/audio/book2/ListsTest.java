/*
 * Drives the lessons and favourites lists. Each row is built straight from the list's adapter, and
 * a tap goes through performItemClick so the screen's item listener runs and the activity it
 * starts can be read back. The tests also show that opening a lesson stops a service left running
 * by an earlier reader, and that a heart set in the reader shows up in the favourites list.
 */
package quran.audio.book2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ListsTest extends AppTest {

    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row on every call.
        return list.getAdapter().getView(position, null, list);
    }

    static Intent tap(Activity screen, ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        // Reading the next started activity also removes it from the shadow's queue, so each tap
        // returns its own intent.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void lessonsListShowsOneRowPerNameInAlternatingColoursAndOpensTheReader() {
        Listitem lessons = Robolectric.setupActivity(Listitem.class);
        ListView list = lessons.findViewById(R.id.lstlist);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("درس سوم: تنوین", ((TextView) row(list, 2)).getText().toString());
        assertEquals(R.drawable.lstone, shadowOf(row(list, 0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.lsttwo, shadowOf(row(list, 1).getBackground()).getCreatedFromResId());

        Intent reader = tap(lessons, list, 1);
        assertEquals(Neveshte.class.getName(), reader.getComponent().getClassName());
        // The second row carries id "3", so ids are not the row position plus one.
        assertEquals("3", reader.getStringExtra("id"));
        // The player field is null here, so the tap stops no service.
        assertNull(shadowOf(lessons).getNextStoppedService());

        lessons.findViewById(R.id.menuback).performClick();
        assertTrue(lessons.isFinishing());
    }

    @Test
    public void tappingALessonStopsThePlaybackOfTheReaderLeftBefore() {
        Neveshte before = reader("1");
        before.findViewById(R.id.back).performClick();
        // Destroying only the activity leaves the service and its static player running, and the
        // next tap has to stop them.
        opened.destroy();

        Listitem lessons = Robolectric.setupActivity(Listitem.class);
        ListView list = lessons.findViewById(R.id.lstlist);
        tap(lessons, list, 2);
        assertEquals(Neveshtservice.class.getName(), shadowOf(lessons).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(Neveshtservice.pakhsh);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // Runs the main-looper tasks that fall due within the next half second, so delayed tasks
        // still queued run inside this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void favouritesListShowsOnlyFavouriteLessonsAndOpensTheReader() {
        Neveshte reader = reader("4");
        reader.findViewById(R.id.ghalbaks).performClick();

        Listfav favourites = Robolectric.setupActivity(Listfav.class);
        ListView list = favourites.findViewById(R.id.lstghalb);
        assertEquals(2, list.getAdapter().getCount());
        // The first row is the lesson with id 3, which starts out as a favourite.
        assertEquals("درس دوم: حرکات", ((TextView) row(list, 0)).getText().toString());
        assertEquals("4", tap(favourites, list, 1).getStringExtra("id"));

        favourites.findViewById(R.id.menubacc).performClick();
        assertTrue(favourites.isFinishing());
    }
}
