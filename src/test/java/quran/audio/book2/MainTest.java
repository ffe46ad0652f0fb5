/*
 * Exercises the main screen: the launcher activity, its six tiles, its eight drawer rows and its
 * dialogs. Each tap goes through performItemClick or performClick, and the result is read from the
 * activity's shadow as the next started activity or the next stopped service. When a player is
 * still held in Neveshtservice.pakhsh, opening a lesson or exiting also stops that service, so
 * those steps set a MediaPlayer first.
 */
package quran.audio.book2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.media.MediaPlayer;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.adivery.sdk.Adivery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    static String started(Mainasli main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // An explicit intent gives its short class name, such as .Listitem, and an implicit one
        // gives its action and data URI joined by a space.
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void startConfiguresAdsShowsTilesDrawerAndTheGuidePopupOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Starting from the manifest's launch intent checks that the launcher entry leads to
        // Mainasli.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Mainasli main = (Mainasli) Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(app instanceof Ag);
        assertEquals(RuntimeEnvironment.getApplication(), Adivery.adapter().getApplication());

        GridView grid = main.findViewById(R.id.shabake);
        assertEquals(6, grid.getAdapter().getCount());
        TextView tile = grid.getAdapter().getView(5, null, grid).findViewById(R.id.gridtxt);
        assertEquals("دیگر برنامه ها", tile.getText().toString());

        ListView drawer = main.findViewById(R.id.listView);
        assertEquals(8, drawer.getAdapter().getCount());
        TextView version = drawer.getAdapter().getView(7, null, drawer).findViewById(R.id.list_text);
        assertEquals("نسخه 1.3", version.getText().toString());

        // The guide popup appears on the first start. After it is dismissed, a second start must
        // show no new dialog, so the count of shown dialogs stays at one.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.btnaval).performClick();
        assertFalse(guide.isShowing());
        Robolectric.setupActivity(Mainasli.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tilesOpenEachScreenAndTheLastReading() {
        Mainasli main = Robolectric.setupActivity(Mainasli.class);
        GridView grid = main.findViewById(R.id.shabake);
        // Tile 3 is null because it opens the last reading, which depends on saved state and is
        // checked after the loop; with nothing saved, that tap only shows a toast and starts
        // nothing.
        String[] targets = {".Listitem", ".Tanzimat", ".Listfav", null, ".Guide", ".Aboutus"};
        for (int i = 0; i < targets.length; i++) {
            grid.performItemClick(null, i, i);
            if (targets[i] != null) {
                assertEquals(targets[i], started(main));
            }
        }
        assertEquals("هنوز هیچ مطالعه ای انجام نشده است", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The reader writes the key lasthezb in the lastpos preferences when it is left, as
        // ReaderTest checks.
        main.getSharedPreferences("lastpos", 0).edit().putString("lasthezb", "3").commit();
        // A non-null player makes the tile stop the service before it opens the reader.
        Neveshtservice.pakhsh = new MediaPlayer();
        grid.performItemClick(null, 3, 3);
        assertEquals(".Neveshtservice", shadowOf(main).getNextStoppedService().getComponent().getShortClassName());
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals("3", reader.getStringExtra("id"));
        assertEquals(Neveshte.class.getName(), reader.getComponent().getClassName());
    }

    @Test
    public void drawerRowsOpenStoreShareContactAndExit() {
        Mainasli main = Robolectric.setupActivity(Mainasli.class);
        ListView drawer = main.findViewById(R.id.listView);
        drawer.performItemClick(null, 1, 1);
        assertEquals(".Listitem", started(main));
        drawer.performItemClick(null, 2, 2);
        // Row 2 opens another app's store details page, and row 4 sends the store's rating action
        // for this app.
        assertEquals("android.intent.action.VIEW bazaar://details?id=tartilquran.parhizgar.amoozesh3", started(main));
        drawer.performItemClick(null, 4, 4);
        assertEquals("android.intent.action.EDIT bazaar://details?id=quran.audio.book2", started(main));
        // Without the store app, the rating falls back to the web page, which a browser opens.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/quran.audio.book2"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that no activity resolves throws, so only
        // the browser entry added above can take the rating.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer.performItemClick(null, 4, 4);
        assertEquals("android.intent.action.VIEW https://cafebazaar.ir/app/quran.audio.book2", started(main));
        // Turned off again so that later implicit intents can start without a matching activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        drawer.performItemClick(null, 3, 3);
        // Sharing goes through a chooser, so the text sits in the wrapped EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://cafebazaar.ir/app/quran.audio.book2"));
        drawer.performItemClick(null, 5, 5);
        assertEquals(".Contact", started(main));
        drawer.performItemClick(null, 7, 7);
        // The version row starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        Neveshtservice.pakhsh = new MediaPlayer();
        drawer.performItemClick(null, 6, 6);
        assertTrue(main.isFinishing());
        assertEquals(".Neveshtservice", shadowOf(main).getNextStoppedService().getComponent().getShortClassName());
    }

    @Test
    public void backAsksBeforeLeavingAndOffersRating() {
        Mainasli main = Robolectric.setupActivity(Mainasli.class);
        // Back opens the exit dialog instead of finishing, and its three buttons cancel, rate or
        // leave.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnoo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btanimm).performClick();
        assertEquals("android.intent.action.EDIT bazaar://details?id=quran.audio.book2", started(main));
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btyess).performClick();
        assertTrue(main.isFinishing());
    }
}
