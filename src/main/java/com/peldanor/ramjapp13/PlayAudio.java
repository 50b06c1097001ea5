package com.peldanor.ramjapp13;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

/**
 * Started and bound service that plays one raw chant and repeats it until it has played timesTotal
 * times.
 */
public class PlayAudio extends Service implements MediaPlayer.OnErrorListener {

	MediaPlayer mediaPlayer;
	int mediaType;
	// Binder given to clients
	private final IBinder binder = new LocalBinder();
	private static final String TAG = null;
	/**
	 * Saved on pause so resumePlayback continues from the same point.
	 */
	private int pausePosition = 0;
	int timesTotal = 0, currentLoop = 1;

	public PlayAudio() {

		Log.d("PlayAudio*********", "  : ");

	}

	/**
	 * Pause and resume do nothing once an error has released the player; the other control
	 * methods assume mediaPlayer is not null and throw NullPointerException after release.
	 */
	public void pausePlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pausePosition = mediaPlayer.getCurrentPosition();
		}
	}

	public void seekTo(int i) {
		mediaPlayer.seekTo(i);
	}

	public void resumePlayback() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(pausePosition);
			mediaPlayer.start();
		}
	}

	public void releasePlayer() {
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	public double getDuration() {
		return mediaPlayer.getDuration();
	}

	public double getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public int getCurrentLoop() {
		return currentLoop;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "Service Started!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} finally {
				mediaPlayer = null;
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "music player failed", Toast.LENGTH_SHORT).show();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} finally {
				mediaPlayer = null;
			}
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Unboxing throws if the "mediaint" or "Times" extra is missing; a sticky restart brings a
		// null intent and nothing to play.
		if (intent == null)
			return START_STICKY;
		mediaType = (Integer) intent.getExtras().get("mediaint");
		timesTotal = (Integer) intent.getExtras().get("Times");
		Log.d("PlayAudio****PlayAudio", "  : " + mediaType);
		// Values other than 0, 1 or 2 leave mediaPlayer at any earlier player or null.
		if (mediaType == 0) {
			mediaPlayer = MediaPlayer.create(this, R.raw.he_ram);

		} else if (mediaType == 1) {
			mediaPlayer = MediaPlayer.create(this, R.raw.om_namah_shivay);

		} else if (mediaType == 2) {
			mediaPlayer = MediaPlayer.create(this, R.raw.gayatri_mantra);

		}
		//for looping
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		            @Override
		            public void onCompletion(MediaPlayer mediaPlayer) {
		                // currentLoop starts at 1, so with timesTotal 3 the track plays once and
		                // restarts twice.
		                if (currentLoop >= timesTotal)
		                {    
		                }else{
		                    currentLoop++;
		                    mediaPlayer.seekTo(0);
		                    mediaPlayer.start();
		                }
		            }
		        });
		mediaPlayer.setOnErrorListener(this);
		// check if Mediaplayer object is null
		if (mediaPlayer != null) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			am.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
			mediaPlayer.setVolume(100, 100);

		}
		// Replaces the listener set just above; returning true marks the error handled so no
		// completion callback follows.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				PlayAudio.this.onError(mediaPlayer, what, extra);
				return true;
			}
		});

		mediaPlayer.start();
		final int duration = mediaPlayer.getDuration();
		int currPosition = mediaPlayer.getCurrentPosition();
		// set intent for broadcast receiver
		Intent intent2 = new Intent("MY_ACTION");
		Bundle b = new Bundle();
		b.putInt("NUMBER", duration);
		// Reported position is the start offset plus 300 ms.
		b.putInt("currPosition", currPosition + 300);
		b.putInt("countTimes", getCurrentLoop());
		intent2.putExtras(b);
		sendBroadcast(intent2);

		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;

	}

	/**
	 * Binder given to clients so they can reach this service.
	 */
	public class LocalBinder extends Binder {
		PlayAudio getService() {
			// Return this instance of PlayAudio so clients can call public
			// methods
			return PlayAudio.this;
		}
	}

}
