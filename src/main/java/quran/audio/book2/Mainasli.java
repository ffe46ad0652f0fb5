/*
 * Home screen where a six-tile grid and a side drawer both lead to the other activities, store
 * pages and sharing, while Adivery interstitial and banner ads are prepared and shown. The grid
 * handler and selectitem share one interstitial placement and show it after opening a reading
 * screen, only when Adivery reports it loaded. SharedPreferences record whether the app has
 * launched before, which gates a one-time guide popup, and supply the last read id for the resume
 * tile. Back opens an exit dialog instead of leaving directly.
 */
package quran.audio.book2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryBannerAdView;

public class Mainasli extends Activity implements Animation.AnimationListener {
    /**
     * Placement key used to prepare the interstitial in onCreate and to check and show it on
     * navigation.
     */
    private final String interAdv= "YOUR_ADIVERY_INTERSTITIAL_PLACEMENT_ID";

    GridView shabake;
    Animation bozorgan;

    /**
     * Both arrays go to Sefareshgrid and must keep the same length and order as the position
     * checks 0 to 5 in the grid click handler.
     */
    String net[] = {"لیست دروس", "تنظیمات", "علاقه مندی ها", "آخرین مطالعه", "توضیحات", "دیگر برنامه ها"};
    int[] imgcode = {R.drawable.imusical, R.drawable.isettings, R.drawable.iheart, R.drawable.c_last,
            R.drawable.ihelp, R.drawable.c_apps};

    private DrawerLayout mDrawerLayout;
    /**
     * Parallel arrays indexed by the same position in MyAdapter.getView, so they need equal
     * length; getCount returns titles.length.
     */
    String[] titles;
    int[] images;
    private boolean launchedBefore;
    String version;
    public static final String first_key = "this_is_firt_key";
    public static final String bool_key = "this_is_my_key_bool";

    /**
     * Starts null and serves only as the default when reading the stored "lasthezb" value.
     */
    private String lastHezb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asli);

        Sefareshgrid shabhaset = new Sefareshgrid(this, net, imgcode);
        shabake = (GridView) findViewById(R.id.shabake);
        shabake.setAdapter(shabhaset);

        // Preparing here gives the interstitial time to load before a tile or drawer item checks
        // isLoaded.
        Adivery.prepareInterstitialAd(this,interAdv);
        shabake.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent intent = new Intent(Mainasli.this, Listitem.class);
                    startActivity(intent);
                    // The ad is shown after the new activity starts, and only when it is loaded;
                    // otherwise navigation proceeds without it.
                    if (Adivery.isLoaded(interAdv)) {
                        Adivery.showAd(interAdv);
                    }
                } else if (position == 1) {
                    Intent intent = new Intent(Mainasli.this, Tanzimat.class);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(Mainasli.this, Listfav.class);
                    startActivity(intent);
                } else if (position == 3) {
                    SharedPreferences lastpos = getSharedPreferences("lastpos", MODE_PRIVATE);
                    // The default is lastHezb, which stays null until a stored value has been read
                    // once, so with nothing saved the toast is shown instead of opening Neveshte.
                    if (lastpos.getString("lasthezb", lastHezb) != null) {
                        if (Neveshtservice.pakhsh != null) {
                            Intent pakhshservice = new Intent(getApplicationContext(), Neveshtservice.class);
                            stopService(pakhshservice);
                        }
                        lastHezb = lastpos.getString("lasthezb", lastHezb);
                        Intent intent = new Intent(getBaseContext(), Neveshte.class);
                        intent.putExtra("id", lastHezb);
                        startActivity(intent);
                        if (Adivery.isLoaded(interAdv)) {
                            Adivery.showAd(interAdv);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "هنوز هیچ مطالعه ای انجام نشده است", Toast.LENGTH_LONG).show();
                    }
                } else if (position == 4) {
                    Intent intent = new Intent(Mainasli.this, Guide.class);
                    startActivity(intent);
                } else if (position == 5) {
                    Intent intent = new Intent(Mainasli.this, Aboutus.class);
                    startActivity(intent);
                }

            }
        });


        ListView listView = (ListView) findViewById(R.id.listView);
        LayoutInflater inflater = this.getLayoutInflater();
        // The header is added before setAdapter and is not selectable. It takes list position 0,
        // so the seven drawer rows reach selectitem as positions 1 to 7.
        listView.addHeaderView(inflater.inflate(R.layout.navsar, listView, false), null, false);

        images = new int[]{R.drawable.i1,
                R.drawable.d_quran,
                R.drawable.i4, R.drawable.i5,
                R.drawable.mail, R.drawable.m_exit, R.drawable.dversion};
        // If the lookup fails, version stays null and the last drawer title gets "null" appended
        // by string concatenation.
        try {
            version = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        titles = new String[]{"لیست دروس", "قرآن کامل", "اشتراک گذاری", "ثبت نظر",
                "تماس با ما", "خروج", "نسخه " + version};

        // MyAdapter is created only after titles and images are assigned, because getCount and
        // getView read them directly.
        listView.setAdapter(new MyAdapter(getApplicationContext()));
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        listView.setOnItemClickListener(new DrawerItemClickListener());

        ImageView imageView = (ImageView) findViewById(R.id.menunavi);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gravity.END opens the drawer from the trailing edge: the right in left-to-right
                // layouts and the left in right-to-left ones.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        // Show the guide popup only on the first launch
        SharedPreferences pref = getSharedPreferences(first_key, MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // bool_key defaults to false, so only a run before it has been saved as true shows the
        // popup. commit writes synchronously before the dialog is built.
        launchedBefore = pref.getBoolean(bool_key, false);
        if (!launchedBefore) {
            edit.putBoolean(bool_key, true).commit();

            final Dialog popup = new Dialog(this, R.style.custom_popup);
            popup.setContentView(R.layout.avalpage);
            popup.setTitle("راهنمای برنامه");

            popup.show();
            // The button is looked up on the dialog, not the activity, because it belongs to the
            // popup's layout.
            Button btnaval = (Button) popup.findViewById(R.id.btnaval);
            btnaval.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popup.cancel();
                }
            });
        }

        AdiveryBannerAdView bannerAdview = findViewById(R.id.banner_ad);
        bannerAdview.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always opens the confirmation dialog.
        backButtonHandler();
    }

    public void backButtonHandler() {
        // Builds a new dialog on every call. Yes finishes the activity, no cancels the dialog, and
        // the third button opens this app's page in the store app, falling back to the store's web
        // page. The third button plays the bozorg animation once the dialog is shown.
        final Dialog dia = new Dialog(this, R.style.custom_popup);
        dia.setContentView(R.layout.dlkhoroj);
        dia.setTitle("آیا مایل به خروج هستید؟");
        dia.show();
        Button btnno = (Button) dia.findViewById(R.id.btnoo);
        Button btnyes = (Button) dia.findViewById(R.id.btyess);
        Button btnanim = (Button) dia.findViewById(R.id.btanimm);
        bozorgan = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bozorg);
        btnyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();

            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dia.cancel();
            }
        });
        btnanim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/" + getPackageName())));
                }
                dia.cancel();
            }
        });
        btnanim.startAnimation(bozorgan);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Passes the raw list position, which counts the header, straight to selectitem.
     */
    private class DrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            selectitem(position);

        }

    }

    private class MyAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        /**
         * The inflater comes from the context given, which is the application context in onCreate.
         */
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered. Reused views just get their
            // text and icon replaced; for example, position 6 shows the version title with the
            // dversion icon.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.lstkesho, null);

            }
            TextView title = (TextView) convertView.findViewById(R.id.list_text);
            ImageView image = (ImageView) convertView.findViewById(R.id.list_image);
            title.setText(titles[position]);
            image.setImageResource(images[position]);


            return convertView;
        }

    }

    // Position 0 is the drawer header
    private void selectitem(int position) {

        // Cases follow titles shifted by one for the header: 1 opens Listitem, 2 another app's
        // store page, 3 a share chooser, 4 this app's store page, 5 Contact and 6 exit. Position
        // 7, the version row, falls to default and does nothing.
        switch (position) {
            case 1: {
                Intent intent = new Intent(Mainasli.this, Listitem.class);
                startActivity(intent);
                if (Adivery.isLoaded(interAdv)) {
                    Adivery.showAd(interAdv);
                }
                mDrawerLayout.closeDrawers();
                break;
            }
            case 2:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("bazaar://details?id=tartilquran.parhizgar.amoozesh3"));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/" + "tartilquran.parhizgar.amoozesh3")));
                }
                mDrawerLayout.closeDrawers();

                break;
            case 3:
                // The shared text carries the app name and a web store link built from this
                // package name.
                String share = "https://cafebazaar.ir/app/" + getPackageName();
                Intent sharin = new Intent(android.content.Intent.ACTION_SEND);
                sharin.setType("text/plain");
                sharin.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharin.putExtra(android.content.Intent.EXTRA_TEXT, "برنامه " + getString(R.string.app_name) + " را از لینک زیر دریافت کنید:\n" + share);
                // createChooser asks the user to pick a target every time instead of using a saved
                // default.
                startActivity(Intent.createChooser(sharin, "اشتراک گذاری با"));
                mDrawerLayout.closeDrawers();
                break;
            case 4:
                try {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/" + getPackageName())));
                }
                mDrawerLayout.closeDrawers();
                break;
            case 5:
                Intent intent1 = new Intent(Mainasli.this, Contact.class);
                startActivity(intent1);
                mDrawerLayout.closeDrawers();
                break;
            case 6:
                // finish() only schedules the activity's end, so the service stop and drawer close
                // that follow still run.
                finish();
                if (Neveshtservice.pakhsh != null) {
                    Intent pakhshservice = new Intent(getApplicationContext(), Neveshtservice.class);
                    stopService(pakhshservice);
                }
                mDrawerLayout.closeDrawers();
                break;

            default:
                break;
        }
    }

}
