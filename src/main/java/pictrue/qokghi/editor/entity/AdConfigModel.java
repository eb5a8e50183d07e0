/*
 * Holds one answer from the config server in private fields that the class only reads through
 * getters; it has no setters and no constructor of its own. A field the answer lacks keeps its
 * Java default: 0 for ints, null for strings. So an empty model has code 0 and status 0 and fails
 * the 200-and-1 check.
 */
package pictrue.qokghi.editor.entity;

/**
 * The config server's answer to api/queryAdIdByPackage; code 200 with status 1 is a known package.
 */
public class AdConfigModel {
    private int code;
    private int status;
    private int closeAd;
    private int vacation;
    private int adMode;
    private int isShowSplashAd;
    /**
     * adAppId and the code id strings are kept as text; nothing here parses or checks them.
     */
    private String adAppId;
    private String splashCodeId;
    private String videoCodeId;
    private String dialogCodeId;
    private String bannerCodeId;
    private String feedCodeId;
    private String bannerCodeId_600x150;
    private String splashCodeId_other;
    /**
     * The strings from oppo to honor are stored beside the other ids and are read only through
     * their getters.
     */
    private String oppo;
    private String vivo;
    private String three;
    private String tencent;
    private String huawei;
    private String xiaomi;
    private String baidu;
    private String honor;
    private String umengId;
    private String recordNumber;

    /**
     * Each getter returns its field as stored, with no default or check, so a caller must handle
     * null strings itself.
     */
    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    public int getAdMode() {
        return adMode;
    }

    public int getIsShowSplashAd() {
        return isShowSplashAd;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public String getVideoCodeId() {
        return videoCodeId;
    }

    public String getDialogCodeId() {
        return dialogCodeId;
    }

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public String getFeedCodeId() {
        return feedCodeId;
    }

    public String getBannerCodeId_600x150() {
        return bannerCodeId_600x150;
    }

    public String getSplashCodeId_other() {
        return splashCodeId_other;
    }

    public String getOppo() {
        return oppo;
    }

    public String getVivo() {
        return vivo;
    }

    public String getThree() {
        return three;
    }

    public String getTencent() {
        return tencent;
    }

    public String getHuawei() {
        return huawei;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public String getBaidu() {
        return baidu;
    }

    public String getHonor() {
        return honor;
    }

    public String getUmengId() {
        return umengId;
    }

    public String getRecordNumber() {
        return recordNumber;
    }
}
