/*
 * Keeps a process-wide list of installed non-system package names. init fills it, and onReceive
 * keeps it current as package add and remove broadcasts arrive. Registered listeners are told each
 * time the list actually changes, and filter uses the list to drop promo entries for apps that are
 * already installed. All state is static, so every receiver instance and every caller share the
 * one list, and init must run before filter or getInstalledGame have anything to work with.
 */
package com.fenvabex.libpromo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenvabex.libpromo.bean.PromoMgmGameInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackagesPool extends BroadcastReceiver {

    private static final int PROMO_MGM = 1;
    private static final int PROMO_INTER = 2;

    /**
     * Holds package names only; the contains check in onReceive keeps broadcasts from adding the
     * same name twice.
     */
    private static List<String> sInstalledApp = new ArrayList<>();

    public static void init(Context context) {
        // Clears first, so a repeated call rebuilds the list instead of appending duplicates.
        sInstalledApp.clear();
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            sInstalledApp.add(packageInfo.packageName);
        }
    }

    public static List<String> getInstalledGame() {
        // Returns the live shared list, so callers see later broadcast updates, and any change
        // they make alters the pool itself.
        return sInstalledApp;
    }


    public interface PackagePoolChangedListener {
        void onChange();
    }

    private static List<PackagePoolChangedListener> sChangedListeners = new ArrayList<>();

    public static void addPackagePoolChangedListener(PackagePoolChangedListener listener) {
        // Duplicates are judged by equals, so a listener registered twice is still notified once
        // per change.
        if (!sChangedListeners.contains(listener)) {
            sChangedListeners.add(listener);
        }
    }

    public static void removePackagePoolChangedListener(PackagePoolChangedListener listener) {
        sChangedListeners.remove(listener);
    }


    /**
     * Removes entries whose app id is installed but stops once the list has shrunk to limit, and
     * the list must support Iterator.remove. Size is checked before each element, so the list
     * never goes below limit, and a list already at or under limit is left as it is. Example: with
     * five entries, limit 3, and entries 1, 2 and 4 installed, entries 1 and 2 are removed, the
     * size reaches 3 at entry 3, and the method returns.
     */
    public static void filter(List<PromoMgmGameInfo> list, int limit) {
        if (sInstalledApp.isEmpty() || list.isEmpty()) {
            return;
        }

        Iterator<PromoMgmGameInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            PromoMgmGameInfo gameInfo = iterator.next();
            if (list.size() <= limit) {
                return;
            }

            if (sInstalledApp.contains(gameInfo.getAppId())) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        // For package broadcasts the data is a package: URI, whose scheme-specific part is the
        // package name.
        String packageName = data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Listeners fire only on a real change, so a repeated add is silent.
            if (!sInstalledApp.contains(packageName)) {
                sInstalledApp.add(packageName);
                for (PackagePoolChangedListener changedListener : sChangedListeners) {
                    changedListener.onChange();
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // remove returns false for an unknown package, so no listener is notified then.
            if (sInstalledApp.remove(packageName)) {
                for (PackagePoolChangedListener changedListener : sChangedListeners) {
                    changedListener.onChange();
                }
            }
        }
    }
}
