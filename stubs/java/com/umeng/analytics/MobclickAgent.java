package com.umeng.analytics;

/** Plain stand-in for the umeng analytics SDK's page statistics: it records nothing. */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
