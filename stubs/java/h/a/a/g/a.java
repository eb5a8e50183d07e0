// Stands in for RxJava's observer base (obfuscated h.a.a.g.a): d = onError, e = onNext.
package h.a.a.g;

public abstract class a<T> {
    public abstract void d(Throwable e);
    public abstract void e(T value);
    public abstract void onComplete();
}
