/*
 * Shows the string passed in the "text" extra, in the Arabic font, under a toolbar with an up
 * arrow.
 */
package com.ZaldaTo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.ZaldaTo.utils.Fonts;

/**
 * Shows the source of an entry, passed as the "text" extra.
 */
public class OtherInfoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_info);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.info);
		TextView text = (TextView) findViewById(R.id.text);
		text.setTypeface(Fonts.getArabicFont(this));
		// If the extra is missing, getStringExtra returns null and the view shows no text.
		text.setText(getIntent().getStringExtra("text"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow acts like Back instead of opening a parent activity.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
