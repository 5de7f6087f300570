/*
 * Bridges an Rx stream to a Callback: onStart is forwarded, each item goes to onSuccess, an error
 * goes to onFailure and then onComplete, and normal completion goes to onComplete. Each observer
 * registers itself under its tag in the disposables map held by HttpUtils, so requests can be
 * grouped by tag, and it removes itself when the stream ends.
 */
package com.fenvabex.network.callback;

import com.fenvabex.network.http.HttpUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallbackObserver<T> extends DisposableObserver<T> {
    private Callback<T> mCallback;
    private Object mTag;

    public CallbackObserver(Object tag, Callback<T> callback) {
        mTag = tag;
        mCallback = callback;
        // Registration happens in the constructor, before subscription.
        addDisposable();
    }

    public void addDisposable() {
        Map<Object, List<Disposable>> disposableMap = HttpUtils.getInstance().getDisposablesMap();
        List<Disposable> disposables = disposableMap.get(mTag);
        if (disposables == null) {
            disposables = new ArrayList<>();
            disposableMap.put(mTag, disposables);
        }
        // Several observers can share one tag; each one is appended to that tag's list.
        disposables.add(this);
    }

    public void removeDisposable() {
        Map<Object, List<Disposable>> disposableMap = HttpUtils.getInstance().getDisposablesMap();
        List<Disposable> disposables = disposableMap.get(mTag);
        if (disposables == null) {
            disposables = new ArrayList<>();
            disposableMap.put(mTag, disposables);
        }
        disposables.remove(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCallback.onStart();
    }

    @Override
    public void onNext(T t) {
        mCallback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // The finished observer is dropped from its tag's list before any callback runs.
        removeDisposable();
        mCallback.onFailure(e);
        mCallback.onComplete();
    }

    @Override
    public void onComplete() {
        removeDisposable();
        mCallback.onComplete();
    }
}
