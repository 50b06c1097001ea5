// Stand-in for the Google Mobile Ads request, which no registry here serves: it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/** Names a test device by its hash; the stand-in has no use for it. */
		public Builder addTestDevice(String deviceHash) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
