/*
 * Hosts the main screen: a row of tabs swaps child fragments into one content area, a right-hand
 * button whose action depends on the current tab, and a ViewPager that shows step-by-step guide
 * overlays. Each tab click sets rightMode through setRightImageResource and then calls
 * replaceFragment, which records the new child as guideProvider when it implements GuideProvider.
 * The guide builders ask that provider for the views to highlight. They wrap each one in a
 * HighlightView, put them in the shared guideViews list and rebind the adapter. Lifecycle and
 * activity results are forwarded to every child fragment.
 */
package com.king.odp.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.king.odp.Constants;
import com.king.odp.R;
import com.king.odp.ui.BaseActivity;
import com.king.odp.ui.ContentActivity;
import com.king.odp.ui.adapter.ViewPagerAdapter;
import com.king.odp.ui.view.HighlightView;
import com.king.odp.util.DisplayUtil;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主框架
 */
public class MainFragment extends BaseFragment {
	private ImageButton rightButton;
	private View centerTab, specialSettingTab;
	ViewPager viewPager;
	private List<View> guideViews;
	ViewPagerAdapter guideAdapter;
	private LayoutInflater inflater;
	/**
	 * Index of the active tab's right-button action: 0 centre, 1 library, 2 setting history, 3
	 * special sign, 4 more; read by clickRight.
	 */
	private int rightMode = 0;
	/**
	 * Last replaced child that implements GuideProvider; it stays set when a later child does not
	 * implement it.
	 */
	private GuideProvider guideProvider;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Children are not told about hide/show by the framework here, so each child is notified
		// by hand. Any exception while walking the list is swallowed so the parent's own change
		// still completes.
		try {
			List<Fragment> list = getChildFragmentManager().getFragments();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).onHiddenChanged(hidden);
			}
		} catch (Exception e) {
		}
		Logger.d("MisHiden:" + hidden);
	}

	public static MainFragment newInstance() {
		MainFragment fragment = new MainFragment();
		return fragment;
	}

	/**
	 * Returns null until a GuideProvider child has been shown; the guide builders pass that value
	 * straight on.
	 */
	public View getOneView() {
		return guideProvider != null ? guideProvider.getOneView() : null;
	}

	public View getTwoView() {
		return guideProvider != null ? guideProvider.getTwoView() : null;
	}

	public View getThreeView() {
		return guideProvider != null ? guideProvider.getThreeView() : null;
	}

	@Override
	public void initUI() {
		rightButton = findTypedView(R.id.btn_right);
		rightButton.setVisibility(View.INVISIBLE);
		centerTab = findView(R.id.rb_center);

		// The hosting activity's "fragment" extra, when non-empty, becomes the title.
		String title = getActivity().getIntent().getStringExtra("fragment");
		if (!StringUtils.isEmpty(title))
			setTitle(title);
		specialSettingTab = findView(R.id.rb_special_setting);
		viewPager = findTypedView(R.id.viewPager);

		// Opens on the centre tab in mode 0 so the right button and content match the initial tab.
		setRightImageResource(R.drawable.btn_help_selector, 0);
		replaceFragment(new CenterFragment());
	}

	@Override
	public void replaceFragment(Fragment fragment) {
		replaceFragment(R.id.fragment_content, fragment);
		// Only this overload updates guideProvider; the overloads taking a container id or
		// back-stack flag do not.
		if (fragment instanceof GuideProvider) {
			guideProvider = (GuideProvider) fragment;
		}
	}

	@Override
	public void replaceFragment(int content, Fragment fragment) {
		replaceFragment(content, fragment, false);
	}

	@Override
	public void replaceFragment(Fragment fragment, boolean addStack) {
		replaceFragment(R.id.fragment_content, fragment, addStack);
	}

	@Override
	public void replaceFragment(int content, Fragment fragment,
			boolean addStack) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(content, fragment);
		if (addStack)
			transaction.addToBackStack(null);
		// Allowing state loss lets a tab switch commit even after the activity saved its state;
		// such a switch may be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("resultCode:" + resultCode);
		try {
			// Passes results on to every child, including the request code 1 result that
			// clickRight starts from mode 3, because it is this fragment that called
			// startActivityForResult.
			List<Fragment> list = getChildFragmentManager().getFragments();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void addListeners() {
		rootView.setOnKeyListener(new MainKeyListener(this));
		findView(R.id.btn_left).setOnClickListener(this);
		findView(R.id.rb_center).setOnClickListener(this);
		findView(R.id.rb_library).setOnClickListener(this);
		findView(R.id.rb_setting).setOnClickListener(this);
		specialSettingTab.setOnClickListener(this);
		findView(R.id.rb_more).setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Needs viewPager already found by initUI. guideViews is the one list the adapter holds,
		// and the guide builders refill it in place.
		inflater = LayoutInflater.from(context);
		guideViews = new ArrayList<View>();
		guideAdapter = new ViewPagerAdapter(guideViews);
		viewPager.setAdapter(guideAdapter);
	}

	@Override
	public void toWork(int what) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Measures the special-setting tab on each resume so its size is ready before a guide
		// highlights it.
		HighlightView.measureView(specialSettingTab);
	}

	/**
	 * Each getGuide variant wires the overlay's close icon to this fragment's onClick, which hides
	 * the pager. A tap elsewhere on the overlay goes to guideClickListener.
	 */
	public View getGuide(View oneView, int image) {
		HighlightView one = new HighlightView(context);
		one.initView(oneView, image);
		one.findViewById(R.id.ivClose).setOnClickListener(this);
		one.setOnClickListener(guideClickListener);
		return one;
	}

	public View getGuide(View oneView, int height, int padding, int inte) {
		// Passes -1 as the width to the full overload.
		return getGuide(oneView, height, padding, -1, inte, false);
	}

	public View getGuide(View oneView, int width, int height, int padding,
			int inte, boolean isRight) {
		HighlightView one = new HighlightView(context);
		one.initView(oneView, width, height, padding, inte, isRight);
		one.findViewById(R.id.ivClose).setOnClickListener(this);
		one.setOnClickListener(guideClickListener);
		return one;
	}

	public View getGuide(int left, int top, int width, int height, int padding,
			int inte, boolean isRight) {
		HighlightView one = new HighlightView(context);
		one.initView(left, top, width, height, padding, inte, isRight);
		one.findViewById(R.id.ivClose).setOnClickListener(this);
		one.setOnClickListener(guideClickListener);
		return one;
	}

	public View getGuide(View centerView, int width, int height, boolean isRight) {
		HighlightView one = new HighlightView(context);
		// Takes the view's measured width as the highlight width. The caller's width goes into the
		// height slot, -1 is the padding, and the caller's height becomes the inte argument.
		one.initView(centerView, centerView.getMeasuredWidth(), width, -1,
				height, isRight);
		one.findViewById(R.id.ivClose).setOnClickListener(this);
		one.setOnClickListener(guideClickListener);
		return one;
	}

	/**
	 * Created when the fragment is constructed and shared by every guide page.
	 */
	private View.OnClickListener guideClickListener = new MainBannerNextListener(
			this);

	public interface GuideProvider {
		View getOneView();

		View getTwoView();

		View getThreeView();
	}

	@Override
	public void handleMessage(Message msg) {
		((BaseActivity) getActivity()).exit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// An installed back listener takes over the left button. Otherwise the centre tab is
			// clicked, which runs the rb_center case below.
			if (backListener != null) {
				backListener.onBackListener();
				return;
			}
			centerTab.performClick();
			break;
		case R.id.btn_right:
			clickRight(rightMode);
			break;
		case R.id.rb_center:
			setRightImageResource(R.drawable.btn_help_selector, 0);
			replaceFragment(new CenterFragment());
			break;
		case R.id.rb_library:
			setRightImageResource(R.drawable.btn_help_selector, 1);
			replaceFragment(new LibraryFragment());
			break;
		case R.id.rb_setting:
			// Mode 2 hides the right button, so resource 0 is never shown.
			setRightImageResource(0, 2);
			replaceFragment(new SettingHistoryFragment());
			break;
		case R.id.rb_special_setting:
			setRightImageResource(R.drawable.btn_cmopile_selector, 3);
			replaceFragment(new SpecialSignFragment());
			break;
		case R.id.rb_more:
			setRightImageResource(R.drawable.btn_help_selector, 4);
			replaceFragment(new MoreFragment());
			break;
		case R.id.ivClose:
			viewPager.setVisibility(View.GONE);
			break;
		}
	}

	public void clickRight(int mode) {
		switch (mode) {
		case 0:
			showMySigntureGuide();
			break;
		case 1:
			showSingleGuide();
			break;
		case 2:
			break;
		case 3:
			if (!checkLogin(true))
				return;
			// Blocks a new special sign once the count has reached the limit, e.g. maxCardSum 5
			// with 5 already used shows the over-max prompt.
			if (getSysParam().maxCardSum <= getSysParam().curSpecialSignCount) {
				showDialog(getStringRes(R.string.prompt_rule_over_max), true);
				return;
			}
			Intent intent = new Intent(context, ContentActivity.class);
			intent.putExtra("title", getStringRes(R.string.advance_setting));
			// Asks ContentActivity for its screen 7; the result returns with request code 1.
			intent.putExtra("fragment", 7);
			startActivityForResult(intent, 1);
			break;
		case 4:
			showBlackListGuide();
			break;
		}
	}

	public void refreshViewPager() {
		// Setting the adapter again makes the pager rebuild its pages from the refilled list and
		// start from the first page.
		guideAdapter.setListViews(guideViews);
		viewPager.setAdapter(guideAdapter);
	}

	public void showMySigntureGuide() {
		guideViews.clear();
		guideViews.add(getGuide(getOneView(),
				Constants.isArabic ? R.drawable.ic_my_signture_ar
						: R.drawable.ic_my_signture));
		// Hits the four-argument overload: 100dp is the highlight height and the drawable travels
		// as inte.
		guideViews.add(getGuide(getTwoView(),
				DisplayUtil.dip2px(context, 100), Constants.isArabic ? R.drawable.ic_recommend_ar: R.drawable.ic_recommend,
				true));
		// A fifth of the screen width, e.g. 216px on a 1080px screen, with a 56dp height. The same
		// width doubles as the padding for the special-setting tab overlay.
		int width = DisplayUtil.getScreenMetrics(context).x / 5;
		int height = DisplayUtil.dip2px(context, 56);
		guideViews.add(getGuide(specialSettingTab, width, height, width, 
				Constants.isArabic ? R.drawable.ic_special_ar: R.drawable.ic_special, true));
		refreshViewPager();
		viewPager.setVisibility(View.VISIBLE);
	}

	public void showSingleGuide() {
		guideViews.clear();
		int width = DisplayUtil.dip2px(context, 20);
		int height = DisplayUtil.dip2px(context, 34);
		int[] location = new int[2];
		getOneView().getLocationOnScreen(location);
		// Horizontal distance from the provider's first view to the screen centre, e.g. 1080px
		// wide with the view at x=40 gives 540-40=500.
		int padding = DisplayUtil.getScreenMetrics(context).x / 2 - location[0];
		guideViews.add(getGuide(getOneView(), padding, height, padding + width,
				Constants.isArabic ? R.drawable.ic_single_ar:R.drawable.ic_single, false));
		// The left edge location[0]+padding always equals half the screen width, e.g. 40+500=540.
		guideViews.add(getGuide(location[0] + padding, location[1], padding,
				height, width, Constants.isArabic ? R.drawable.ic_box_ar: R.drawable.ic_box,
				false));
		// Reuses width as 16dp. The third box starts 16dp from the left and 34dp+16dp below the
		// first view's top, and is 2*padding wide and 68dp tall.
		width = DisplayUtil.dip2px(context, 16);
		guideViews.add(getGuide(width, location[1] + height + width, padding
				* 2, height * 2, width,
				Constants.isArabic ? R.drawable.ic_single_item_ar:R.drawable.ic_single_item, false));
		refreshViewPager();

		viewPager.setVisibility(View.VISIBLE);
	}

	public void showBlackListGuide() {
		guideViews.clear();
		guideViews.add(getGuide(getOneView(),
				Constants.isArabic ?R.drawable.ic_black_white_list_mode_ar:R.drawable.ic_black_white_list_mode));
		guideViews.add(getGuide(getTwoView(), Constants.isArabic? R.drawable.ic_blacklist_ar:R.drawable.ic_blacklist));
		guideViews.add(getGuide(getThreeView(), Constants.isArabic?R.drawable.ic_whitelist_ar:R.drawable.ic_whitelist));
		refreshViewPager();

		viewPager.setVisibility(View.VISIBLE);
	}

	public void setRightImageResource(int resId, int mode) {
		// Modes 0, 1, 3 and 4 show the button with the given image; any other value hides it.
		// rightMode is stored in every case.
		if (mode == 0 || mode == 1 || mode == 3 || mode == 4) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(resId);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
		rightMode = mode;
	}

	public BackListener backListener;

	public interface BackListener {
		public void onBackListener();
	}

	public MainFragment setOnBackListener(BackListener listener) {
		this.backListener = listener;
		return this;
	}

	/**
	 * A ready-made listener that callers can install through setOnBackListener.
	 */
	public BackListener defaultBackListener = new MainBackListener(this);

	@Override
	public int inflaterRootView() {
		// Constants.isArabic picks the mirrored layout.
		return Constants.isArabic ? R.layout.frame_main_ar : R.layout.frame_main;
	}
}
