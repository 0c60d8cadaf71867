/*
 * Static checks that report facts about the running environment as booleans. Each check catches
 * its own exceptions and answers false instead of throwing. One check loads a class by name
 * through reflection. One asks the package manager whether any activity resolves an intent. One
 * looks up a package through d_2.g's package manager. The last matches the device brand and SDK
 * level against a comma-separated rule string, which the no-argument b() reads from e_2.f.
 */
package com.igexin.push.extension.distribution.basic.g;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class b_2 {

    /**
     * Returns true only when Class.forName succeeds; a not-found class or any other Exception
     * leaves found false.
     */
    public static boolean a() {
        boolean found = false;
        try {
            Class.forName("com.igexin.push.util.EncryptUtils");
            found = true;
        } catch (Exception e) {
            ;
        }

        return found;
    }

    public static boolean b() {
        return b(com.igexin.push.extension.distribution.basic.c.e_2.f);
    }

    /**
     * A null intent or context gives false before the package manager is touched; the query uses
     * no flags, and any Throwable from it also yields false.
     */
    public static boolean a(Intent intent, Context context) {
        if (intent == null) {
            return false;
        } else if (context == null) {
            return false;
        } else {
            try {
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
                return activities.size() > 0;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    // Entries look like "brand|minSdk~maxSdk", separated by commas
    private static boolean b(String config) {
        if (TextUtils.isEmpty(config)) {
            return false;
        } else {
            try {
                String[] entries = config.split(",");
                String[] items = entries;
                int count = entries.length;

                for(int index = 0; index < count; ++index) {
                    String entry = items[index];
                    // Entries without both separators are skipped rather than failing the list.
                    // Example: for "acme|24~28" on a device whose BRAND is "ACME" with SDK_INT 26,
                    // brand is "acme" and bounds are 24 and 28; the brand matches ignoring case
                    // and 24 <= 26 <= 28, so true is returned.
                    if (entry.contains("|") && entry.contains("~")) {
                        String brand = entry.substring(0, entry.indexOf("|"));
                        String range = entry.substring(entry.indexOf("|") + 1);
                        String[] bounds = range.split("~");
                        // A range that splits into more or fewer than two parts, such as 1~2~3, is
                        // ignored; both bounds are inclusive.
                        if (bounds.length == 2) {
                            // A non-numeric bound throws NumberFormatException, caught below, so
                            // the whole check returns false even if a later entry would have
                            // matched.
                            int minSdk = Integer.parseInt(bounds[0]);
                            int maxSdk = Integer.parseInt(bounds[1]);
                            if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT >= minSdk && Build.VERSION.SDK_INT <= maxSdk) {
                                return true;
                            }
                        }
                    }
                }

                return false;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * getPackageInfo throws for an unknown package, which the catch turns into false; reaching the
     * return means the lookup found it.
     */
    public static boolean a(String packageName) {
        try {
            PackageManager packageManager = com.igexin.push.core.d_2.g.getPackageManager();
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
