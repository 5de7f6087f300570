package com.fenvabex.libpromo;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.fenvabex.game.GameTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The maker's promo server played by MockWebServer; HTTP runs on the calling thread so each load ends by idle(). */
public abstract class PromoTestBase extends GameTestBase {
    static final String MGM = "/moregame_manage/";
    static final String INTER = "/cross_promote_manage/";

    protected final MockWebServer server = new MockWebServer();
    /** answers by path prefix, in turn; the last one repeats */
    private final Map<String, LinkedList<MockResponse>> answers = new ConcurrentHashMap<>();
    protected final List<String> paths = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (paths) {
                    paths.add(request.getPath());
                }
                for (Map.Entry<String, LinkedList<MockResponse>> e : answers.entrySet()) {
                    if (request.getPath().startsWith(e.getKey())) {
                        LinkedList<MockResponse> list = e.getValue();
                        return list.size() > 1 ? list.removeFirst() : list.getFirst();
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        setServer(server.url("/").toString());
    }

    @After
    public void stopServer() throws IOException {
        RxJavaPlugins.reset();
        server.shutdown();
    }

    protected void answer(String pathPrefix, MockResponse... responses) {
        answers.put(pathPrefix, new LinkedList<>(Arrays.asList(responses)));
    }

    protected static MockResponse json(String json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.replace('\'', '"'));
    }

    protected int requests(String pathPrefix) {
        synchronized (paths) {
            return (int) paths.stream().filter(p -> p.startsWith(pathPrefix)).count();
        }
    }

    protected static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
