/*
 * Builds the chant list activity with Robolectric as the launcher would, then checks what it shows
 * and what it starts: three cards with the expected titles, the player intent a tapped card sends,
 * the share, rate and more-apps menu intents, and the rate screen opened on leaving. Started
 * activities are never run here; each test reads them back from the shadow's queue of recorded
 * intents. The two static assert helpers take the activity or intent as an argument so that
 * PlayerTest can reuse them on the player screen.
 */
package com.peldanor.ramjapp13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The chant list and the rate screen, as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
	/**
	 * The store address that the rate items, the rate screen and the share text must all carry;
	 * PlayerTest imports it too.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=com.peldanor.ramjapp13";

	/**
	 * JUnit makes a new instance for each test, so every test starts from its own created, started
	 * and resumed list.
	 */
	RecycleViewActivity activity = Robolectric.buildActivity(RecycleViewActivity.class).setup().get();
	RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView1);

	@Test
	public void listsTheChantsOfTheJson() {
		assertEquals("जाप चुनिए", activity.getSupportActionBar().getTitle());
		// This counts attached child views, not adapter items, so it holds only while all three
		// cards fit on the screen that Robolectric lays out.
		assertEquals(3, list.getChildCount());
		String[] titles = { "हे राम", "ॐ नमः शिवाय", "गायत्री मंत्र" };
		for (int i = 0; i < 3; i++) {
			// Each child is cast straight to TextView, so the root of the card layout must itself
			// be a TextView.
			assertEquals(titles[i], ((TextView) list.getChildAt(i)).getText().toString());
		}
		// Once loading ends, the progress bar must be exactly INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void tappingACardOpensItsChantAndTheReadyInterstitial() {
		// Tapping the card at index 1 must send 1 both as ID and as storynumber, and the card's
		// title as EXTRA_SESSION_ID.
		list.getChildAt(1).performClick();

		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(1, player.getIntExtra("ID", -1));
		assertEquals(1, player.getIntExtra("storynumber", -1));
		assertEquals("ॐ नमः शिवाय", player.getStringExtra("EXTRA_SESSION_ID"));
		assertEquals(1, ShadowLog.getLogsForTag("textservices").size());
		// InterstitialAd's loadAd makes an ad ready at once and show clears it, so isLoaded is
		// true only if the activity requested a new ad after any show.
		assertTrue("a fresh interstitial is requested", activity.interstitialAd.isLoaded());
	}

	@Test
	public void menuSharesRatesAndFindsMore() {
		assertMenuSharesRatesAndFindsMore(activity);
	}

	/**
	 * getNextStartedActivity returns the oldest unread intent, so each click is checked right
	 * after it, in this order.
	 */
	static void assertMenuSharesRatesAndFindsMore(Activity activity) {
		shadowOf(activity).clickMenuItem(R.id.share);
		assertShareChooser(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity).clickMenuItem(R.id.rate);
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.more);
		assertEquals("market://search?q=pub:Example Studio",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	static void assertShareChooser(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser must wrap a plain-text send whose text is the store link.
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("सुंदर राम नाम जाप माला", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backAndHomeCloseTheListAndOpenRateApp() {
		// Back must finish the list and also start RateApp.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(RateApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The home case needs a second activity because the first is already finishing after back.
		RecycleViewActivity other = Robolectric.buildActivity(RecycleViewActivity.class).setup().get();
		shadowOf(other).clickMenuItem(android.R.id.home);
		assertTrue(other.isFinishing());
		assertEquals(RateApp.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateAppButtonOpensTheStorePage() {
		RateApp rateApp = Robolectric.buildActivity(RateApp.class).setup().get();
		rateApp.findViewById(R.id.rateBtn).performClick();
		Intent store = shadowOf(rateApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}
}
