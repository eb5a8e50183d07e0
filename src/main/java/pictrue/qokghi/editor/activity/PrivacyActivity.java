/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the int "type"
 * extra that start puts in the Intent. init configures the WebView, then one of two loaders posts
 * to the policy endpoint and loads the server page on code 200, or a bundled asset on any other
 * code or on error. After every page finishes loading, two JavaScript functions in that page
 * receive the company and app names. The loading indicator each loader shows is hidden in
 * onComplete or onError.
 */
package pictrue.qokghi.editor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import pictrue.qokghi.editor.base.BaseActivity;
import pictrue.qokghi.editor.entity.ChannelIdConfig;
import pictrue.qokghi.editor.entity.PolicyInfoModel;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView; // WebView 组件
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar; // 顶部标题栏

    // 加载隐私政策页面
    private void loadPrivacyPolicy() {
        showLoading("加载中...");
        RxHttpFormParam params = RxHttp.postForm("api/getPolicyInfo");
        // umengid carries the bare package name here and the package plus ".UserRule" in
        // loadUserAgreement; that value is the only request difference between the two documents.
        params.add("umengid", "com.gmnzpni.haugieo.ahao"); // 请求隐私政策
        params.add("channelId", ChannelIdConfig.getValue());
        params.asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onError(Throwable e) {
                        System.out.println("onError: " + e.getMessage());
                        // Network or parse failures fall back to the bundled policy page;
                        // hideLoading is needed here too because onComplete does not follow an
                        // error.
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                        hideLoading();
                    }

                    @Override
                    public void onNext(PolicyInfoModel value) {
                        System.out.println("onNext: " + value);
                        if(value.getCode()==200){
                            // Server pages are built as server_url plus "m/" plus the returned
                            // pageUrl; for example a pageUrl of "p.html" gives server_url +
                            // "m/p.html".
                            webView.loadUrl(getString(R.string.server_url) + "m/" + value.getObj().getPageUrl());
                        }else{
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                        }
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        // onNext leaves the indicator visible; it is hidden here once the request
                        // stream ends.
                        hideLoading();
                    }
                });
    }

    // 加载用户协议页面
    private void loadUserAgreement() {
        showLoading("加载中...");
        RxHttpFormParam params = RxHttp.postForm("api/getPolicyInfo");
        params.add("umengid", "com.gmnzpni.haugieo.ahao.UserRule");
        params.add("channelId", ChannelIdConfig.getValue());
        params.asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onError(Throwable e) {
                        System.out.println("onError: " + e.getMessage());
                        // Same fallback rule as the privacy loader, using the bundled agreement
                        // page instead.
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                        hideLoading();
                    }

                    @Override
                    public void onNext(PolicyInfoModel value) {
                        System.out.println("onNext: " + value);
                        if(value.getCode()==200){
                            webView.loadUrl(getString(R.string.server_url) + "m/" + value.getObj().getPageUrl());
                        }else{
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }
                });

    }

    // 处理返回按钮点击事件
    private void onBackClicked(View view) {
        // 关闭当前Activity
        finish(); // 结束当前活动并返回上一个页面
    }

    // 启动页面，type 为 0 时显示隐私政策，否则显示用户协议
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        // Any type other than 0 opens the user agreement; init reads the extra with a default of
        // 0, so an Intent without it shows the privacy policy.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui; // 设置当前 Activity 使用的布局文件
    }

    @Override
    protected void init() {
        // 获取传入的 Intent 参数
        int type = getIntent().getIntExtra("type", 0);
        // JavaScript must be on for the setCompany and textModify calls made in onPageFinished to
        // run inside the page.
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置支持中文显示
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置默认的文本编码为 UTF-8


        // 设置 WebViewClient 来处理页面加载完成后的事件
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 在页面加载完成后调用 JavaScript 方法
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 回调的返回值不做处理
                    }
                });

                // 在页面加载完成后调用 JavaScript 方法
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 回调的返回值不做处理
                    }
                });
            }
        });

        // 根据传入的 type 值加载不同的页面
        if (type == 0) {
            topBar.setTitle("隐私政策"); // 设置顶部标题为隐私政策
            loadPrivacyPolicy(); // 调用加载隐私政策的方法
        } else {
            topBar.setTitle("用户协议"); // 设置顶部标题为用户协议
            loadUserAgreement(); // 调用加载用户协议的方法
        }

        // 设置顶部栏左边（返回按钮）的点击事件
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClicked); // 返回按钮点击事件处理
    }
}
