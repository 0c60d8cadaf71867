package com.lorrera.device;

import android.content.Intent;
import android.os.Bundle;

import com.BaseActivity;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.home.AKe224cHome;

/**
 * Live view of the node passed as "node": the main screen plays it (its live page), then this
 * screen closes. Without a running main screen, the main screen is started with the node.
 */
public class AKe224cLive extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ke224cPlayNode node = (Ke224cPlayNode) getIntent().getSerializableExtra("node");
        if (node != null) {
            if (AKe224cHome.homeContext instanceof AKe224cHome) {
                ((AKe224cHome) AKe224cHome.homeContext).playNode(node);
            } else {
                startActivity(new Intent(this, AKe224cHome.class).putExtra("alarmNode", node));
            }
        }
        finish();
    }
}
