// Stands in for RxLife's lifecycle-bound observable: runs the upstream on RxJava's io threads, delivers on the main thread unless the owner is destroyed.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    public ObservableLife(Observable<T> upstream, LifecycleOwner owner) { this.upstream = upstream; this.owner = owner; }

    public void subscribe(Observer<? super T> observer) {
        if (destroyed()) return;
        Handler main = new Handler(Looper.getMainLooper());
        // Unlike RxLife, which adds no subscribeOn and disposes at destroy, this runs upstream on
        // io threads and only drops late events.
        observer.onSubscribe(upstream.subscribeOn(Schedulers.io()).subscribe(
                value -> main.post(() -> { if (!destroyed()) observer.onNext(value); }),
                error -> main.post(() -> { if (!destroyed()) observer.onError(error); }),
                () -> main.post(() -> { if (!destroyed()) observer.onComplete(); })));
    }

    private boolean destroyed() { return owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED; }
}
