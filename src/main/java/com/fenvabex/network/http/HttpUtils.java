/*
 * Shared network client: post and get build an OkHttp request, and resolveUrl may redirect it to
 * the server set in meta-data. execute runs the request on RxJava's io scheduler, parses the body
 * through the caller's Callback and delivers the outcome on the main thread. Non-2xx codes, a null
 * parse result and any thrown exception all end as errors.
 */
package com.fenvabex.network.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvabex.network.callback.Callback;
import com.fenvabex.network.callback.CallbackObserver;
import com.fenvabex.utils.MetaDataUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp + RxJava 网络请求。请求在 io 线程执行并解析，结果回到主线程。
 * meta-data FENVABEX_SERVER 存在时，所有请求发往该服务器（保留原 path 和 query）。
 */
public class HttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Volatile for the double-checked locking in getInstance, so another thread never sees a
     * half-built instance.
     */
    private static volatile HttpUtils sInstance;

    /**
     * A single OkHttpClient serves every request, so all requests share its connection pool and
     * threads.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Map<Object, List<Disposable>> mDisposablesMap = new HashMap<>();
    private final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static HttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (HttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new HttpUtils();
                }
            }
        }
        return sInstance;
    }

    public <T> void post(Object tag, String url, HttpRequest request, Callback<T> callback) {
        // A missing request or body becomes an empty JSON-typed body, since OkHttp's post needs a
        // body object.
        String body = request == null || request.getBodyParams() == null ? "" : request.getBodyParams();
        execute(tag, new Request.Builder().url(resolveUrl(url)).post(RequestBody.create(JSON, body)).build(), callback);
    }

    public <T> void get(Object tag, String url, HttpRequest request, Callback<T> callback) {
        execute(tag, new Request.Builder().url(resolveUrl(url)).get().build(), callback);
    }

    private <T> void execute(Object tag, Request request, Callback<T> callback) {
        Observable.<T>create(emitter -> {
            Call call = mClient.newCall(request);
            // 取消订阅时取消请求
            emitter.setCancellable(call::cancel);
            // try-with-resources closes the response and its body even when parsing throws.
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + request.url());
                }
                T result = callback.parseResponse(response.body());
                // RxJava 2 rejects null in onNext, so an empty parse result is turned into an
                // error instead.
                if (result == null) {
                    throw new IOException("Empty result " + request.url());
                }
                emitter.onNext(result);
                emitter.onComplete();
            } catch (Exception e) {
                // tryOnError drops the error when the stream is already disposed, for example
                // after a cancel, instead of sending it to RxJava's global error handler as
                // onError would.
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(tag, callback));
    }

    /**
     * FENVABEX_SERVER 设置时替换 scheme/host/port
     */
    private static String resolveUrl(String url) {
        String server = MetaDataUtils.getStringValue("FENVABEX_SERVER");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // HttpUrl.parse gives null for malformed or non-http(s) strings, and then the original url
        // is used unchanged.
        HttpUrl base = HttpUrl.parse(server);
        HttpUrl target = HttpUrl.parse(url);
        if (base == null || target == null) {
            return url;
        }
        // Only scheme, host and port come from the server; path and query stay. For example, an
        // https server with no port puts port 443 on the target, and toString then omits it as the
        // default.
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    public void cancelRequestByTag(Object tag) {
        List<Disposable> disposables = mDisposablesMap.remove(tag);
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                // Disposing an execute subscription triggers setCancellable, which cancels its
                // in-flight OkHttp call.
                disposable.dispose();
            }
        }
    }

    public Map<Object, List<Disposable>> getDisposablesMap() {
        return mDisposablesMap;
    }

    public Handler getHANDLER() {
        return HANDLER;
    }
}
