/*
 * A share prompt in its own activity. Share sends the app's share text as plain text through a
 * chooser and then closes; the close button only closes.
 */
package com.ZaldaTo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Asks the user to share the app: share opens a share chooser, the other button closes.
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
				startActivity(Intent.createChooser(shareIntent, getString(R.string.sharewith)));
				// Finishing right after starting the chooser keeps the prompt from showing again
				// when the user returns.
				finish();
			}
		});
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
