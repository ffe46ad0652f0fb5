/*
 * Shows a settings screen whose sample text previews the chosen font, text size, line spacing,
 * text colour and background colour as the user changes them. The values are loaded from the
 * "Tanzimat" preferences in onCreate, held in fields while the screen is open, and written back in
 * onPause. The auto-play flag is the exception: it lives in its own preferences file and is saved
 * on every click through setAuto, which other screens can also call statically with isAuto. A
 * reset button puts every control back to its built-in default.
 */
package quran.audio.book2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Tanzimat extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tanzimate);
        
        azmoon=(TextView)findViewById(R.id.txttanzimat);
		seekandaze=(SeekBar)findViewById(R.id.seeksizeset);
		seekfaza=(SeekBar)findViewById(R.id.seekfazaset);
        
        shapre = getSharedPreferences("Tanzimat",MODE_PRIVATE);
        
		autoPlay=(TextView)findViewById(R.id.autoPlay);
		// This listener reads checkAuto only when clicked, by which time the assignment below has
		// run.
		autoPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				checkAuto.toggle();
				setAuto(getApplicationContext(),checkAuto.isChecked());
			}
		});
		
		checkAuto=(CheckBox)findViewById(R.id.checkAuto);
		checkAuto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				setAuto(getApplicationContext(),checkAuto.isChecked());
			}
		});
		// isAuto returns true when nothing has been saved yet, so the box starts checked on first
		// use.
		checkAuto.setChecked(isAuto(getApplicationContext()));
		
		final Spinner ghamalsp=(Spinner)findViewById(R.id.spinsett);		      
		ghamalsp.setOnItemSelectedListener(new moredlst());
		
		// The stored name is also the asset file name without ".ttf", so "OsmanTaha" loads
		// OsmanTaha.ttf.
		ghalam= shapre.getString("ghalam?","OsmanTaha");
		myghalam=Typeface.createFromAsset(getAssets(), ghalam+".ttf");
		
		// Positions 0 to 3 must match the spinner's item order, because onItemSelected reloads the
		// font from the text of the selected item. A name that matches none of these leaves the
		// selection unchanged.
		if (ghalam.equals("OsmanTaha")) {ghamalsp.setSelection(0);}
		else if (ghalam.equals("Yekan")) {ghamalsp.setSelection(1);} 
		else if (ghalam.equals("Iransans")) {ghamalsp.setSelection(2);} 
		else if (ghalam.equals("Koodak")) {ghamalsp.setSelection(3);}
		azmoon.setTypeface(myghalam);
		
		final ImageView lightimg=(ImageView)findViewById(R.id.norsetimg);
		// The flag is only toggled and shown here; onPause persists it.
		lighter = shapre.getBoolean("lighter?", true);
		if (lighter==false) {lightimg.setImageResource(R.drawable.off);}
		lightimg.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (lighter==true)
				{
					lighter=false;
					lightimg.setImageResource(R.drawable.off);
					Toast.makeText(getBaseContext(), "نور صفحه پس از مدتی خاموش میگردد", Toast.LENGTH_SHORT).show();
				}else
				{
					lighter=true;
					lightimg.setImageResource(R.drawable.onn);
					Toast.makeText(getBaseContext(), "نور صفحه روشن میماند", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		txtbg=(TextView)findViewById(R.id.txtsetpass);
		txtbg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupbg(true);
			}
		});
		
		colortxt=(TextView)findViewById(R.id.txtsetcolor);
		colortxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupcolor(true);
			}
		});
		
		// Progress is set before the listener is attached, so the preview is sized directly on
		// this line and not through the callback.
		int andazetxt=shapre.getInt("andaze", 20);
		azmoon.setTextSize(andazetxt);
		seekandaze.setProgress(andazetxt);
				
		int fahselha=shapre.getInt("faza", 1);
		// Progress is used as extra line spacing in pixels with a multiplier of 1, so the default
		// 1 adds one pixel between lines.
		azmoon.setLineSpacing(fahselha, 1);
		seekfaza.setProgress(fahselha);
		seekfaza.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser) 
			{
				azmoon.setLineSpacing(progres, 1);
			}
		});
		
		seekandaze.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser) 
			{
				azmoon.setTextSize(progres);
			}
		});
		
		// These assignments replace the static initial values, so the colour dialogs always open
		// on the saved or default colour.
		rang = shapre.getInt("rang", Color.rgb(238, 247, 254));
		rangha = shapre.getInt("rangha", Color.BLACK);
		azmoon.setTextColor(rangha);
		azmoon.setBackgroundColor(rang);
		
		Button bazpish=(Button)findViewById(R.id.btndefset);
		bazpish.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Toast.makeText(getApplicationContext(),"به تنظیمات پیشفرض بازگردانده شد",Toast.LENGTH_LONG).show();
				rang=shapre.getInt("#e7f8ff", Color.rgb(238, 247, 254));
				rangha=shapre.getInt("#000000", Color.BLACK);
				// setChecked does not fire the click listener, so the auto flag is also written to
				// its preferences here.
				checkAuto.setChecked(true);
				
				SharedPreferences.Editor editor = getSharedPreferences(Auto, MODE_PRIVATE).edit();
				editor.putBoolean(showAuto, true);
				editor.commit();
				
				int andaze=shapre.getInt("20", 20);
				// setProgress fires the seek bar listeners only when the value changes, so the
				// preview is also updated directly below.
				seekandaze.setProgress(andaze);
				
				int faza=shapre.getInt("1", 1);
				seekfaza.setProgress(faza);
				
				ghalam= shapre.getString("OsmanTaha","OsmanTaha");
				myghalam=Typeface.createFromAsset(getAssets(), ghalam+".ttf");
				azmoon.setTypeface(myghalam);
				azmoon.setLineSpacing(faza, 1);
				azmoon.setTextSize(andaze);
				azmoon.setTextColor(rangha);
				azmoon.setBackgroundColor(rang);
				// Selecting position 0 fires onItemSelected, which loads the font named by the
				// first spinner item.
				ghamalsp.setSelection(0);
			}
		});

		ImageView backicone=(ImageView)findViewById(R.id.backicot);
    		backicone.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				Tanzimat.this.finish();		
    			}
    		});
		
	}
	
	boolean lighter;
	private TextView azmoon,autoPlay;
	private SharedPreferences shapre;
	private SeekBar seekandaze,seekfaza;
    String ghalam;
    Typeface myghalam;
	
    TextView txtbg,colortxt;
	/**
	 * Both colours are static, so they are shared by every instance of this screen, and onPause
	 * saves whatever the last dialog chose.
	 */
	static int rang=0xffffff00;
	static int rangha=0xffffff00;
	
	/**
	 * The picker opens on the current background colour; OK updates the field and the preview,
	 * while cancel changes nothing.
	 */
	void popupbg(boolean supportsAlpha)
	{
	    AmbilWarnaDialog dialog = new AmbilWarnaDialog(Tanzimat.this, rang,supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
	        @Override
	        public void onOk(AmbilWarnaDialog dialog, int rangebg) {
	        	Toast.makeText(getApplicationContext(), "پس زمینه تغییر کرد",Toast.LENGTH_SHORT).show();
	            rang=rangebg;
	            azmoon.setBackgroundColor(rangebg);
	        }
	        @Override
	        public void onCancel(AmbilWarnaDialog dialog) {
	        	Toast.makeText(getApplicationContext(), "لغو",Toast.LENGTH_SHORT).show();
	        }
	    });
	    dialog.show();
	}
	
	/**
	 * Works the same way as popupbg, but for the text colour held in rangha.
	 */
	void popupcolor(boolean supportsAlpha)
	{
	    AmbilWarnaDialog dialog = new AmbilWarnaDialog(Tanzimat.this, rangha,supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
	        @Override
	        public void onOk(AmbilWarnaDialog dialog, int colorcolor) {
	        	Toast.makeText(getApplicationContext(), "رنگ قلم متن تغییر کرد",Toast.LENGTH_SHORT).show();
	            rangha=colorcolor;
	            azmoon.setTextColor(colorcolor);
	        }
	        @Override
	        public void onCancel(AmbilWarnaDialog dialog) {
	        	Toast.makeText(getApplicationContext(), "لغو",Toast.LENGTH_SHORT).show();
	        }
	    });
	    dialog.show();
	}

	public class moredlst implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The item text is used as the asset name, so each spinner entry needs a matching .ttf
			// file in assets.
			ghalam = parent.getItemAtPosition(position).toString();
			myghalam=Typeface.createFromAsset(getAssets(), ghalam+".ttf");
			azmoon.setTypeface(myghalam);
			}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}
	//autoPlay
	private static final String Auto="automatic";
	private static final String showAuto="showAuto";
	CheckBox checkAuto;
	
	/**
	 * commit writes the value synchronously, so a later isAuto call sees it at once.
	 */
	public static void setAuto(Context context,boolean value){
		SharedPreferences.Editor editor = context.getSharedPreferences(Auto, MODE_PRIVATE).edit();
		editor.putBoolean(showAuto, value);
		editor.commit();
	};
	public static boolean isAuto(Context context){
		SharedPreferences prefs = context.getSharedPreferences(Auto, MODE_PRIVATE);
		return prefs.getBoolean(showAuto, true);
	};
	
	@Override
	protected void onPause()
	{
		// Saving on pause also catches changes from the dialogs and seek bars, which are only held
		// in fields until now.
		super.onPause();
		
		shapre = getSharedPreferences("Tanzimat",MODE_PRIVATE);
		SharedPreferences.Editor editor = shapre.edit();
		editor.putInt("rang",Tanzimat.rang);
		editor.putInt("rangha",Tanzimat.rangha);
		editor.putString("ghalam?", ghalam);
		editor.putBoolean("lighter?", lighter);
		editor.putInt("andaze", seekandaze.getProgress());
		editor.putInt("faza", seekfaza.getProgress());
		editor.commit();
	}

}
