/*
 * Shows a scrollable card list whose labels are the top-level keys of a JSON asset, plus a banner
 * ad and an interstitial ad. onCreate wires the views, the ads and a card click listener, then
 * calls loadQuotes, which gets the asset text from readAssetJson, collects its keys and installs a
 * CardAdapter built from them. Tapping a card opens MainActivity with that key and its position.
 * Leaving through Back or the Up button finishes this screen, opens RateApp and shows the
 * interstitial if one is loaded. The menu items open a store search, a share chooser or the store
 * page.
 */
package com.peldanor.ramjapp13;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.peldanor.ramjapp13.adapter.CardAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleViewActivity extends AppCompatActivity {

	Menu menu;
	RecyclerView.Adapter adapter;
	CardAdapter cardAdapter;
	ProgressBar progressBar;
	RecyclerView recyclerView;
	RecyclerView.LayoutManager layoutManager;
	InterstitialAd interstitialAd;
	/**
	 * Builds the interstitial request with a test device added, unlike the plain banner request in
	 * onCreate. It is called once at startup and again from the listener after each close.
	 */
	private void loadAdRequest() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH").build();
	     interstitialAd.loadAd(adRequest);
	}

	private void loadQuotes(){

		try {
			// Only the top-level key names are kept. Their values are never read.
			JSONObject obj = new JSONObject(readAssetJson());
			Iterator<?> iter = obj.keys();
			List<String> list = new ArrayList<>();
			while (iter.hasNext()) {
				list.add((String) iter.next());
			}
			Log.d("JSON", "parseEventsJson: " + list);
			// The click listener is not passed in here. It reaches this adapter through
			// CardAdapter's static listener field, which is set in onCreate.
			adapter = new CardAdapter(list, getApplicationContext());
			recyclerView.setAdapter(adapter);
			// The progress bar is hidden only on success. On a JSONException no adapter is set and
			// the bar stays visible.
			progressBar.setVisibility(View.INVISIBLE);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Reads the whole asset into a buffer sized from available(), using a single read, and decodes
	 * it as UTF-8. Returns null on an IOException.
	 */
	public String readAssetJson() {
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


	@Override
	public void onBackPressed() {

		// This screen is finished and RateApp is started before the default back handling in super
		// runs.
		finish();
		startActivity(new Intent(this, RateApp.class));
		// The interstitial is shown only if isLoaded() reports it as ready; otherwise the user just
		// moves on.
		if(interstitialAd.isLoaded()){
			Log.i("textservices","@@@@@@@@@@@@@");
			interstitialAd.show();}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotesrecycle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		AdView mAdView = (AdView) findViewById(R.id.adView1);
		// The banner gets a plain request with no test device.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// The listener registered below requests a fresh ad whenever one is closed, so one is kept
		// loaded for the next show.
		loadAdRequest();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				loadAdRequest();
			}
		});
		recyclerView = (RecyclerView)findViewById(R.id.recyclerView1);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		// The progress bar is shown here and stays visible until loadQuotes hides it after the
		// adapter is set.
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		progressBar.setVisibility(View.VISIBLE);
		cardAdapter = new CardAdapter();
		// CardAdapter stores the listener in a static field. Setting it on this instance therefore
		// applies to the adapter that loadQuotes creates.
		cardAdapter.setClickListener(new CardAdapter.ItemClickListener(){

			@Override
			public void onItemClick(int position, View view, List<String> strings) {

				Log.d("CLICK", "onItemClick position: " + strings.get(position));
				Intent intent = new Intent(RecycleViewActivity.this, MainActivity.class);
				Bundle extras = new Bundle();
				// The same position is put under both "ID" and "storynumber". The clicked key text
				// goes under "EXTRA_SESSION_ID".
				extras.putInt("ID", position);
				extras.putString("EXTRA_SESSION_ID", strings.get(position));
				extras.putInt("storynumber", position);
				intent.putExtras(extras);
				startActivity(intent);
				if(interstitialAd.isLoaded()){
					Log.i("textservices","@@@@@@@@@@@@@");
					interstitialAd.show();}


			}
		});
		// Must run after recyclerView and progressBar are assigned, because loadQuotes uses both.
		// It runs synchronously here.
		loadQuotes();
		getSupportActionBar().setTitle("जाप चुनिए");

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_mainlist, menu);
		this.menu = menu;
		return true;
	}



	@Override
	protected void onDestroy() {

		finish();

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean retValue = true;
		int id = item.getItemId();

		// Every handled item leaves retValue true. Unknown ids fall through to super.
		switch (id){

			case R.id.more:
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:Example Studio"));
				startActivity(marketIntent);
				break;
			// Repeats the onBackPressed path of finishing and opening RateApp, but without calling
			// super.onBackPressed.
			case android.R.id.home:
				finish();
				startActivity(new Intent(this, RateApp.class));
				if(interstitialAd.isLoaded()){
					Log.i("textservices","@@@@@@@@@@@@@");
					interstitialAd.show();}

				break;
			case R.id.share:
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareTitle   = "सुंदर राम नाम जाप माला";
				String shareSub = "https://play.google.com/store/apps/details?id=com.peldanor.ramjapp13";
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareSub);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
				break;
			case R.id.rate:
				Intent rateIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.peldanor.ramjapp13"));
				startActivity(rateIntent);
				break;
			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}

		return retValue;

	}

}
