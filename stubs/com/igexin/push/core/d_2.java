/*
 * Stand-in for an internal of the Getui push SDK (com.igexin.push.core): g is the SDK's
 * application context, set by PushManager.initialize. Read by the first-commit file
 * com/igexin/push/extension/distribution/basic/g/b_2.java.
 */
package com.igexin.push.core;

import android.content.Context;

public class d_2 {
    public static Context g;
}
