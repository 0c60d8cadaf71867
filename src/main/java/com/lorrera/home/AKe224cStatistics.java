/*
 * Fills three lines of byte counts each time the screen resumes: the last stored count from the
 * application, then the live and playback pages' current counts. The page counts are read through
 * the main screen's static homeContext. onCreate only binds views, and onResume does all the
 * reading.
 */
package com.lorrera.home;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.gardeRio.AKe224cApplication;

/**
 * Video data statistics. The live and playback pages store the byte count of their selected
 * window through app.setTimestamp when they are destroyed; while the main screen runs, the
 * counts of its live and playback pages are shown as well.
 */
public class AKe224cStatistics extends BaseActivity implements View.OnClickListener {
	private AKe224cApplication app;
	private TextView lastText, liveText, playbackText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_statistics);
		app = (AKe224cApplication) getApplicationContext();
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		lastText = (TextView) findViewById(R.id.homeke224cidstat_last);
		liveText = (TextView) findViewById(R.id.homeke224cidstat_live);
		playbackText = (TextView) findViewById(R.id.homeke224cidstat_playback);
	}

	/** Read again each time the screen shows, so the counts are current. */
	@Override
	protected void onResume() {
		super.onResume();
		// Formatter.formatFileSize turns a byte count into a readable size; for example, 1536000
		// bytes shows as about 1.5 MB.
		lastText.setText(getString(R.string.home_ke224csstatistics_last,
				Formatter.formatFileSize(this, app.getTimestamp())));
		// Both stay 0 when no main screen exists, so those two lines then show zero bytes.
		long live = 0;
		long playback = 0;
		// The instanceof test also rejects null, which the main screen's onDestroy leaves behind.
		if (AKe224cHome.homeContext instanceof AKe224cHome) {
			AKe224cHome home = (AKe224cHome) AKe224cHome.homeContext;
			live = home.getLivePlayFragment().getDataCount();
			playback = home.getPlaybackFragment().getDataCount();
		}
		liveText.setText(getString(R.string.home_ke224csstatistics_live,
				Formatter.formatFileSize(this, live)));
		playbackText.setText(getString(R.string.home_ke224csstatistics_playback,
				Formatter.formatFileSize(this, playback)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ke224cidback_btn) {
			finish();
		}
	}
}
