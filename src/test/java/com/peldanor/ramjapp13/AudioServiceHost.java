package com.peldanor.ramjapp13;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the system's part for PlayAudio, which Robolectric does not run by itself: each bind gets
 * the current service's binder, each started intent reaches its onStartCommand, and a stop ends it
 * so that the next start gets a fresh one. Each chant is told to last 65 s.
 */
class AudioServiceHost {
	/**
	 * 65 000 ms, which the player shows as 1:5.
	 */
	static final int LENGTH_MS = 65000;
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowApplication shadowApp = shadowOf(app);
	ServiceController<PlayAudio> service;

	AudioServiceHost() {
		for (int raw : new int[] { R.raw.he_ram, R.raw.om_namah_shivay, R.raw.gayatri_mantra }) {
			// The URI must be the one PlayAudio plays, or the shadow has no length registered for
			// that source.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.peldanor.ramjapp13/" + raw),
					new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0));
		}
		fresh();
	}

	private void fresh() {
		// The service is only created here. The next line hands this instance's binder to every
		// bindService, so binds reach it at once.
		service = Robolectric.buildService(PlayAudio.class).create();
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, PlayAudio.class),
				service.get().onBind(null));
	}

	/** Delivers what the app asked of the system, then lets the main looper run. */
	PlayAudio deliver() {
		boolean stopped = false;
		// All queued stop requests are drained; any one of them ends the current instance.
		while (shadowApp.getNextStoppedService() != null) {
			stopped = true;
		}
		if (stopped) {
			// The stopped instance gets onDestroy before the next start gets a new one.
			service.destroy();
			fresh();
		}
		Intent started;
		while ((started = shadowApp.getNextStartedService()) != null) {
			if (started.getExtras() != null) { // Robolectric lists each bind too; the app binds with no extras
				// Every delivered start uses flags 0 and start id 1.
				service.withIntent(started).startCommand(0, 1);
			}
		}
		// Runs posted work, such as the connection callbacks and the player's first updates.
		shadowOf(Looper.getMainLooper()).idle();
		return service.get();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
