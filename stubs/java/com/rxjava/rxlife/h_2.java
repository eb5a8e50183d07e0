// Stands in for RxLife's converter factory (obfuscated com.rxjava.rxlife.h_2, RxLife.as(owner)).
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;
import java.util.Objects;
import java.util.function.Function;
import k.f.i.r;

public final class h_2 {
    private h_2() { }

    public static <T> Function<r.Call<T>, f_2<T>> c(LifecycleOwner owner) {
        Objects.requireNonNull(owner, "owner");
        return call -> new f_2<>(call, owner);
    }
}
