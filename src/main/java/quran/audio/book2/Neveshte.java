/*
 * Shows one text entry and plays its audio: onCreate reads the "id" extra, loads that row into the
 * static ketab map through sqdb, starts Neveshtservice, and abzarseda builds pakhsh, a static
 * MediaPlayer field of Neveshtservice, from the raw resource the row names. seekberooz then starts
 * a 100 ms loop that moves the seek bar and the time labels until onDestroy. The next and previous
 * buttons change safhe, reload ketab, rebuild the player and hook a completion listener that moves
 * on to the following entry by itself. ketab must be loaded before abzarseda, and abzarseda must
 * run before seekberooz, because it assigns the seekmus and pakhsh that seekberooz reads. The
 * current entry id is saved to preferences when the screen is left by either back path.
 */
package quran.audio.book2;

import static quran.audio.book2.Neveshtservice.makernotif;
import static quran.audio.book2.Neveshtservice.modirnotif;
import static quran.audio.book2.Neveshtservice.namayeshdoor;
import static quran.audio.book2.Neveshtservice.pakhsh;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnClickListener only for the play/pause button, which abzarseda wires to this
 * activity; every other button gets its own anonymous listener.
 */
public class Neveshte extends Activity implements OnClickListener {

	ImageView aghab, badi, ghabli, tekrar, sharebtn, backbtns, upbtns, seda;

	static ImageView pakhsh_btn;
	private TextView aghaz_txt, payan_txt;

	Intent services_intent;

	private Handler seekholder = new Handler();
	/**
	 * Skip distances for the forward and back buttons, in milliseconds (5000 ms = 5 s).
	 */
	private int seekuptime = 1000 * 5;
	private int seekbacktime = 1000 * 5;

	/**
	 * Current position and duration in milliseconds, held as double and cast back to long when
	 * formatted.
	 */
	private double aghaz_zaman = 0;
	private double payan_zaman = 0;

	private SharedPreferences shapre;
	String ghalam;
	Typeface myghalam;
	/**
	 * Text style read from the "Tanzimat" preferences: font size, extra line spacing, background
	 * colour and text colour.
	 */
	public int andaze, faza, rang, rangha;
	/**
	 * Id of the entry on screen; the previous button stops at 1 and the next button stops at the
	 * row count, so ids are treated as running from 1 up to that count.
	 */
	static int safhe;
	private SeekBar hajmseda = null;
	public static AudioManager modirseda;
	/**
	 * Row of the current entry; the keys read here are "name", "neveshteh", "fav", "save" and
	 * "id".
	 */
	public static HashMap<String, Object> ketab;
	private boolean hasttekrar = false;
	private boolean fullscreen = false;

	private float speed = 1;
	boolean lighter;

	public static dblite sqdb;

	static TextView onvan;
	static TextView textvi;
	static TextView mainmatn;

	public static SeekBar seekmus;
	static ImageView ghalb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neveshteh);

		// sqdb.baze() is called before each group of queries and sqdb.close() after it, both here
		// and in the button handlers.
		sqdb = new dblite(getBaseContext());

		// Notification posting needs a runtime grant only from API 33 on, so older versions skip
		// the request; 1 is the request code.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                // Permission is not granted, request it from the user
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.POST_NOTIFICATIONS
                }, 1);
            }}

		// The "id" extra must be a numeric string: a missing extras Bundle throws
		// NullPointerException, and a non-numeric value makes parseInt throw
		// NumberFormatException.
		Bundle extra = getIntent().getExtras();

		sqdb.baze();

		ketab = sqdb.getmatnmain(extra.getString("id"));

		safhe = Integer.parseInt(extra.getString("id"));

		onvan = (TextView) findViewById(R.id.txtonvani);
		aghaz_txt = (TextView) findViewById(R.id.stimetxt);
		payan_txt = (TextView) findViewById(R.id.ftimetxt);

		onvan.setText(ketab.get("name").toString());

		mainmatn = (TextView) findViewById(R.id.txtmtn);
		mainmatn.setText(ketab.get("neveshteh").toString());

		aghaznotif();

		abzarseda();

		// Row count, the upper bound for safhe; the listeners below capture it, so it is not
		// updated while the screen is open.
		long beshmar = sqdb.gettedad();

		sqdb.close();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		modirseda = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Must come after abzarseda, since it reads seekmus and pakhsh that abzarseda assigns.
		seekberooz();

		badi = (ImageView) findViewById(R.id.imgbadis);
		ghabli = (ImageView) findViewById(R.id.imgghabli);
		sharebtn = (ImageView) findViewById(R.id.imgshar);
		tekrar = (ImageView) findViewById(R.id.imgtekrari);
		aghab = (ImageView) findViewById(R.id.back);
		seda = (ImageView) findViewById(R.id.seda);

		tekrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looping is set on the current player, and abzarseda sets it on each new one. The
				// repeat icon reflects hasttekrar.
				if (hasttekrar) {
					hasttekrar = false;
					Toast.makeText(getApplicationContext(),
							"تکرار خاموش شد", Toast.LENGTH_SHORT).show();
					pakhsh.setLooping(false);
					tekrar.setImageResource(R.drawable.repeat);
				} else {
					hasttekrar = true;
					Toast.makeText(getApplicationContext(), "تکرار روشن شد",
							Toast.LENGTH_SHORT).show();
					pakhsh.setLooping(true);
					tekrar.setImageResource(R.drawable.repeaton);
				}
			}
		});

		ghalb = (ImageView) findViewById(R.id.ghalbaks);
		// The "fav" column holds a drawable resource id stored as text, so it is parsed straight
		// into an image resource.
		ghalb.setImageResource(Integer.parseInt(ketab.get("fav").toString()));

		ghalb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sqdb.baze();
				int id = Integer.parseInt(ketab.get("id").toString());
				// The current state is read from the database instead of the icon, 1 meaning
				// favourite; ketab is not refreshed here, but next and previous reload it from the
				// database.
				if (sqdb.getvazeghalb(id) == 1) {
					sqdb.tanzimvazeghalb(id, 0);
					ghalb.setImageResource(R.drawable.b_favnot);
					Toast.makeText(getApplicationContext(),
							"از لیست علاقه ها حذف شد", Toast.LENGTH_SHORT).show();
				} else {
					sqdb.tanzimvazeghalb(id, 1);
					ghalb.setImageResource(R.drawable.b_favone);
					Toast.makeText(getApplicationContext(),
							"به لیست علاقه ها اضافه شد", Toast.LENGTH_SHORT).show();
				}
				sqdb.close();
			}
		});

		sharebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int rawResId = getResources().getIdentifier(
						ketab.get("save").toString(), "raw", getPackageName());
				// The copy goes to the app's external files directory as save + ".mp3" and
				// overwrites any earlier copy of the same name.
				File audioFile = new File(getExternalFilesDir(null), ketab
						.get("save").toString()
						+ ".mp3");

				// Both streams are closed however the copy ends. A failed copy is not shared.
				try (InputStream inputStream = getResources().openRawResource(
							rawResId);
					FileOutputStream outputStream = new FileOutputStream(
							audioFile)) {

					byte[] buffer = new byte[1024];
					int length;
					// read returns -1 at end of stream, which ends the loop; each chunk of up to
					// 1024 bytes is written with its real length.
					while ((length = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, length);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"اشتراک گذاری صدا انجام نشد", Toast.LENGTH_SHORT).show();
					return;
				}

				// The authority string must match a FileProvider the app declares, or
				// getUriForFile throws IllegalArgumentException.
				Uri audioUri = FileProvider.getUriForFile(Neveshte.this,
						"quran.audio.book2.fileprovider", audioFile);


				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("audio/*");
				// Lets the receiving app read the content URI without holding storage permission.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
				} else {
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file://" + audioFile));
				}

				startActivity(Intent.createChooser(shareIntent,
						"اشتراک گذاری صدا"));
			}
		});

		badi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At the last id nothing changes; with 114 rows and safhe 114 only the toast
				// shows.
				if (safhe >= beshmar) {
					Toast.makeText(getApplicationContext(), "صوت آخر",
							Toast.LENGTH_SHORT).show();
				} else {
					// abzarseda releases the old player anyway; stopping here just ends sound at
					// once before the switch.
					if (pakhsh.isPlaying()) {
						pakhsh.stop();
						pakhsh.reset();
					}

					sqdb.baze();
					safhe++;
					ketab = sqdb.getmatnmain(safhe + "");
					onvan.setText(ketab.get("name").toString());
					mainmatn.setText(ketab.get("neveshteh").toString());

					textvi.setText("playing...");

					ghalb.setImageResource(Integer.parseInt(ketab.get("fav")
							.toString()));

					// Rebuilds pakhsh for the new ketab row, so it must follow the getmatnmain
					// call above.
					abzarseda();
					pakhsh.start();
					sqdb.close();
					// Auto-advance: when an entry ends, the next one is loaded and started. No
					// completion event comes while looping is on.
					pakhsh.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (safhe >= beshmar) {
							} else {
								pakhsh.reset();

								sqdb.baze();
								safhe++;
								ketab = sqdb.getmatnmain(safhe + "");
								onvan.setText(ketab.get("name").toString());
								mainmatn.setText(ketab.get("neveshteh")
										.toString());

								ghalb.setImageResource(Integer.parseInt(ketab
										.get("fav").toString()));

								abzarseda();
								pakhsh.start();

								sqdb.close();
							}
							// abzarseda made a new player object, so the listener is set on it
							// again; without this the chain would stop after one step.
							pakhsh.setOnCompletionListener(this);

						}
					});
				}
			}
		});

		ghabli.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Id 1 is the first entry, so from safhe 1 only the toast shows.
				if (safhe > 1) {
					if (pakhsh.isPlaying()) {
						pakhsh.stop();
						pakhsh.reset();
					}

					sqdb.baze();
					safhe--;
					ketab = sqdb.getmatnmain(safhe + "");
					onvan.setText(ketab.get("name").toString());
					mainmatn.setText(ketab.get("neveshteh").toString());

					textvi.setText("playing...");

					ghalb.setImageResource(Integer.parseInt(ketab.get("fav")
							.toString()));

					abzarseda();

					pakhsh.start();

					sqdb.close();

					pakhsh.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (safhe >= beshmar) {
							} else {
								pakhsh.reset();

								sqdb.baze();
								safhe++;
								ketab = sqdb.getmatnmain(safhe + "");
								onvan.setText(ketab.get("name").toString());
								mainmatn.setText(ketab.get("neveshteh")
										.toString());

								ghalb.setImageResource(Integer.parseInt(ketab
										.get("fav").toString()));

								abzarseda();
								pakhsh.start();

								sqdb.close();
								// Here the listener is set again only after a new player was made;
								// at the last entry the chain just ends.
								pakhsh.setOnCompletionListener(this);
							}

						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "صوت اول",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// These two bars are hidden in full-screen mode so the text fills the screen.
		final LinearLayout rtlabzar = (LinearLayout) findViewById(R.id.rtlabzar);
		final LinearLayout rtlmusp = (LinearLayout) findViewById(R.id.rtlmusp);

		ImageView size = (ImageView) findViewById(R.id.sizefull);

		size.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fullscreen) {
					fullscreen = false;
					Toast.makeText(getApplicationContext(),
							"از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();
					rtlabzar.setVisibility(View.VISIBLE);
					rtlmusp.setVisibility(View.VISIBLE);

					size.setImageResource(R.drawable.fullscreen);
				} else {
					fullscreen = true;
					Toast.makeText(getApplicationContext(), "تمام صفحه شد",
							Toast.LENGTH_SHORT).show();
					rtlabzar.setVisibility(View.GONE);
					rtlmusp.setVisibility(View.GONE);

					size.setImageResource(R.drawable.fullscreen_exit);
				}
			}
		});

		ImageView speed_n = (ImageView) findViewById(R.id.speed_n);

		speed_n.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap; below API 23 it is not shown, since
				// setPlaybackParams needs API 23.
				final Dialog dia = new Dialog(Neveshte.this,
						R.style.custom_popup);
				dia.setContentView(R.layout.speed);
				dia.setTitle("تنظیم سرعت");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					dia.show();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"ویژگی تنظیم سرعت در اندروید 6 به پایین پشتیبانی نمی شود",
							Toast.LENGTH_LONG).show();
				}
				RadioGroup rd = (RadioGroup) dia.findViewById(R.id.rdSpeed);
				rd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rd1) {
							Toast.makeText(getApplicationContext(),
									"سرعت فوق العاده آرام تنظیم شد",
									Toast.LENGTH_LONG).show();

							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								// Seven fixed speeds run from 0.49 to 1.55, with 1.0 as normal.
								// Each is applied at once to the current player, and abzarseda
								// applies it to each new one.
								speed = (float) 0.49;

								pakhsh.setPlaybackParams(pakhsh
										.getPlaybackParams().setSpeed(speed));
							}
						} else if (checkedId == R.id.rd2) {
							Toast.makeText(getApplicationContext(),
									"سرعت خیلی آرام تنظیم شد", Toast.LENGTH_LONG)
									.show();

							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								speed = (float) 0.69;

								pakhsh.setPlaybackParams(pakhsh
										.getPlaybackParams().setSpeed(speed));
							}
						} else if (checkedId == R.id.rd3) {
							Toast.makeText(getApplicationContext(),
									"سرعت آرام تنظیم شد", Toast.LENGTH_LONG)
									.show();

							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								speed = (float) 0.85;

								pakhsh.setPlaybackParams(pakhsh
										.getPlaybackParams().setSpeed(speed));
							}
						} else if (checkedId == R.id.rd4) {
							Toast.makeText(getApplicationContext(),
									"سرعت معمولی تنظیم شد", Toast.LENGTH_LONG)
									.show();

							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								speed = (float) 1.0;

								pakhsh.setPlaybackParams(pakhsh
										.getPlaybackParams().setSpeed(speed));
							}
						} else if (checkedId == R.id.rd5) {
							Toast.makeText(getApplicationContext(),
									"سرعت سریع تنظیم شد", Toast.LENGTH_LONG)
									.show();

							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								speed = (float) 1.15;

								pakhsh.setPlaybackParams(pakhsh
										.getPlaybackParams().setSpeed(speed));
							}
						} else if (checkedId == R.id.rd6) {
							Toast.makeText(getApplicationContext(),
									"سرعت خیلی سریع تنظیم شد", Toast.LENGTH_LONG)
									.show();

							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								speed = (float) 1.32;

								pakhsh.setPlaybackParams(pakhsh
										.getPlaybackParams().setSpeed(speed));
							}
						} else if (checkedId == R.id.rd7) {
							Toast.makeText(getApplicationContext(),
									"سرعت فوق العاده سریع تنظیم شد",
									Toast.LENGTH_LONG).show();

							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								speed = (float) 1.55;

								pakhsh.setPlaybackParams(pakhsh
										.getPlaybackParams().setSpeed(speed));
							}
						}
					}
				});
			}
		});

		textvi = (TextView) findViewById(R.id.vazetxts);

		// Only the status label or the play button icon is set from this setting; no playback call
		// is made here.
		boolean isauto = Tanzimat.isAuto(getApplicationContext());
		if (isauto) {
			textvi.setText("playing...");
		} else {
			pakhsh_btn.setImageResource(R.drawable.imbtn_pause);
		}

		shapre = getApplicationContext().getSharedPreferences("Tanzimat", MODE_PRIVATE);
		// Default font is OsmanTaha, loaded from the asset of that name plus ".ttf".
		ghalam = shapre.getString("ghalam?", "OsmanTaha");
		myghalam = Typeface.createFromAsset(getAssets(), ghalam + ".ttf");
		andaze = shapre.getInt("andaze", 20);
		faza = shapre.getInt("faza", 1);
		rang = shapre.getInt("rang", Color.rgb(238, 247, 254));
		rangha = shapre.getInt("rangha", Color.BLACK);

		mainmatn.setTextSize(andaze);
		// Line height is the font's height times 1.3 plus faza extra pixels.
		mainmatn.setLineSpacing(faza, 1.3f);
		mainmatn.setTypeface(myghalam);
		mainmatn.setTextColor(rangha);
		mainmatn.setBackgroundColor(rang);

		// Keeps the screen on while this window is shown; the default is on.
		lighter = shapre.getBoolean("lighter?", true);
		if (lighter == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		aghab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores safhe as a string under "lasthezb"; commit writes it synchronously before
				// finish, matching onBackPressed.
				SharedPreferences shas = getSharedPreferences("lastpos", MODE_PRIVATE);
				SharedPreferences.Editor edd = shas.edit();
				edd.putString("lasthezb", safhe + "");
				edd.commit();

				finish();
			}
		});

		seda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initControls();
			}

		});

		backbtns = (ImageView) findViewById(R.id.imgaghabs);
		backbtns.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int temp = pakhsh.getCurrentPosition();

				// Rewinds 5000 ms, clamped at the start: 12000 goes to 7000, 3000 goes to 0.
				if ((temp - seekbacktime) >= 0) {
					pakhsh.seekTo(temp - seekbacktime);
				} else {
					pakhsh.seekTo(0);
				}
			}
		});

		upbtns = (ImageView) findViewById(R.id.imgjolo);
		upbtns.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int temp = pakhsh.getCurrentPosition();
				// Forwards 5000 ms, clamped at the duration: with 60000 ms total, 58000 goes to
				// 60000.
				if ((temp + seekuptime) <= pakhsh.getDuration()) {
					pakhsh.seekTo(temp + seekuptime);
				} else {
					pakhsh.seekTo(pakhsh.getDuration());
				}

			}
		});
	}

	public void aghaznotif() {
		// Sends the "startforeground" action to Neveshtservice; startService only queues it, so
		// the service runs after this returns.
		services_intent = new Intent(this, Neveshtservice.class);
		services_intent.setAction("startforeground");
		startService(services_intent);
	}

	/**
	 * Opens a volume dialog whose bar spans the music stream's full range and starts at its
	 * current level.
	 */
	private void initControls() {
		final Dialog dialog = new Dialog(this, R.style.custom_popup);
		dialog.setContentView(R.layout.sedas);
		dialog.setTitle("تنظیم صدا");

		dialog.show();

		try {
			hajmseda = (SeekBar) dialog.findViewById(R.id.seekvolum);
			hajmseda.setMax(modirseda
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			hajmseda.setProgress(modirseda
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			hajmseda.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
											  boolean fromUser) {
					// Flags 0 change the level without showing the system volume panel; this fires
					// for programmatic changes as well as drags.
					modirseda.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
							0);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void abzarseda() {
		// Looked up again on each call; seekberooz and the refresh loop read this static field.
		seekmus = (SeekBar) findViewById(R.id.seekmusp);

		// Resolves the raw resource named by ketab "save" into its id.
		int rawResId = getResources().getIdentifier(ketab.get("save").toString(),
				"raw", getPackageName());

		// Every call releases the shared static pakhsh and replaces it with a new player built
		// from the raw resource named by ketab "save", so ketab must already hold the wanted
		// entry. The new player keeps the repeat and the speed picked on this screen; a picked
		// speed is set only when it is not 1, since setting one also starts a prepared player.
		// seekmus's max is the duration in milliseconds, so seek-bar progress is in milliseconds too.
		if (pakhsh != null) {
			pakhsh.release();
		}
		pakhsh = MediaPlayer.create(Neveshte.this, rawResId);
		pakhsh.setLooping(hasttekrar);
		if (speed != 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pakhsh.setPlaybackParams(pakhsh.getPlaybackParams().setSpeed(speed));
		}

		pakhsh_btn = (ImageView) findViewById(R.id.imgptv);
		// Bar max is the new track's duration, so switching entries rescales it.
		seekmus.setMax(pakhsh.getDuration());

		// Taps on the play button reach this activity's onClick.
		pakhsh_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		TextView textinfo = (TextView) findViewById(R.id.vazetxts);
		if (v.getId() == R.id.imgptv) {
			if (pakhsh.isPlaying()) {
				pakhsh.pause();

				// The icon shows the current state, not the action: bt_pause while paused, bt_play
				// while playing.
				pakhsh_btn.setImageResource(R.drawable.bt_pause);
				namayeshdoor.setImageViewResource(R.id.payamptv, R.drawable.npauz);
				modirnotif.notify(1, makernotif.build());

				textinfo.setText("pause");
			} else {
				pakhsh.start();

				pakhsh_btn.setImageResource(R.drawable.bt_play);
				namayeshdoor.setImageViewResource(R.id.payamptv, R.drawable.nplay);
				modirnotif.notify(1, makernotif.build());

				textinfo.setText("playing...");
			}
		}
	}

	/**
	 * Runs every 100 ms: seekberooz posts this runnable again, and this runnable calls seekberooz,
	 * until onDestroy removes it. Each pass refreshes both time labels. For 125000 ms,
	 * toMinutes gives 2 and 125 - 120 gives 5, so the label shows "2 : 5 " with no zero padding.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {

			seekberooz();

			// Read again on each pass, so a rebuilt player is picked up within 100 ms.
			payan_zaman = pakhsh.getDuration();
			aghaz_zaman = pakhsh.getCurrentPosition();

			payan_txt.setText(String.format(
					"%d : %d ",
					TimeUnit.MILLISECONDS.toMinutes((long) payan_zaman),
					TimeUnit.MILLISECONDS.toSeconds((long) payan_zaman)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
							.toMinutes((long) payan_zaman))));

			aghaz_txt.setText(String.format(
					"%d : %d ",
					TimeUnit.MILLISECONDS.toMinutes((long) aghaz_zaman),
					TimeUnit.MILLISECONDS.toSeconds((long) aghaz_zaman)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
							.toMinutes((long) aghaz_zaman))));
		}
	};

	public void seekberooz() {
		// Progress is in milliseconds because abzarseda set the bar's max to the duration.
		seekmus.setProgress(pakhsh.getCurrentPosition());
		// Schedules the next pass; together with run calling back here this loops about ten times
		// a second.
		seekholder.postDelayed(run, 100);

		// The listener is set again on every pass; it is replaced, not added to.
		seekmus.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Only drags by the user seek, so the loop's own setProgress calls do not move
				// playback.
				if (fromUser) {
					pakhsh.seekTo(progress);
					seekBar.setProgress(progress);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stopping the service later sets pakhsh to null, which this loop must no longer read.
		seekholder.removeCallbacks(run);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Same save as the back button in the header: the current id under "lasthezb" in
		// "lastpos", written before finishing.
		SharedPreferences shas = getSharedPreferences("lastpos", MODE_PRIVATE);
		SharedPreferences.Editor edd = shas.edit();
		edd.putString("lasthezb", safhe + "");
		edd.commit();

		finish();
	}

}
