/*
 * Splash screen that asks the server for ad configuration keyed by package and channel, stores the
 * answer in static fields of AdConfig, then forwards to MainActivity. init resets AdActivity's
 * static ad state and starts fetchAdConfig. Either a reply in onNext or a third failed request
 * leads to prepareSplash, which waits 500 ms and calls initSdkAndProceed, which ends in goToMain.
 * AdConfig.testMode, set along the way, decides whether analytics is initialised before leaving.
 * The activity then finishes itself with no exit animation.
 */
package pictrue.qokghi.editor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gmnzpni.haugieo.ahao.R;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import pictrue.qokghi.editor.App;
import pictrue.qokghi.editor.MainActivity;
import pictrue.qokghi.editor.ad.AdActivity;
import pictrue.qokghi.editor.ad.AdConfig;
import pictrue.qokghi.editor.base.BaseActivity;
import pictrue.qokghi.editor.entity.AdConfigModel;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    @BindView(R.id.tvRecordNumber)
    TextView tvRecordNumber;

    /**
     * Attempt counter for fetchAdConfig, starting at 1; onError retries while it is 2 or less, so
     * at most three requests are made. Example: failures move it 1→2, then 2→3, and the third
     * failure sees 3 > 2 and goes on to prepareSplash.
     */
    private int retryCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit transition, so the hand-off to MainActivity shows no
        // animation; it applies to every finish call, including the early exit in init.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        // When an already running task is brought to the front, this launcher instance is closed
        // at once, leaving the existing screens as they were and skipping the config request.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        } else {
            // Static fields outlive the activity while the process lives, so each fresh launch
            // resets AdActivity's ad timing and enable flag.
            AdActivity.lastAdShowTime = 0L;
            AdActivity.lastAdLoadTime = 0L;
            AdActivity.adEnabled = true;
            this.fetchAdConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so these calls run
        // ahead of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

    private void prepareSplash() {
        // channelName holds the record number from the server when one was sent; otherwise the
        // text from the layout stays.
        if (!TextUtils.isEmpty(AdConfig.channelName)) {
            this.tvRecordNumber.setText(AdConfig.channelName);
        }

        // 如果广告ID为空，可以考虑跳过广告展示逻辑
        if (TextUtils.isEmpty(AdConfig.getSlotId())) {
            // With no slot ID, testMode is forced on, which makes initSdkAndProceed skip analytics
            // set-up.
            AdConfig.testMode = true;
        }
        // 延迟 500ms 再初始化广告SDK和跳转
        new Handler().postDelayed(() -> {
            // Handler() binds to the calling thread's looper; prepareSplash is reached from the
            // RxLife main-thread callbacks, so this runs on the UI thread after 500 ms.
            initSdkAndProceed();
        }, 500);
    }


    private void goToMain() {

        startActivity(new Intent(this, MainActivity.class));
        // Views placed in the splash container are dropped before finishing; the null check covers
        // a binding whose fields were already cleared by unbind.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    private void initAnalytics() {
        // Uses AdConfig.appKey, which onNext may have replaced with a server value, plus the
        // channel string resource, so it has to run after fetchAdConfig has delivered its result.
        UMConfigure.init(this, AdConfig.appKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }

    private void initSdkAndProceed() {
        // Both branches end in goToMain; only the non-test branch initialises analytics first.
        if (!AdConfig.testMode) {
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
    }


    private void fetchAdConfig() {
        RxHttpFormParam params = RxHttp.postForm("api/queryAdIdByPackage");
        // packageName is the fixed prefix plus the channel resource, so each channel build queries
        // its own entry.
        params.add("packageName", "com.gmnzpni.haugieo.ahao." + App.getInstance().getString(R.string.channel));
        // RxLife.toMain delivers callbacks on the main thread and disposes the request when this
        // activity is destroyed, so no callback touches a finished activity.
        params.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            prepareSplash();
                        } else {
                            retryCount++;
                            // Each retry builds a fresh request and observer; retryCount is the
                            // only state shared between attempts.
                            fetchAdConfig();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel o) {
                        // Configuration is applied only when code is 200 and status is 1; any
                        // other reply leaves earlier AdConfig values alone except testMode, which
                        // the else branch sets.
                        if (o.getCode() == 200 && 1 == o.getStatus()) {
                            AdConfig.setAppKey(o.getAdAppId());
                            AdConfig.setDefaultSlotId(o.getSplashCodeId());
                            AdConfig.setRewardSlot(o.getVideoCodeId());
                            AdConfig.setBannerSlot(o.getDialogCodeId());
                            AdConfig.setBannerCodeId(o.getBannerCodeId());
                            AdConfig.setSplashSlot(o.getFeedCodeId());
                            AdConfig.setTestSlot(o.getBannerCodeId_600x150()); // 横幅广告的广告位ID
                            AdConfig.setFallbackSlotId(o.getSplashCodeId_other());
                            String channel = App.getInstance().getString(R.string.channel);
                            // For a listed channel, testMode becomes true when that channel's
                            // field equals "1.2.8" ignoring case and false otherwise; a channel
                            // not listed leaves testMode unchanged.
                            switch (channel) {
                                case "oppo":
                                    AdConfig.testMode = "1.2.8".equalsIgnoreCase(o.getOppo());
                                    break;
                                case "vivo":
                                    AdConfig.testMode = "1.2.8".equalsIgnoreCase(o.getVivo());
                                    break;
                                case "three":
                                    AdConfig.testMode = "1.2.8".equalsIgnoreCase(o.getThree());
                                    break;
                                case "tecent":
                                    AdConfig.testMode = "1.2.8".equalsIgnoreCase(o.getTencent());
                                    break;
                                case "huawei":
                                    AdConfig.testMode = "1.2.8".equalsIgnoreCase(o.getHuawei());
                                    break;
                                case "xiaomi":
                                    AdConfig.testMode = "1.2.8".equalsIgnoreCase(o.getXiaomi());
                                    break;
                                case "baidu":
                                    AdConfig.testMode = "1.2.8".equalsIgnoreCase(o.getBaidu());
                                    break;
                                case "honor":
                                    AdConfig.testMode = "1.2.8".equalsIgnoreCase(o.getHonor());
                                    break;
                            }
                            // closeAd of 1 overrides the channel result and forces testMode on.
                            if (o.getCloseAd() == 1) {
                                AdConfig.testMode = true;
                            }
                            AdConfig.adStyle = o.getVacation();
                            AdConfig.adStyle = o.getAdMode();
                            // isShowSplashAd of 1 disables ads; any other value enables them.
                            AdConfig.adEnabled = o.getIsShowSplashAd() != 1;
                            // A server key replaces appKey only when longer than five characters,
                            // so null, empty or short values are ignored.
                            if (o.getUmengId() != null && o.getUmengId().length() > 5) {
                                AdConfig.appKey = o.getUmengId();
                            }
                            if (!TextUtils.isEmpty(o.getRecordNumber())) {
                                AdConfig.channelName = o.getRecordNumber();
                            }
                        } else {
                            // On a rejected reply, testMode follows closeAd alone.
                            AdConfig.testMode = 1 == o.getCloseAd();
                        }
                        // Reached for accepted and rejected replies alike, so the splash always
                        // moves on once any reply arrives.
                        prepareSplash();
                    }
                });
    }


}
