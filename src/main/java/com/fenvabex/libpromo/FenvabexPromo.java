/*
 * Static entry point for the promo library. init stamps the launch time, creates the shared
 * package pool and ad tracker, and registers both for package install and removal broadcasts. The
 * two accessors each lazily build one interstitial and one management object. Call init before
 * requesting ads, because load reads sInitTime and the installed-game list. destroy tears
 * everything down, so the next accessor call builds fresh instances.
 */
package com.fenvabex.libpromo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvabex.libpromo.track.PromoAdTrackManager;
import com.fenvabex.libpromo.utils.PackagesPool;

public class FenvabexPromo {
    private static FenvabexPromoInter sPromoInter;
    private static FenvabexPromoMgm sPromoMgm;
    private static PackagesPool sPackagesPool;
    public static String sInitTime;
    private static PromoAdTrackManager sPromoAdTrackManager;

    public static void init(Context applicationContext) {
        sInitTime = String.valueOf(System.currentTimeMillis());
        sPackagesPool = new PackagesPool();
        sPromoAdTrackManager = new PromoAdTrackManager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        applicationContext.registerReceiver(sPackagesPool, intentFilter);
        applicationContext.registerReceiver(sPromoAdTrackManager, intentFilter);

        PackagesPool.init(applicationContext);
    }

    public static FenvabexPromoInter promoInter(Context context) {
        return getPromoInterInstance(context);
    }

    public static FenvabexPromoMgm promoMgm(Context context) {
        return getPromoMgmInstance(context);
    }

    public static void destroy(Context context) {
        // unregisterReceiver throws if the receiver was never registered on this context, for
        // example when init did not run, so each call is wrapped to let the rest of the teardown
        // proceed.
        try {
            context.unregisterReceiver(sPackagesPool);
        } catch (Exception ignore) {
        }
        try {
            context.unregisterReceiver(sPromoAdTrackManager);
        } catch (Exception ignore) {
        }
        if (sPromoInter != null) {
            sPromoInter.destroy();
            sPromoInter = null;
        }
        if (sPromoMgm != null) {
            sPromoMgm.destroy();
            sPromoMgm = null;
        }
    }

    private static FenvabexPromoInter getPromoInterInstance(Context context) {
        if (sPromoInter == null) {
            synchronized (FenvabexPromo.class) {
                if (sPromoInter == null) {
                    // The context only matters on first creation; later calls return the existing
                    // instance whatever context they pass.
                    sPromoInter = new FenvabexPromoInter(context);
                }
            }
        }
        return sPromoInter;
    }

    private static FenvabexPromoMgm getPromoMgmInstance(Context context) {
        if (sPromoMgm == null) {
            synchronized (FenvabexPromo.class) {
                if (sPromoMgm == null) {
                    sPromoMgm = new FenvabexPromoMgm(context);
                }
            }
        }
        return sPromoMgm;
    }
}
