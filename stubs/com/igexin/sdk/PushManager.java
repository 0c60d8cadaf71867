/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no registry here serves.
 * It keeps a client id generated once and stored on the device, and hands the app's registered
 * GTIntentService subclass its client id and every payload given to deliver(...), which plays
 * the part of the push cloud.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private boolean initialized;
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService intentService;
    private boolean clientIdSent;
    private int messageCount;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GTIntentService");
        t.setDaemon(true);
        return t;
    });

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push client; userServiceClass is the app's PushService subclass.
     */
    public synchronized void initialize(Context ctx, Class<?> userServiceClass) {
        // userServiceClass is ignored in this stub; the SDK starts that service.
        if (ctx.getApplicationContext() != context) {
            // a new start of the app: its receiver is made anew for it
            intentService = null;
            clientIdSent = false;
        }
        context = ctx.getApplicationContext();
        com.igexin.push.core.d_2.g = context;
        initialized = true;
        announce();
    }

    /**
     * The class that receives the client id and the messages.
     */
    public synchronized void registerPushIntentService(Context ctx, Class<? extends GTIntentService> serviceClass) {
        context = ctx.getApplicationContext();
        if (serviceClass != intentServiceClass) {
            intentServiceClass = serviceClass;
            intentService = null;
            clientIdSent = false;
        }
        announce();
    }

    /**
     * The device's client id: 32 hex digits made on first use and kept in the preferences.
     */
    public synchronized String getClientid(Context ctx) {
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", "");
        if (TextUtils.isEmpty(cid)) {
            // The id is made locally here; the SDK receives its client id from the push servers.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).commit();
        }
        return cid;
    }

    /**
     * A message from the push cloud for clientId: when it is this device's id and a receiver is
     * registered, the payload reaches the receiver's onReceiveMessageData (on the receiver's
     * thread) and true is returned.
     */
    public synchronized boolean deliver(String clientId, byte[] payload) {
        if (context == null || intentServiceClass == null || !getClientid(context).equals(clientId)) {
            return false;
        }
        messageCount++;
        // These ids are local counters here, not ids assigned by the server.
        final GTTransmitMessage msg = new GTTransmitMessage("task" + messageCount, "msg" + messageCount, payload);
        final GTIntentService service = service();
        final Context ctx = context;
        worker.execute(() -> service.onReceiveMessageData(ctx, msg));
        return true;
    }

    private void announce() {
        if (!initialized || intentServiceClass == null || clientIdSent) {
            return;
        }
        clientIdSent = true;
        final GTIntentService service = service();
        final Context ctx = context;
        final String cid = getClientid(ctx);
        worker.execute(() -> {
            service.onReceiveServicePid(ctx, Process.myPid());
            service.onReceiveClientId(ctx, cid);
            // Online is always reported as true and never changes, unlike in the SDK.
            service.onReceiveOnlineState(ctx, true);
        });
    }

    private GTIntentService service() {
        if (intentService == null) {
            try {
                intentService = intentServiceClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + intentServiceClass, e);
            }
            intentService.attach(context);
        }
        return intentService;
    }
}
