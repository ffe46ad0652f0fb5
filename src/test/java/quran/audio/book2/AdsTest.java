/*
 * Checks through Robolectric how the Adivery adapter tracks placements. Preparing one placement
 * twice keeps a single entry that can be found by its own id and by its adapter id. A load that
 * ends in no fill leaves the entry not ready, and formats the adapter does not offer throw
 * UnsupportedAdTypeException.
 */
package quran.audio.book2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.adivery.sdk.AdapterBase;
import com.adivery.sdk.Adivery;
import com.adivery.sdk.LoadedAd;
import com.adivery.sdk.PlacementEntry;
import com.adivery.sdk.UnsupportedAdTypeException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import kotlin.Unit;

public class AdsTest extends AppTest {

    @Test
    public void aPlacementKeepsOneStreamFoundByEitherIdAndEndsInNoFill() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        AdapterBase adapter = Adivery.adapter();
        Adivery.prepareInterstitialAd(app, "inter");
        Adivery.prepareInterstitialAd(app, "inter");
        PlacementEntry<LoadedAd> entry = adapter.findPlacement("inter");
        assertEquals("nofill_inter", entry.getAdapterPlacementId());
        assertSame(entry, adapter.findPlacement("nofill_inter"));
        // isReady returns null, not false, for a placement that was never prepared.
        assertNull(adapter.isReady("unknown"));

        // Polls for up to 500 rounds of 10 ms, about five seconds, and idles the main looper each
        // round so callbacks posted there run, until the no-fill log line appears.
        boolean noFill = false;
        for (int wait = 0; wait < 500 && !noFill; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            noFill = ShadowLog.getLogsForTag("Adivery").stream().anyMatch(log -> log.msg.equals("nofill: no_fill"));
        }
        assertTrue(noFill);
        assertEquals(Boolean.FALSE, adapter.isReady("inter"));
        assertFalse(Adivery.isLoaded("inter"));
        // Showing an ad that never loaded must return without throwing.
        Adivery.showAd("inter");

        // Removing by the placement id leaves the entry in place, and only removing by its adapter
        // id drops it.
        adapter.removePlacement("inter");
        assertSame(entry, adapter.findPlacement("inter"));
        adapter.removePlacement("nofill_inter");
        assertNull(adapter.findPlacement("inter"));
    }

    @Test
    public void formatsTheNetworkLacksAreRefused() {
        AdapterBase adapter = Adivery.adapter();
        assertThrows(UnsupportedAdTypeException.class, adapter::createRewardedInterstitial);
        assertThrows(UnsupportedAdTypeException.class, adapter::createAppOpen);
        assertThrows(UnsupportedAdTypeException.class, () -> adapter.createNative(() -> Unit.INSTANCE));
    }
}
