/*
 * Stand-in for the Getui push SDK's PushService (com.igexin.sdk): the service class an app
 * subclasses and names in PushManager.initialize. In the stand-in the push work runs in
 * PushManager, so the service itself binds nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does no push work, unlike the SDK's service.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
