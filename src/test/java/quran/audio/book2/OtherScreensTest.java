/*
 * Covers the small screens: the icon on Guide and on Aboutus finishes each one, and Contact mails
 * the typed text through an ACTION_SENDTO mailto URI.
 */
package quran.audio.book2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OtherScreensTest extends AppTest {

    @Test
    public void guideAndAboutusIconsFinish() {
        for (Class<? extends Activity> screen : new Class[]{Guide.class, Aboutus.class}) {
            Activity shown = Robolectric.setupActivity(screen);
            shown.findViewById(R.id.iconBtn).performClick();
            assertTrue(shown.isFinishing());
        }
    }

    @Test
    public void contactMailsTheMessageAndSurvivesWithoutAMailApp() {
        Contact contact = Robolectric.setupActivity(Contact.class);
        ((EditText) contact.findViewById(R.id.edtMain)).setText("سلام & a=b");
        contact.findViewById(R.id.btnContact).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String[] address = mail.getDataString().split("\\?", 2);
        assertEquals("mailto:contact@app.example", address[0]);
        // The query part is parsed again under a dummy http URI only to reuse the decoding in
        // getQueryParameter.
        Uri query = Uri.parse("http://mail/?" + address[1]);
        assertEquals("آموزش صوتی قرآن", query.getQueryParameter("subject"));
        assertEquals("سلام & a=b", query.getQueryParameter("body"));

        // With activity checking on, no activity handles the mail intent, so the next click must
        // return without throwing and leave the screen open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contact.findViewById(R.id.btnContact).performClick();
        contact.findViewById(R.id.menuBtn).performClick();
        assertTrue(contact.isFinishing());
    }
}
