// Stands in for RxHttp's form-POST request (obfuscated k.f.i.p, RxHttp.postForm).
package k.f.i;

public class p extends r {
    protected p(String path) { super(path); }

    public static p n(String path) { return new p(path); }

    public p d(String key, Object value) { add(key, value); return this; }
}
