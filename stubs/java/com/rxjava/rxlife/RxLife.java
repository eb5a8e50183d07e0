// Stands in for RxLife's converter factory: toMain(owner) binds an Observable to the owner's lifecycle.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;
import io.reactivex.rxjava3.core.ObservableConverter;
import java.util.Objects;

public final class RxLife {
    private RxLife() { }

    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        Objects.requireNonNull(owner, "owner");
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
