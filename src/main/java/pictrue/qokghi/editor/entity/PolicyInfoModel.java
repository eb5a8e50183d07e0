package pictrue.qokghi.editor.entity;

/**
 * The config server's answer to api/getPolicyInfo: code 200 with the page to show.
 */
public class PolicyInfoModel {
    private int code;
    private Obj obj;

    public int getCode() {
        return code;
    }

    public Obj getObj() {
        return obj;
    }

    public static class Obj {
        private String pageUrl;

        public String getPageUrl() {
            return pageUrl;
        }
    }

    @Override
    public String toString() {
        return "PolicyInfoModel{code=" + code + ", pageUrl=" + (obj == null ? null : obj.pageUrl) + "}";
    }
}
