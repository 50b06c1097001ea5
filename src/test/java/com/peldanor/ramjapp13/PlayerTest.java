/*
 * Drives the player screen the way a user reaches it: open builds the list, taps a card, builds
 * MainActivity from the intent that tap recorded, and then has AudioServiceHost deliver the
 * requested start and bind, so that the service field points at the running PlayAudio. Time passes
 * only through idleFor, which moves the main looper's clock, so positions, counts and slide
 * changes are checked at exact moments. After any step that stops the service, host.deliver must
 * be called again, because it destroys the stopped instance and the service field has to follow
 * the fresh one; assertStops and chooseCount do this.
 */
package com.peldanor.ramjapp13;

import static com.peldanor.ramjapp13.AudioServiceHost.idleFor;
import static com.peldanor.ramjapp13.ListScreenTest.STORE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The player screen and its PlayAudio service, opened by tapping a chant on the list. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * A new host for each test tells the shadow media player that all three chant resources last
	 * 65 s.
	 */
	AudioServiceHost host = new AudioServiceHost();
	ActivityController<MainActivity> controller;
	MainActivity activity;
	PlayAudio service;

	void open(int chant) {
		RecycleViewActivity list = Robolectric.buildActivity(RecycleViewActivity.class).setup().get();
		((RecyclerView) list.findViewById(R.id.recyclerView1)).getChildAt(chant).performClick();
		// The intent recorded by the list's tap is used here, so MainActivity gets the same extras
		// a real launch would.
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		activity = controller.get();
		// Until this call, the service that the host created has had no onStartCommand.
		service = host.deliver();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	boolean playing() {
		return service.getMediaPlayer().isPlaying();
	}

	/**
	 * Takes pairs of action and x. All the events share one timestamp and the view's vertical
	 * middle, so DOWN at half the width followed by UP at half the width is a tap in the centre.
	 */
	void touch(View view, int... actionsAndXs) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < actionsAndXs.length; i += 2) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, actionsAndXs[i], actionsAndXs[i + 1], view.getHeight() / 2, 0));
		}
	}

	/** Stops the chant through the given step and checks that the service was told to stop. */
	void assertStops(Runnable step) {
		// The old instance is kept because deliver swaps in a fresh one once a stop has been
		// requested, and the checks must look at the old one.
		PlayAudio stopped = service;
		step.run();
		service = host.deliver();
		assertNull("player released", stopped.getMediaPlayer());
		// The check asks for more than zero rather than an exact count, because earlier opens in
		// the same test can add unbind records.
		assertTrue(host.shadowApp.getUnboundServiceConnections().size() > 0);
	}

	/** Stops the chant through a count menu item, then picks the count and presses OK. */
	NumberPicker chooseCount(int menuItem, int count) {
		assertStops(() -> shadowOf(activity).clickMenuItem(menuItem));
		NumberPicker picker = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1);
		// Setting the value directly skips scrolling the picker; OK then starts the chant again,
		// and deliver hands that start to the fresh service.
		picker.setValue(count);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		service = host.deliver();
		return picker;
	}

	@Test
	public void playsTheChosenChantAndShowsItsProgress() {
		int[] audio = { R.raw.he_ram, R.raw.om_namah_shivay, R.raw.gayatri_mantra };
		for (int chant = 0; chant < 3; chant++) {
			open(chant);
			assertEquals(audio[chant], shadowOf(service.getMediaPlayer()).getSourceResId());
			assertTrue(playing());
			// At 61050 ms the label reads 61 s as 1:1, and the 65 s length as 1:5, which is
			// minutes and seconds with no zero padding.
			idleFor(61050);
			assertEquals("1:1", text(R.id.textView2));
			assertEquals("1:5", text(R.id.textView3));
			SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar);
			assertEquals(AudioServiceHost.LENGTH_MS, bar.getMax());
			// This allows up to 100 ms between the bar's last update and the player's current
			// position.
			assertEquals(service.getCurrentPosition(), bar.getProgress(), 100);
			assertEquals("जाप संख्या : 1", text(R.id.timesTextView));
		}
		List<Intent> broadcasts = host.shadowApp.getBroadcastIntents();
		Intent started = broadcasts.get(broadcasts.size() - 1);
		assertEquals("MY_ACTION", started.getAction());
		assertEquals(AudioServiceHost.LENGTH_MS, started.getIntExtra("NUMBER", 0));
		assertEquals(300, started.getIntExtra("currPosition", 0));
		assertEquals(1, started.getIntExtra("countTimes", 0));

		PlayAudio restarted = Robolectric.buildService(PlayAudio.class).create().get();
		// The system passes a null intent on a sticky restart, and onStartCommand must still
		// return START_STICKY.
		assertEquals("a sticky restart brings no intent", Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
	}

	@Test
	public void loopsTheChantTheChosenNumberOfTimes() {
		open(0);
		chooseCount(R.id.timesloop, 3);
		// Each pass then idles one full 65 s length, so the 100 ms offset keeps every check inside
		// a play-through. The label goes 1, 2, 3, and playback stops after the third.
		idleFor(100);
		for (int count = 1; count <= 3; count++) {
			assertEquals("जाप संख्या : " + count, text(R.id.timesTextView));
			assertTrue(playing());
			idleFor(AudioServiceHost.LENGTH_MS);
		}
		assertFalse(playing());
		assertEquals("जाप संख्या : 3", text(R.id.timesTextView));
	}

	@Test
	public void countMenuStopsTheChantAndRestartsItWithTheChosenCount() {
		open(1);
		NumberPicker picker = chooseCount(R.id.add, 7);
		assertEquals(1, picker.getMinValue());
		// The count dialog offers 1 to 1001.
		assertEquals(1001, picker.getMaxValue());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The fresh service from deliver must hold the chosen count and replay the same chant.
		assertEquals(7, service.timesTotal);
		assertEquals(R.raw.om_namah_shivay, shadowOf(service.getMediaPlayer()).getSourceResId());
		assertTrue(playing());
	}

	@Test
	public void pausePlayButtonPausesAndResumesFromTheSamePoint() {
		open(0);
		idleFor(10000);
		View button = activity.findViewById(R.id.pausePlay);
		// Entries logged under this tag are counted before the tap, and pausing must add exactly
		// one.
		int adsShown = ShadowLog.getLogsForTag("textservices").size();
		button.performClick();
		assertFalse(playing());
		assertEquals(R.drawable.play, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(adsShown + 1, ShadowLog.getLogsForTag("textservices").size());
		double pausedAt = service.getCurrentPosition();
		idleFor(5000);
		button.performClick();
		assertTrue(playing());
		assertEquals(R.drawable.pause, shadowOf(button.getBackground()).getCreatedFromResId());
		// The position must be exactly the same after 5 s paused, so nothing may advance while
		// paused.
		assertEquals(pausedAt, service.getCurrentPosition(), 0);
	}

	@Test
	public void draggingTheSeekBarSeeksAndWithoutServiceSaysMediaIsNotRunning() {
		open(0);
		idleFor(1000);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, MotionEvent.ACTION_UP, bar.getWidth() / 2);
		int dragged = bar.getProgress();
		// A tap at the middle of the bar, whose max is 65000, should land near half of that, which
		// is well above 20000.
		assertTrue(dragged > 20000);
		// idleFor(0) runs the posted tasks without moving the clock, so the seek must reach the
		// player with no time passing.
		idleFor(0);
		assertEquals(dragged, service.getCurrentPosition(), 0);

		// The next bind now fails, so the second open has no bound service; a seek must then show
		// a toast and reset the bar to 0.
		host.shadowApp.declareComponentUnbindable(new ComponentName(host.app, PlayAudio.class));
		open(0);
		bar = (SeekBar) activity.findViewById(R.id.seekBar);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, MotionEvent.ACTION_UP, bar.getWidth() / 2);
		assertEquals("Media is not running", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void slidesAdvanceWrapAndIgnoreTouch() {
		open(2);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// The first slide change comes at 3 s and each later one 4 s after the previous, so after
		// six steps the seventh wraps back to 0.
		idleFor(3000);
		for (int page = 1; page < 7; page++) {
			assertEquals(page, pager.getCurrentItem());
			idleFor(4000);
		}
		assertEquals(0, pager.getCurrentItem());
		// A right-to-left swipe that would usually turn the page; one second later the pager must
		// still be on page 0.
		touch(pager, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, MotionEvent.ACTION_MOVE, pager.getWidth() / 2,
				MotionEvent.ACTION_MOVE, 10, MotionEvent.ACTION_UP, 10);
		idleFor(1000);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void lyricsButtonShowsTheChantsFirstText() {
		open(2);
		activity.findViewById(R.id.lyricsBtn).performClick();
		LyricsActivity lyrics = Robolectric.buildActivity(LyricsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView text = (TextView) lyrics.findViewById(R.id.textViewLyrics);
		assertTrue(text.getText().toString().startsWith("ॐ भूर्भुवः स्वः"));
		// The expected size is 24 sp converted to pixels with the current display metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				lyrics.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
	}

	@Test
	public void shareAndRateButtonsAndMenuSendTheirIntents() {
		open(0);
		activity.findViewById(R.id.sharebtn).performClick();
		ListScreenTest.assertShareChooser(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.rateusBtn).performClick();
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
		ListScreenTest.assertMenuSharesRatesAndFindsMore(activity);
	}

	@Test
	public void callsPauseTheChantAndIdleResumesIt() {
		open(0);
		idleFor(1000);
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing and off-hook each pause playback, and idle resumes it when a call caused the
		// pause.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(playing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(playing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(playing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(playing());

		activity.findViewById(R.id.pausePlay).performClick();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse("the user's pause holds after a call", playing());

		// Destroying the activity must remove its phone state listener.
		controller.pause().stop().destroy();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void backHomeAndEndStopTheChantAndCloseThePlayer() {
		open(0);
		assertStops(() -> activity.onBackPressed());
		assertTrue(activity.isFinishing());
		open(1);
		assertStops(() -> shadowOf(activity).clickMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
		open(2);
		assertStops(() -> controller.pause().stop().destroy());
	}

	@Test
	public void playerErrorSaysSoAndReleasesThePlayer() {
		open(0);
		MediaPlayer player = service.getMediaPlayer();
		// The shadow fires the error listener the same way the player would.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("music player failed", ShadowToast.getTextOfLatestToast());
		assertNull(service.getMediaPlayer());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		idleFor(200);
		// Nothing is asserted after these two taps, so the test passes only if neither tap throws
		// while the service has no player.
		activity.findViewById(R.id.pausePlay).performClick();
		activity.findViewById(R.id.pausePlay).performClick();
	}
}
