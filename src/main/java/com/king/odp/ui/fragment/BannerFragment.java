/*
 * Shows a paged banner of images fetched on a background thread; tapping a page opens its web
 * page. initData starts the fetch through a BannerMessageTask, and toGetBanner stores the list and
 * always posts GET_BANNERLIST. handleMessage then calls updateDatas, which builds the pages, the
 * dot indicators and the adapter, or hides the frame when there is nothing to show. Auto-scrolling
 * is a runnable posted to the pager after 3500 ms, and the autoScrolling flag tracks it across
 * resume, pause and destroy.
 */
package com.king.odp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.odp.R;
import com.king.odp.dao.CommendSignPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.WebViewActivity;
import com.king.odp.ui.adapter.ViewPagerAdapter;
import com.king.odp.ui.entity.ActiveInfo;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Optional callback; updateDatas calls it with flag 1 when banners are found.
	 */
	BannerFragment.OnBannerClickListener clickListener3;
	
	private View frameView;
	ViewPager viewPager;
	private LinearLayout dotsContainer;
	
	private List<View> pageViews;
	ImageView[] dotViews;
	
	private ViewPagerAdapter pagerAdapter;
	boolean userTouching;
	boolean autoScrolling;
	
	private List<ActiveInfo> bannerList;
	
	/**
	 * Delay in milliseconds before autoScrollTask is run.
	 */
	private final int autoScrollInterval = 3500;
	Runnable autoScrollTask = new BannerAutoScrollTask(this);
	
	@Override
	public int inflaterRootView() {
		return R.layout.frame_banner;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	/**
	 * Each page carries its ActiveInfo as its tag. A blank url is only logged; otherwise the url
	 * and name are passed to WebViewActivity.
	 */
	@Override
	public void onClick(View v) {
		try {
			ActiveInfo tag = (ActiveInfo) v.getTag();
			if(tag == null || StringUtils.isBlank(tag.url)){
				Logger.i("href=null");
			}else{
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("adv_url", tag.url);
				intent.putExtra("adv_title", tag.name);
				startActivity(intent);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	@Override
	public void addListeners() {
		
	}

	/**
	 * Only clears the flag, so that onResume posts the task again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		autoScrolling = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!autoScrolling){
			viewPager.postDelayed(autoScrollTask, autoScrollInterval);
			autoScrolling = true;
		}
	}
	
	/**
	 * Removes pending auto-scroll runs so none fire after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			viewPager.removeCallbacks(autoScrollTask);
			autoScrolling = false;
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	@Override
	public void initUI() {
		frameView = (View) findTypedView(R.id.frame_ad);
		viewPager = (ViewPager) findTypedView(R.id.viewPager);
		dotsContainer = (LinearLayout) findTypedView(R.id.viewGroup);
		pageViews = new ArrayList<View>();
	}

	@Override
	public void initData() {
		toWork(GET_BANNERLIST);
	}
	
	
	public static final int GET_BANNERLIST = 100060;
	
	@Override
	public void toWork(final int workType){
		asyncThread(new BannerMessageTask(this, workType));
	}
	/**
	 * A ClientException keeps the previous list, which is null on the first load. The message is
	 * still posted, so in that first-load case updateDatas hides the frame.
	 */
	public void toGetBanner(){
		try {
			bannerList = CommendSignPrcs.getInstants().searchActiveInfo(context);
		} catch (ClientException e) {
		}
		handler.sendEmptyMessage(GET_BANNERLIST);
	}
	
	/**
	 * Decodes Base64 with default flags into a Bitmap. Null input or undecodable data yields null,
	 * and so does any Throwable, including running out of memory, after it is logged and garbage
	 * collection is requested.
	 */
	public Bitmap generateImage(String imageStr){
		if(imageStr == null) return null;
		byte[] bitmapArray;
		Bitmap bit = null;
		try {
			bitmapArray = Base64.decode(imageStr.getBytes(), 0);
			for (int i = 0; i < bitmapArray.length; i++) {
				if(bitmapArray[i] < 0 ){
					bitmapArray[i] += 256;
				}
			}
			bit = BitmapFactory.decodeByteArray(bitmapArray, 0 , bitmapArray.length);
		} catch (Throwable e) {
			Logger.e(e);
			System.gc();
		}
		return bit;
	}
	
	public void updateDatas(){
		if(bannerList != null && bannerList.size() > 0){
			if(clickListener3 != null){
				clickListener3.onClick(null, 1);
			}
			frameView.setVisibility(View.VISIBLE);
			ImageView imageView;
			Bitmap bitmap;
			pageViews = new ArrayList<View>();
			for (int i = 0; i < bannerList.size(); i++) {
				imageView = new ImageView(context);
				imageView.setOnClickListener(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				bitmap = generateImage(bannerList.get(i).image);
				
				imageView.setImageBitmap(bitmap);
				imageView.setTag(bannerList.get(i));
				
				pageViews.add(imageView);
			}
			// One dot per page, with the first marked as focused; onPageSelected later moves the
			// focus to the current page.
			dotViews = new ImageView[pageViews.size()];
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置每个小圆点距离左边的间距
			params.setMargins(5, 10, 5, 10);
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(context);
				dotViews[i].setLayoutParams(params);
				dotViews[i].setScaleType(ImageView.ScaleType.CENTER);
				dotViews[i].setMaxWidth(20);
				dotViews[i].setMaxHeight(20);
				if (i == 0) {// 默认启动时，选中第一个小圆点
					dotViews[i].setImageResource(R.drawable.page_focused);
				} else {
					dotViews[i].setImageResource(R.drawable.page_unfocused);
				}
				dotsContainer.addView(dotViews[i]);// 往容器里边添加小圆点
			}
			pagerAdapter = new ViewPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int position) {
					for (int i = 0; i < dotViews.length; i++) {
						if (i == position) {
							dotViews[i].setImageResource(R.drawable.page_focused);
						} else {
							dotViews[i].setImageResource(R.drawable.page_unfocused);
						}
					}
				}
			});
			
			viewPager.setOnTouchListener(new BannerTouchListener(this));
			// Auto-scroll starts here after a load that found banners; onResume may also post it
			// while the flag is false.
			viewPager.postDelayed(autoScrollTask, autoScrollInterval);
			autoScrolling = true;
		}else{
			frameView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case GET_BANNERLIST:
			updateDatas();
			break;
		// Message 3 clears userTouching.
		case 3:
			userTouching = false;
			break;
		}
		// Drops any further queued messages with the same code.
		handler.removeMessages(msg.what);
	}
	
	/**
	 * Callback for the banner's host; the only call here passes null as v and 1 as flag once
	 * banners are loaded.
	 */
	public interface OnBannerClickListener {
		public void onClick(Object v,int flag);
	}
}
