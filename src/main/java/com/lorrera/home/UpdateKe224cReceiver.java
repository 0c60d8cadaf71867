/*
 * Declares a broadcast receiver whose onReceive ignores every intent it is given.
 */
package com.lorrera.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateKe224cReceiver extends BroadcastReceiver {
    public UpdateKe224cReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
