// Stand-in for the Google Mobile Ads interstitial, which no registry here serves: it reaches no
// network; loadAd makes an ad ready at once, and showing it uses it up and closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean ready;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		ready = true;
	}

	/** Is an ad ready to show? */
	public boolean isLoaded() {
		return ready;
	}

	/** Shows the ready ad, which the user then closes. */
	public void show() {
		// Closes even when nothing is ready, unlike real ads.
		ready = false;
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}
}
