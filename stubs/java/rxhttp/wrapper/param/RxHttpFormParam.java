// Stands in for RxHttp's form-POST request (RxHttp.postForm).
package rxhttp.wrapper.param;

public class RxHttpFormParam extends RxHttp {
    protected RxHttpFormParam(String path) { super(path); }

    public RxHttpFormParam add(String key, Object value) { form.put(key, value == null ? "" : String.valueOf(value)); return this; }
}
