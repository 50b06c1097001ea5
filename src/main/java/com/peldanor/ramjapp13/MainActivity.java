/*
 * Plays a chant through the bound PlayAudio service while an image slider advances by itself and
 * labels show elapsed time, total time and loop count. onCreate picks the images from the "ID"
 * extra, loads quotes for the "EXTRA_SESSION_ID" key from an asset JSON file, binds the service
 * and starts the story named by "storynumber". startPlayback starts the service with a track index
 * and repeat count and schedules updateTask and slideTask on the shared handler. stopPlayback
 * clears that handler, unbinds and stops the service. audioService is set only while connected, so
 * the update task, call listener and seek handler check it for null.
 */
package com.peldanor.ramjapp13;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.peldanor.ramjapp13.adapter.ImagePagerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener,
		SeekBar.OnSeekBarChangeListener {
	MainActivity activity;
	public InterstitialAd interstitialAd;
	private SeekBar playbackSeekBar;
	private Button playPauseButton;
	/**
	 * Set as soon as bindService is called, not when the connection arrives, and it guards
	 * unbindService so that call only follows a bind.
	 */
	private boolean serviceBound = false;
	private PlayAudio audioService;
	/**
	 * Carries both updateTask and slideTask, so one removeCallbacksAndMessages(null) in
	 * stopPlayback cancels both.
	 */
	private Handler handler = new Handler();
	Handler uiHandler = new Handler();
	private int initialDelayMs = 5000;
	private int defaultDelayMs = 5000;
	private double currentPosition = 0, duration = 0;
	private boolean paused = false;
	/**
	 * storyNumber 0, 1 or 2 picks the track sent to the service; slideDelayMs is the pause between
	 * slides.
	 */
	int storyNumber, slideDelayMs = 4000;
	SharedPreferences prefs;
	PhoneStateListener phoneStateListener;
	TextView elapsedTextView, durationTextView, dialogTextView, timesTextView;
	ViewPager viewPager;
	Button lyricsButton, shareButton, rateButton;
	private List<String> quotes = null;
	boolean autoPlay = true;
	int[] ramImages = { R.drawable.ram_1, R.drawable.ram2, R.drawable.ram3,
			R.drawable.ram4, R.drawable.ram5, R.drawable.ram6, R.drawable.ram7,
			R.drawable.ram8, R.drawable.shiva };
	int[] shivImages = { R.drawable.shiv1, R.drawable.shiv2, R.drawable.shiv3,
			R.drawable.shiv4, R.drawable.shiv5, R.drawable.shiv6,
			R.drawable.shiv7, R.drawable.shiv8, R.drawable.shiv9,
			R.drawable.shiv10 };

	int[] gayatriImages = { R.drawable.gayatri1, R.drawable.gayatri2,
			R.drawable.gayatri3, R.drawable.gayatri4, R.drawable.gayatri5,
			R.drawable.gayatri6, R.drawable.gayatri7 };
	/**
	 * Points to one of the three arrays above, chosen in onCreate; slideTask wraps on its length.
	 */
	int[] images;
	/**
	 * Sent to the service as the "Times" extra; showTimesDialog sets it from the picker, in the
	 * range 1 to 1001.
	 */
	int playTimes = 1;
	int japCount = 1, spareCounter = 0, lastIndex = 0;

	/**
	 * Monitor and update playback seek bar of MediaPlayer
	 */
	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			// Until the connection delivers the service, this tick updates nothing and simply
			// waits for the next one.
			if (audioService != null && audioService.getMediaPlayer() != null) {
				currentPosition = audioService.getCurrentPosition();
				duration = audioService.getDuration();

				// Whole minutes, then the seconds left over. For example, 125000 ms gives 2
				// minutes and 125 - 120 = 5 seconds, shown as "2:5" because %d does not pad.
				elapsedTextView.setText(String.format(
						"%d:%d",
						TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
						TimeUnit.MILLISECONDS.toSeconds((long) currentPosition)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes((long) currentPosition))));

				durationTextView.setText(String.format(
						"%d:%d",
						TimeUnit.MILLISECONDS.toMinutes((long) duration),
						TimeUnit.MILLISECONDS.toSeconds((long) duration)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes((long) duration))));

				// Max is set on every tick because the duration is only known once the service has
				// made its player. Progress set here reaches onProgressChanged with fromUser
				// false, so it causes no seek.
				playbackSeekBar.setMax((int) duration);
				playbackSeekBar.setProgress((int) currentPosition);

				int count = audioService.getCurrentLoop();
				timesTextView.setText("जाप संख्या : " + count);
			}
			// Reposted outside the null check, so polling goes on every 100 ms until stopPlayback
			// removes it.
			handler.postDelayed(this, 100);
		}
	};

	private Runnable slideTask = new Runnable() {

		@Override
		public void run() {
			int currentItem = viewPager.getCurrentItem();
			// Moves one page forward and wraps after the last one. With the seven gayatri images,
			// item 6 goes back to 0.
			if (currentItem >= images.length - 1) {
				currentItem = 0;
			} else {
				currentItem++;
			}

			viewPager.setCurrentItem(currentItem, false);
			Log.d("ADDVERTISEMENT", "***********::::::::::::::::::::::::::::::::::::::::::::::");
			// Reschedules itself every slideDelayMs (4000 ms).
			handler.postDelayed(this, slideDelayMs);
		}

	};

	/**
	 * Parses the whole asset JSON, takes the array under quotesID and appends each entry to
	 * quotes. A JSONException is logged and leaves quotes with whatever was added before it.
	 */
	private void loadQuotes(String quotesID) {

		try {
			JSONObject obj = new JSONObject(loadQuotesJson());
			JSONArray m_jArry = obj.optJSONArray(quotesID);

			for (int i = 0; i < m_jArry.length(); i++) {
				quotes.add(m_jArry.getString(i));
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Loads the interstitial with a request marked for a test device; it runs at startup and again
	 * after each close.
	 */
	private void loadAdRequest() {
		AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice("YOUR_DEVICE_HASH")
	    .build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * pause playback
	 */
	private void pausePlayback() {
		// paused records the user's choice, so the call listener does not resume over it when a
		// call ends.
		paused = true;
		playPauseButton.setBackgroundResource(R.drawable.play);
		audioService.pausePlayback();
		// shows ad if loading is complete else keeps the app running normally
		if (interstitialAd.isLoaded()) {
			Log.i("textservices", "@@@@@@@@@@@@@");
			interstitialAd.show();
		}

	}

	/**
	 * resume playback
	 */
	private void resumePlayback() {
		paused = false;
		playPauseButton.setBackgroundResource(R.drawable.pause);
		audioService.resumePlayback();
	}

	/**
	 * Binds before starting the service so that serviceConnection can hand over audioService.
	 * updateTask first runs after 100 ms and slideTask after 3 s.
	 */
	public void startPlayback(int mediaint) {
		autoPlay = true;
		// pass selected media file int to start selected media
		Intent i = new Intent(MainActivity.this, PlayAudio.class);
		i.putExtra("mediaint", mediaint);
		i.putExtra("Times", playTimes);
		bindAudioService();
		startService(i);
		// init slider while playing is started
		handler.postDelayed(updateTask, 100);
		handler.postDelayed(slideTask, 1000 * 3);

	}

	/**
	 * Cancels both runnables first, so neither touches the service after unbinding. stopService
	 * matches the service by its class, so the extra does not change which service stops.
	 */
	public void stopPlayback(int mediaint) {
		handler.removeCallbacksAndMessages(null);
		Intent i = new Intent(MainActivity.this, PlayAudio.class);
		i.putExtra("mediaint", mediaint);
		unbindAudioService();
		stopService(i);
	}

	public void showTimesDialog() {

		// stop playing current story
		if (storyNumber == 0) {
			stopPlayback(0);

		} else if (storyNumber == 1) {

			stopPlayback(1);

		} else if (storyNumber == 2) {
			stopPlayback(2);
		}
		// Stays 0 until OK reads the picker value.
		playTimes = 0;
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("जाप संख्या");
		dialog.setContentView(R.layout.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Button okButton = (Button) dialog.findViewById(R.id.button1);
		final NumberPicker picker = (NumberPicker) dialog
				.findViewById(R.id.numberPicker1);
		// The picker allows 1 to 1001 and does not wrap past either end.
		picker.setMaxValue(1001);
		picker.setMinValue(1);
		picker.setWrapSelectorWheel(false);
		picker.setOnValueChangedListener(this);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				try {

					playTimes = picker.getValue();
					startStory();
					dialog.dismiss();
					if (interstitialAd.isLoaded()) {
						Log.i("textservices", "@@@@@@@@@@@@@");
						interstitialAd.show();
					}

				} catch (Exception e) {

				}
			}
		});

		dialog.show();

	}

	// load json file
	public String loadQuotesJson() {
		// Reads quesjson1.json into a buffer sized by available(), decodes it as UTF-8 and returns
		// null on IOException.
		String json = null;
		try {

			InputStream is = getAssets().open("quesjson1.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}

	/**
	 * Maps storyNumber 0 to 2 onto startPlayback; any other value starts nothing.
	 */
	public void startStory() {

		// start story with set playtimes
		if (storyNumber == 0) {
			startPlayback(0);

		} else if (storyNumber == 1) {

			startPlayback(1);

		} else if (storyNumber == 2) {
			startPlayback(2);
		}

	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. audioService arrives later, in
	 * onServiceConnected.
	 */
	void bindAudioService() {
		Intent audioIntent = new Intent(this, PlayAudio.class);
		bindService(audioIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;
	}

	void unbindAudioService() {
		// Android does not call onServiceDisconnected for an explicit unbind, so audioService is
		// cleared here.
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
			audioService = null;
		}
	}

	/**
	 * Stops the current story, shows a loaded interstitial, then closes.
	 */
	@Override
	public void onBackPressed() {
		if (storyNumber == 0) {
			stopPlayback(0);

		} else if (storyNumber == 1) {

			stopPlayback(1);

		} else if (storyNumber == 2) {
			stopPlayback(2);
		}
		if (interstitialAd.isLoaded()) {
			Log.i("textservices", "@@@@@@@@@@@@@");
			interstitialAd.show();
		}
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		quotes = new ArrayList<String>();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity = this;
		Bundle extras = getIntent().getExtras();
		int imageID = extras.getInt("ID");
		String quotesID = extras.getString("EXTRA_SESSION_ID");
		// 0 picks the ram images, 1 the shiv images and 2 the gayatri images; any other value
		// falls back to the ram set.
		if (imageID == 0) {

			images = ramImages;
		} else if (imageID == 1) {
			images = shivImages;
		} else if (imageID == 2) {
			images = gayatriImages;
		} else {
			images = ramImages;
		}

		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		loadQuotes(quotesID);
		// Bound early so the connection can arrive before the first updateTask tick.
		bindAudioService();
		playbackSeekBar = (SeekBar) findViewById(R.id.seekBar);
		playbackSeekBar.getProgressDrawable().setColorFilter(Color.RED,
				PorterDuff.Mode.MULTIPLY);

		playbackSeekBar.setOnSeekBarChangeListener(this);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Touch disabled on slider
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent evt) {

				// Consumes every touch, so pages change only through slideTask.
				return true;
			}
		});

		// The adapter also listens to page changes, set two lines below.
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, images,
				imageID, getApplicationContext());

		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(adapter);

		elapsedTextView = (TextView) findViewById(R.id.textView2);
		durationTextView = (TextView) findViewById(R.id.textView3);
		dialogTextView = (TextView) findViewById(R.id.dialogTextview);
		timesTextView = (TextView) findViewById(R.id.timesTextView);
		// Shows the starting count until updateTask reports the service's loop.
		timesTextView.setText("जाप संख्या : " + japCount);
		// Banner ads loading
		AdView adView = (AdView) this.findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Interstitial Ads loading
		interstitialAd = new InterstitialAd(this);
		// Must come before loadAdRequest, because loadAd needs the ad unit id.
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		loadAdRequest();

		// Requests a fresh interstitial when the shown one is closed, so the next isLoaded() check
		// can find one loaded.
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				loadAdRequest();

			}

		});
		playPauseButton = (Button) findViewById(R.id.pausePlay);
		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles on the paused flag and not on the player's state.
				if (paused)
					resumePlayback();
				else
					pausePlayback();

			}

		});

		// Defaults to 0 when the extra is absent.
		storyNumber = getIntent().getIntExtra("storynumber", 0);
		// release any leftover player, then start the selected story
		if (audioService != null) {
			audioService.releasePlayer();
		}
		startStory();

		// Telephony call listener
		TelephonyManager mgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Pauses during ringing or a call and resumes when the line goes idle, unless the user
		// paused; while the service is unbound these events are ignored.
		mgr.listen(phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					if (audioService != null) {
						audioService.pausePlayback();
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (audioService != null) {
						audioService.pausePlayback();
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					if (audioService != null && !paused) {
						audioService.resumePlayback();
					}
					break;
				}

			}
		}, PhoneStateListener.LISTEN_CALL_STATE);

		lyricsButton = (Button) findViewById(R.id.lyricsBtn);
		lyricsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, LyricsActivity.class);
				Bundle b = new Bundle();
				// The cast holds because onCreate fills quotes as an ArrayList.
				b.putStringArrayList("QuoteSTR",
						(ArrayList<String>) MainActivity.this.quotes);
				i.putExtras(b);
				startActivity(i);
				// The ad is shown after LyricsActivity has been started.
				if (interstitialAd.isLoaded()) {
					Log.i("textservices", "@@@@@@@@@@@@@");
					interstitialAd.show();
				}
			}

		});

		rateButton = (Button) findViewById(R.id.rateusBtn);
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the app's store listing with ACTION_VIEW.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id=com.peldanor.ramjapp13")));
			}

		});
		shareButton = (Button) findViewById(R.id.sharebtn);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the listing link as plain text through a chooser.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, "सुंदर राम नाम जाप माला");
				share.putExtra(
						Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/details?id=com.peldanor.ramjapp13");
				startActivity(Intent.createChooser(share, "Share via"));

			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops playback, then sets LISTEN_NONE so the call listener no longer calls into this
		// activity.
		if (storyNumber == 0) {
			stopPlayback(0);

		} else if (storyNumber == 1) {

			stopPlayback(1);

		} else if (storyNumber == 2) {
			stopPlayback(2);
		}
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// this code shows an ad before going back to the previous activity
		switch (item.getItemId()) {

		case android.R.id.home:
			// Unlike the other stop branches, this one also accepts storyNumber 3.
			if (storyNumber == 0) {
				stopPlayback(0);

			} else if (storyNumber == 1) {

				stopPlayback(1);

			} else if (storyNumber == 2) {
				stopPlayback(2);
			} else if (storyNumber == 3) {
				stopPlayback(3);
			}
			// finish comes before the ad is shown, so closing the ad leaves the previous screen in
			// view.
			finish();
			if (interstitialAd.isLoaded()) {
				Log.i("textservices", "@@@@@@@@@@@@@");
				interstitialAd.show();
			}

			return true;

		}

		// Runs only for items other than home; both add and timesloop open the repeat dialog.
		switch (item.getItemId()) {
		case R.id.add:
			showTimesDialog();

			return true;

		case R.id.rate:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=com.peldanor.ramjapp13")));

			return true;

		case R.id.more:

			// Opens a store search for the publisher's apps.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:Example Studio")));
			return true;

		case R.id.share:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "सुंदर राम नाम जाप माला");
			share.putExtra(Intent.EXTRA_TEXT,
					"https://play.google.com/store/apps/details?id=com.peldanor.ramjapp13");
			startActivity(Intent.createChooser(share, "Share via"));

			return true;

		case R.id.timesloop:
			showTimesDialog();

			return true;

		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only a user drag seeks. With no service bound, it shows a toast and snaps back to 0. Any
	 * exception disables the seek bar.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
		Log.d("DEBUG", "Progress is: " + i);
		try {

			if (audioService != null) {
				if (fromUser) {
					audioService.seekTo(i);
				}
			} else if (audioService == null) {
				Toast.makeText(getApplicationContext(),
						"Media is not running", Toast.LENGTH_SHORT).show();
				seekBar.setProgress(0);
			}
		} catch (Exception e) {
			Log.e("seek bar", "" + e);
			seekBar.setEnabled(false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Only logs; the OK handler reads picker.getValue() directly.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Log.i("value is", "" + newVal);

	}

	/**
	 * audioService is set only here and cleared on an unexpected disconnect or an explicit unbind.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast works because PlayAudio returns its LocalBinder from onBind.
			PlayAudio.LocalBinder binder = (PlayAudio.LocalBinder) service;
			audioService = binder.getService();
			Log.d("ServiceCon*******", "  : ");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Called when the service's process dies; serviceBound stays true, so a later unbind
			// still runs.
			audioService = null;
		}
	};

}
