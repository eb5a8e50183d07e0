/*
 * Main screen with two tabs backed by a non-swipeable pager, plus a camera button. init fills the
 * pager with a home fragment at index 0 and a settings fragment at index 1, and the click handler
 * keeps the tab1/tab2 selection in step with those indexes. The camera button first shows an ad;
 * the camera only opens in onAdClosed, once the ad has been dismissed.
 */
package pictrue.qokghi.editor;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pictrue.qokghi.editor.activity.CameraActivity;
import pictrue.qokghi.editor.ad.AdActivity;
import pictrue.qokghi.editor.base.BaseFragment;
import pictrue.qokghi.editor.fragment.HomeFrament;
import pictrue.qokghi.editor.fragment.SettingFragment;

public class MainActivity extends AdActivity {

	@BindView(R.id.bannerView)
	FrameLayout bannerView;

	@BindView(R.id.pager)
	QMUIViewPager viewPager;

	@BindView(R.id.tab1)
	QMUIAlphaImageButton tab1;
	@BindView(R.id.tab2)
	QMUIAlphaImageButton tab2;

	private ArrayList<BaseFragment> fragments;
	private HashMap<String, Integer> temMap = new HashMap<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void init() {
		// Stores this activity in a static holder field so code outside this class can reach it.
		lib.core.ui.common.holder.ActivityHolder.activity = this;
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		initFragments();
	}

	private void initFragments() {
		fragments = new ArrayList<>();
		fragments.add(new HomeFrament());
		fragments.add(new SettingFragment());
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
				fragments));
		// With swiping off, only the tab clicks change the page, so the tab highlight cannot get
		// out of step through a swipe.
		viewPager.setSwipeable(false);
		tab1.setSelected(true);
		tab2.setSelected(false);
		viewPager.setCurrentItem(0);
	}

	@OnClick
	public void onClick(View view) {
		if (view.getId() == R.id.qib_camera) {
			// The camera opens once the ad has been closed
			showAd();
			return;
		}

		switch (view.getId()) {
			case R.id.tab1:
				tab1.setSelected(true);
				tab2.setSelected(false);
				// Passing false jumps straight to the page without the scroll animation.
				viewPager.setCurrentItem(0, false);
				break;
			case R.id.tab2:
				tab1.setSelected(false);
				tab2.setSelected(true);
				viewPager.setCurrentItem(1, false);
				break;
		}
	}

	/**
	 * Serves the fixed fragment list in order; position 0 is home and position 1 is settings,
	 * matching the tab indexes used in onClick.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		private List<BaseFragment> fragments;

		public TabPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
			super(fm);
			fragments = list;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

	@Override
	protected void onAdClosed() {
		super.onAdClosed();
		// Posted to the pager's message queue so the camera starts only after the current close
		// callback has finished.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(context, CameraActivity.class));
			}
		});

	}
}
