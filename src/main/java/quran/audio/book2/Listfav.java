/*
 * Lists the rows returned by dblite.gettblghalb and opens the tapped one in Neveshte, stopping the
 * playback service first if it is active. Each row is a map whose "name" key fills the row text
 * and whose "id" key is passed on as an intent extra. Rows alternate between two backgrounds, the
 * keep-screen-on setting is applied while binding, and a banner ad loads at the end of onCreate.
 */
package quran.audio.book2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;

import com.adivery.sdk.AdiveryBannerAdView;

import java.util.HashMap;
import java.util.List;

public class Listfav extends Activity {

    boolean lighter;
    private ListView favlst;
    private SharedPreferences shapre;
    private dblite sqdb;
    private List<HashMap<String, Object>> favor_lst;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.listfav);

        favlst = (ListView) findViewById(R.id.lstghalb);
        sqdb = new dblite(getBaseContext());
        // baze() runs before the query, and the list is read only once here, so it is not reloaded
        // anywhere in this class.
        sqdb.baze();
        favor_lst = sqdb.gettblghalb();

        String[] from = {"name"};
        int[] to = {R.id.txtlst};

        ListAdapter adapter = new SimpleAdapter(getBaseContext(), favor_lst, R.layout.moredlst, from, to) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // The "lighter?" setting in the "Tanzimat" store is read for every row bound and
                // defaults to true, so the window keeps the screen on once any row is shown while
                // the setting is on or was never saved.
                shapre = getApplicationContext().getSharedPreferences("Tanzimat", MODE_PRIVATE);
                lighter = shapre.getBoolean("lighter?", true);
                if (lighter == true) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // Even positions get lstone and odd ones lsttwo, so rows 0, 2 and 4 share one
                // background and rows 1 and 3 the other.
                if (position % 2 == 0) {
                    view.setBackgroundResource(R.drawable.lstone);
                } else {
                    view.setBackgroundResource(R.drawable.lsttwo);
                }

                return view;
            }
        };
        favlst.setAdapter(adapter);
        // Closing the database after setAdapter works because the adapter holds the in-memory list
        // of maps, not a cursor.
        sqdb.close();

        favlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-null Neveshtservice.pakhsh is the sign that playback is running, and the
                // service is stopped before another entry is opened.
                if (Neveshtservice.pakhsh != null) {
                    Intent pakhshservice = new Intent(getApplicationContext(), Neveshtservice.class);
                    stopService(pakhshservice);
                }

                Intent intent = new Intent(getBaseContext(), Neveshte.class);
                // The id is stored in the map as an Object and sent under "id" in its string form.
                intent.putExtra("id", favor_lst.get(position).get("id").toString());
                startActivity(intent);
            }
        });

        ImageView menubacc = (ImageView) findViewById(R.id.menubacc);
        menubacc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        AdiveryBannerAdView bannerAdview = findViewById(R.id.banner_ad);
        bannerAdview.loadAd();
    }

}
