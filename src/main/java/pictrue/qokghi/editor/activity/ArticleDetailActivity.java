/*
 * Shows one stored article. init reads an ArticleModel from the intent extra "model", puts its
 * title on the top bar and reads the HTML from its file path. loadArticle reworks that HTML on a
 * worker thread and posts the result back to the UI thread for the web view. A loading indicator
 * shows while this work runs.
 */
package pictrue.qokghi.editor.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pictrue.qokghi.editor.ad.AdActivity;
import pictrue.qokghi.editor.entity.ArticleModel;
import pictrue.qokghi.editor.util.FileUtil;
import pictrue.qokghi.editor.view.ProgressWebView;

public class ArticleDetailActivity extends AdActivity {

	@BindView(R.id.bannerView)
	FrameLayout bannerView;

	@BindView(R.id.topbar)
	QMUITopBarLayout topBar;

	@BindView(R.id.webView)
	ProgressWebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.web_ui;
	}

	private void onBackClick(View view) {
		finish();
	}

	@Override
	protected void init() {
		topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
		// The extra must be present and serialized as an ArticleModel, or the cast or the title
		// access fails.
		ArticleModel model = (ArticleModel) getIntent().getSerializableExtra(
				"model");
		topBar.setTitle(model.title);
		String html = FileUtil.readFile(model.filePath);
		loadArticle(html);
	}

	private void loadArticle(String html) {
		showLoading("加载中...");
		// Parsing runs off the main thread; views are only touched inside the posted runnables.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Element document = Jsoup.parse(html);
					// Fit images to the page width
					Elements elements = document.getElementsByTag("img");
					for (Element element : elements) {
						element.removeAttr("style");
						element.attr("width", "100%").attr("height", "auto");
					}

					// Disable links
					elements = document.getElementsByTag("a");
					for (Element element : elements) {
						element.removeAttr("href");
					}

					// Elements with the class reply-read are dropped from the page before it is
					// displayed.
					elements = document.getElementsByClass("reply-read");
					if (elements != null) {
						elements.remove();
					}
					String content = document.html();

					topBar.post(new Runnable() {
						@Override
						public void run() {
							hideLoading();
							webView.loadDataWithBaseURL(null, content,
									"text/html", "utf-8", null);
						}
					});
				} catch (Exception e) {
					// Any exception while parsing or editing hides the loader and shows a failure
					// tip instead of the article.
					topBar.post(new Runnable() {
						@Override
						public void run() {
							hideLoading();
							showErrorTip(topBar, "加载失败，请重试！");
						}
					});
				}
			}
		}.start();
	}
}
