/*
 * Lets the user choose between two home-screen themes, numbered 0 and 1, and stores the choice in
 * preferences under "theme". onCreate reads the stored theme, defaulting to 0, and relabels the
 * matching button. A tap on the other button opens a confirmation dialog. Confirming saves the
 * theme, finishes the activity held in the static currentActivity, updates the application's theme
 * type, starts the screen for that theme and closes this one.
 */
package com.lorrera.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMyDialog;
import com.lorrera.device.config.PrefUtils;
import com.gardeRio.AKe224cApplication;

public class AKe224cThemes extends BaseActivity implements View.OnClickListener {
	private AKe224cApplication app;
	Button styleButton1;
	Button styleButton2;

	int selectedTheme;

	private Ke224cMyDialog themeDialog;

	public static Activity currentActivity;

	public void showThemeDialog(final int theme, String message){
		// The dialog is built only on the first call; later calls show the same instance again.
		if(themeDialog == null){
			themeDialog = new Ke224cMyDialog.Builder(this).
					setMessage(message).
					setPositiveButton(R.string.ke224cspositive, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The new value is saved before the screens are switched, so the next
							// read of "theme" already sees it.
							PrefUtils.putInt(AKe224cThemes.this, "theme", theme);

							// The static field may be null; in that case nothing is finished and
							// the new home screen simply starts on top.
							Activity active = AKe224cThemes.currentActivity;
							if(active != null) active.finish();

							app.setThemeType(theme);
							// theme 1 opens the styled main screen, any other the default home
							if(theme == 1){
								AKe224cThemes.this.startActivity(new Intent(AKe224cThemes.this, MainAKe224cStyle.class));
							}else{
								AKe224cThemes.this.startActivity(new Intent(AKe224cThemes.this, AKe224cHome.class));
							}

							// The dialog is dismissed before this activity finishes, so it is not
							// left attached to a closing window.
							dialog.dismiss();
							AKe224cThemes.this.finish();
						}
					}).setNegativeButton(R.string.cancelke224cs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).
					create();
		}
		themeDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ke224cidback_btn:
				finish();
				break;
			case R.id.btnke224cidstyle1:
				// A tap on the style that is already active does nothing; only a change asks for
				// confirmation.
				if(selectedTheme != 0){
					showThemeDialog(0, getString(R.string.theme_ke224cstips));
				}
				break;
			case R.id.btnke224cidstyle2:
				if(selectedTheme != 1){
					showThemeDialog(1, getString(R.string.theme_ke224cstips));
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lthemes);

		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		styleButton1 = (Button) findViewById(R.id.btnke224cidstyle1);
		styleButton1.setOnClickListener(this);
		styleButton2 = (Button) findViewById(R.id.btnke224cidstyle2);
		styleButton2.setOnClickListener(this);

		app = (AKe224cApplication) getApplicationContext();
		// With nothing stored, this falls back to 0, the first style.
		selectedTheme = PrefUtils.getInt(this, "theme", 0);

		// Only the button for the current theme gets the settings title text; any stored value
		// other than 1 marks the first button.
		if(selectedTheme == 1){
			styleButton2.setText(getString(R.string.ke224cssettingstitle1));
		}else{
			styleButton1.setText(getString(R.string.ke224cssettingstitle1));
		}
	}


}
