/*
 * Builds the about screen: a title made from the about label and the app name, the version name,
 * and the server address and port when the websocket client has them. Help and feedback buttons
 * are shown or hidden from two static flags. Taps on the back button or the version view close the
 * screen, help opens HelpAKe224cAbout, and the underlined privacy text opens AKe224cPrivacy.
 */
package com.lorrera.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.gardeRio.AKe224cApplication;

public class AboutAKe224cVersion extends BaseActivity implements
        View.OnClickListener {
    TextView versionText;
    Button helpButton;
    Button feedbackButton;
    private TextView privacyText;

    private LinearLayout feedbackLayout;
    AKe224cApplication app;
    /**
     * This is the control variable.
     * If it is true, It means that Help is on the interface.
     * On the other hand, If it is false,It means you can not see Help.
     */
    private static boolean helpVisible;
    /**
     * This is the control variable.
     * If it is true, It means that Feedback is on the interface.
     * On the other hand, If it is false,It means you can not see Feedback.
     */
    private static boolean feedbackVisible;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ke224cidback_btn:
            // Both the back button and the version view fall through to the same finish call.
            case R.id.ke224cidch_version:
                finish();
                break;
            case R.id.rlke224cidhelp_about:
                Intent intent = new Intent(this, HelpAKe224cAbout.class);
                startActivity(intent);
                break;

            case R.id.tvke224cidshowpro:
                Intent intent2 = new Intent(this, AKe224cPrivacy.class);
                startActivity(intent2);
                break;
            // Taps on the feedback button and the feedback layout end up here and do nothing.
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lversion);

        app = (AKe224cApplication) getApplicationContext();
        findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
        findViewById(R.id.ke224cidch_version).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tvke224cidtitle);
        title.setText(getString(R.string.ke224csabouttitle) + "  " + getString(R.string.ke224csapp_name));
        versionText = (TextView) findViewById(R.id.ke224cidversion);
        // append keeps any text the layout already put in the view and adds the version name after
        // it.
        versionText.append(DeviceConfigDefaults.versionName);

        // The server info is an array that may be null; when present, its first two entries are
        // read below.
        String[] extraInfo = WebSocketClient.getInstance().getServerInfo();
        if (!TextUtils.isEmpty("")) {
            TextView server = (TextView) findViewById(R.id.ke224cidserver);
            server.setText("Web site: " +
                    ""
                    + "\n" + "Tech Support: ");
        } else if (extraInfo != null) {
            // Shows the first two entries as "Ser:" followed by the two values and a comma between
            // them. The array therefore needs at least two elements.
            TextView server = (TextView) findViewById(R.id.ke224cidserver);
            server.setText("Ser:" + extraInfo[0] + "," + extraInfo[1]);
        }
        // Static booleans start as false and nothing in this class assigns them, so by default the
        // help button is GONE.
        if (helpVisible) {
            helpButton = (Button) findViewById(R.id.rlke224cidhelp_about);
            helpButton.setVisibility(View.VISIBLE);
        } else {
            helpButton = (Button) findViewById(R.id.rlke224cidhelp_about);
            helpButton.setVisibility(View.GONE);
        }
        // The listener is attached whether or not the button is visible.
        helpButton.setOnClickListener(this);

        if (feedbackVisible) {
            feedbackButton = (Button) findViewById(R.id.btnke224cidfeedback);
            feedbackButton.setVisibility(View.VISIBLE);
        } else {
            feedbackButton = (Button) findViewById(R.id.btnke224cidfeedback);
            feedbackButton.setVisibility(View.GONE);
        }
        feedbackButton.setOnClickListener(this);
        privacyText = (TextView) findViewById(R.id.tvke224cidshowpro);
        // setFlags replaces the paint's whole flag set with just the underline flag, which draws
        // the privacy text as an underlined link.
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(this);
        feedbackLayout = (LinearLayout) findViewById(R.id.ke224cidfeedback);
        feedbackLayout.setOnClickListener(this);
        // The feedback layout gets a click listener but is always hidden here.
        feedbackLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
