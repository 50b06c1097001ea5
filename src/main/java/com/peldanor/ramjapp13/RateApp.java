package com.peldanor.ramjapp13;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown when the chant list is left: asks for a rating, and its button opens the store page.
 */
public class RateApp extends Activity {
	Button rateButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rateapp);
		rateButton = (Button) findViewById(R.id.rateBtn);
		// The click only opens the store page; the screen never closes itself, so back returns
		// from the store to it.
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must match ListScreenTest.STORE. With no app to view https links, startActivity
				// throws ActivityNotFoundException, and nothing here catches it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id=com.peldanor.ramjapp13")));
			}

		});
	}
}
