/*
 * Base for the promo tests. Before each test, RxJava's io scheduler is pointed at the calling
 * thread and the mock server is started; after each test the Rx plugins are reset. json() and
 * install() are helpers shared by the subclasses.
 */
package com.fenvabex.libpromo;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.fenvabex.game.GameTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;

/** The maker's promo server played by the test server; HTTP runs on the calling thread so each load ends by idle(). */
public abstract class PromoTestBase extends GameTestBase {
    /**
     * Request paths the promo client uses for more games and for the interstitial. Tests answer
     * requests and count them by these paths.
     */
    static final String MGM = "/moregame_manage/";
    static final String INTER = "/cross_promote_manage/";

    @Before
    public void startPromoServer() throws IOException {
        // The handler applies when Schedulers.io() is read, so it is set before the server starts
        // and before any test starts the game.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        startServer();
    }

    @After
    public void resetRx() {
        // Resets the plugins so the trampoline override does not carry over to other test classes
        // in the same JVM.
        RxJavaPlugins.reset();
    }

    protected static MockResponse json(String json) {
        // Every single quote becomes a double quote, which lets the tests write JSON with single
        // quotes. The header marks the body as JSON.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.replace('\'', '"'));
    }

    protected static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registers the package with the shadow package manager only and sends no broadcast. Tests
        // that need listeners to react send ACTION_PACKAGE_ADDED themselves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
