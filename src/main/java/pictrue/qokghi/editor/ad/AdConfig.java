/*
 * Static ad settings: slot ids, app key, channel and flags. getSlotId picks between the default
 * and fallback slot ids according to the channel resource.
 */
package pictrue.qokghi.editor.ad;

import android.text.TextUtils;

import com.gmnzpni.haugieo.ahao.R;

import pictrue.qokghi.editor.App;

public class AdConfig {

    private static String defaultSlotId = "YOUR_AD_SLOT_ID";

    public static String channelName = "";
    public static String appKey = "YOUR_APP_KEY";

    public static boolean testMode = false;
    public static boolean adEnabled = true;
    public static int adStyle = 1;

    private static String fallbackSlotId = "";

    public static void setDefaultSlotId(String slotId) {
        defaultSlotId = slotId;
    }

    public static void setFallbackSlotId(String slotId) {
        fallbackSlotId = slotId;
    }

    /**
     * For example, with fallbackSlotId non-empty and isHuawei false, the fallback is returned.
     * With the fallback empty, or with isHuawei true, defaultSlotId is returned.
     */
    public static String getSlotId() {
        // 华为渠道用默认SlotId
        if (isHuawei()) {
            return defaultSlotId;
        }
        // 其他渠道优先用fallback
        if (!TextUtils.isEmpty(fallbackSlotId)) {
            return fallbackSlotId;
        }
        return defaultSlotId;
    }

    public static boolean isHuawei() {
        // Reads the channel string through App.getInstance(), so the application instance must
        // already exist. The comparison is case-sensitive.
        return "huawei".equals(App.getInstance().getString(R.string.channel));
    }

    public static void setAppKey(String appKey) {
    }

    public static void setChannelName(String channelName) {
    }

    public static void setTestSlot(String slotId) {
    }

    public static void setBannerSlot(String slotId) {
    }

    public static void setBannerCodeId(String codeId) {
    }

    public static void setSplashSlot(String slotId) {
    }

    public static void setRewardSlot(String slotId) {
    }
}
