/*
 * Shows the rows of dblite.gettblcase as an animated list and opens the tapped row's id in
 * Neveshte, stopping the playback service first if it is active. Each row animates as it is bound,
 * with the direction picked by comparing its position to the last bound one, while a layout
 * animation staggers the rows on first layout. Rows alternate backgrounds, the keep-screen-on
 * setting is applied during binding, and a banner ad is loaded.
 */
package quran.audio.book2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;

import com.adivery.sdk.AdiveryBannerAdView;

import java.util.HashMap;
import java.util.List;

public class Listitem extends Activity {
    boolean lighter;
    private ListView contentlst;
    private dblite sqdb;
    private List<HashMap<String, Object>> ketab_lst;
    /**
     * Holds the position of the last bound row, and starting at -1 makes the first bind, position
     * 0, count as moving down the list.
     */
    private int lastPosition = -1;
    private SharedPreferences shapre;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmored);

        contentlst = (ListView) findViewById(R.id.lstlist);
        sqdb = new dblite(getBaseContext());
        sqdb.baze();
        ketab_lst = sqdb.gettblcase();

        String[] from = {"name"};
        int[] to = {R.id.txtlst};

        ListAdapter adapter = new SimpleAdapter(getBaseContext(), ketab_lst, R.layout.moredlst, from, to) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // A row bound at a higher position than the previous one uses upfrombottom and any
                // other uses downfromtop. For example, after row 7, binding row 8 rises from below
                // while binding row 3 drops from above.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), (position > lastPosition) ? R.anim.upfrombottom : R.anim.downfromtop);
                view.startAnimation(animation);
                lastPosition = position;

                // The setting is read on each bind and defaults to true, so the screen is kept on
                // unless "lighter?" was saved as false.
                shapre = getApplicationContext().getSharedPreferences("Tanzimat", MODE_PRIVATE);
                lighter = shapre.getBoolean("lighter?", true);
                if (lighter == true) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // Even positions use lstone and odd ones lsttwo, alternating down the list.
                if (position % 2 == 0) {
                    view.setBackgroundResource(R.drawable.lstone);
                } else {
                    view.setBackgroundResource(R.drawable.lsttwo);
                }

                return view;
            }
        };
        contentlst.setAdapter(adapter);
        // The adapter already holds the list in memory, so the database can be closed right after
        // it is attached.
        sqdb.close();

        // The set shares one interpolator across its animations. Over 100 ms each row fades from
        // invisible to opaque and slides down from one row height above into place.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
        contentlst.setLayoutAnimation(controller);

        contentlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-null Neveshtservice.pakhsh means playback is active, so the service is
                // stopped before the new entry opens.
                if (Neveshtservice.pakhsh != null) {
                    Intent pakhshservice = new Intent(getApplicationContext(), Neveshtservice.class);
                    stopService(pakhshservice);
                }

                Intent intent = new Intent(getBaseContext(), Neveshte.class);
                // The map value under "id" is an Object and is sent in its string form.
                intent.putExtra("id", ketab_lst.get(position).get("id").toString());
                startActivity(intent);

            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.menuback);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        AdiveryBannerAdView bannerAdview = findViewById(R.id.banner_ad);
        bannerAdview.loadAd();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
