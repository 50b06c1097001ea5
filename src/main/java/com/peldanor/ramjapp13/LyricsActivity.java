/*
 * Shows the first string of the "QuoteSTR" list from the launching intent's extras in a TextView,
 * using a font loaded from assets at 24sp. A touch outside the window finishes it.
 */
package com.peldanor.ramjapp13;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;

public class LyricsActivity extends Activity {
	Typeface typeface;
	TextView lyricsTextView;

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyricsactivity);
		setFinishOnTouchOutside(true);
		Bundle b = getIntent().getExtras();
		ArrayList<String> quote = b.getStringArrayList("QuoteSTR");
		typeface = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
		lyricsTextView = (TextView) findViewById(R.id.textViewLyrics);
		lyricsTextView.setTypeface(typeface);
		lyricsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		// Only the first entry is shown, so the list must hold at least one string.
		lyricsTextView.setText(quote.get(0));
	}
}
