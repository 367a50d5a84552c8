/*
 * Shows a banner carousel of ads in a ViewPager that appears endless. The adapter reports
 * Integer.MAX_VALUE pages and reuses four ImageViews by position modulo four, while refreshPage
 * binds the current, next and previous views to ads by position modulo the ad count. A
 * single-thread scheduler increments currentItem every five seconds and sends a message to a
 * Handler, which moves the pager on the Handler's thread; the page-change listener then stores the
 * position and rebinds the images. setData replaces the ad list and rebinds, and onDestory stops
 * the timer. Each view's tag holds a click listener that opens a screen chosen by the ad type.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.find.FindAdBo;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@BindLayout(layout = R.layout.layout_find_ad)
public class FindAdLayout extends VelleLorLinearLayout {

	@BindView(id = R.id.flt_root)          private View fltRoot;
	
	@BindView(id = R.id.viewpager)         private ViewPager viewPager;

	@BindView(id = R.id.pager_counter)     private FindPagerCounter pagerCounter;

	Activity mAct;

	private static final boolean isAutoPlay = true;

	// 图片滚动当前图片下标
	private int currentItem = 0;

	// 循环使用的ImageView个数
	private static final int PAGE_SIZE = 4;
	/**
	 * Seconds between automatic page advances.
	 */
	private static final int TIME_INTERVAL = 5; // 5秒滑动一次

	// @ 存放显示的ImageView
	private final List<ImageView> imageViewsList = new ArrayList<ImageView>();

	private final List<FindAdBo> adList = new ArrayList<FindAdBo>();

	private MyPagerAdapter mAdapter;

	private ScheduledExecutorService scheduledExecutorService;

	public FindAdLayout(Context context) {
		// init dereferences the bound views right away, so they must already be set when the super
		// constructor returns.
		super(context);
		init();
	}

	public FindAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FindAdLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 设置数据 这里为了避免图片更新错误，采用重新计算的方法，先计算有效实体个数，再计算当前走到那个实体（基于当前数据及总的数据）
	 * 
	 */
	public void setData(List<FindAdBo> data) {
		adList.clear();
		if (data != null)
			adList.addAll(data);

		// With zero or one ad the counter gets 0 pages, and SlideShowTask also stops advancing.
		pagerCounter.setTotalPage(adList.size() <= 1 ? 0 : adList.size());
		// Rebinds the three visible views to the new list at the current position before the
		// adapter is told to refresh.
		refreshPage(currentItem);

		mAdapter.notifyDataSetChanged();

	}

	public void onDestory() {
		stopPlay();
		destoryBitmaps();
	}

	/**
	 * 初始化相关Data
	 */
	private void init() {
		// Starts far from 0 so the user can swipe backwards for a long time. Since 40000 % 4 is 0,
		// the first page uses the first pooled view.
		currentItem = 40000;

		int scr_w = getContext().getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fltRoot.getLayoutParams();
		// Keeps a 640:214 aspect ratio. For example, a width of 1080 px gives 1080 * 214 / 640 =
		// 361 px of height.
		lp.height = scr_w * 214 / 640; // 640 : 214
		fltRoot.setLayoutParams(lp);
		
		pagerCounter.setCheckedStyle(false);
		pagerCounter.setDotSize(false);

		FrameLayout.LayoutParams lpP = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
		lpP.height = FrameLayout.LayoutParams.MATCH_PARENT;
		viewPager.setLayoutParams(lpP);
		viewPager.setFocusable(true);

		mAdapter = new MyPagerAdapter();
		viewPager.setAdapter(mAdapter);

		viewPager.setCurrentItem(currentItem);

		AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < PAGE_SIZE; i++) {
			// 初始化图片资源
			ImageView view = new ImageView(getContext());
			MyItemClickListener l = new MyItemClickListener();
			view.setOnClickListener(l);
			// The listener is stored as the tag so displayAd can swap which ad a reused view
			// opens, without creating new listeners.
			view.setTag(l);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setLayoutParams(lp1);

			imageViewsList.add(view);
		}

		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// Auto-play runs from construction until onDestory shuts the executor down; nothing
		// restarts it afterwards.
		startPlay();
	}

	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after one second, then one every TIME_INTERVAL seconds, on the
		// executor's thread rather than the UI thread.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, TIME_INTERVAL, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	// @ 需要显示给用户的图片view
	ImageView curPage, nextPage, prevPage;

	/**
	 * 刷新
	 * 
	 * @param currentPos
	 */
	private void refreshPage(int currentPos) {
		// Maps the pager position onto the four pooled views. For example, position 40000 gives
		// current 0, next 1 and previous 3, because the absolute value of 39999 % 4 is 3.
		int validPos = currentPos % PAGE_SIZE;
		int nextPos = Math.abs((currentPos + 1) % PAGE_SIZE); // 保证不越段
		int prevPos = Math.abs((currentPos - 1) % PAGE_SIZE);

		curPage = imageViewsList.get(validPos);
		nextPage = imageViewsList.get(nextPos);
		prevPage = imageViewsList.get(prevPos);

		int adSize = adList.size();
		if (adSize > 0) {
			// For example, with 3 ads and position 40000, dataPosition is 1. displayAd then shows
			// ad 2 on the current view, ad 0 on the next view and ad 1 on the previous view.
			int dataPosition = currentPos % adSize; // 有效数据中的位置
			displayAd(dataPosition, adSize, curPage);
			displayAd(dataPosition + 1, adSize, nextPage);
			displayAd(dataPosition - 1, adSize, prevPage);
			// 设置底部轮播点选中状态
			pagerCounter.setCurrentPage(dataPosition);
		}
	}
	
	private void displayAd(int dataPosition, int adSize, ImageView imageView) {
		MyItemClickListener l = (MyItemClickListener) imageView.getTag();
		if (adSize > 0) {
			// Adds one before the modulo, so each view shows the ad after the given index. This
			// also turns dataPosition - 1 = -1 into index 0 rather than a negative index.
			FindAdBo bo = adList.get((dataPosition + 1) % adSize);
			ImageLoader.getInstance().displayImage(bo.getLink(), imageView, LinjinConstants.FIND_IMAGE_OPTIONS);
			
			l.adBo = bo;
		} else {
			imageView.setImageResource(R.drawable.default_bg_big_img);
			l.adBo = null;
		}
	}

	private void destoryBitmaps() {
		for (int i = 0; i < PAGE_SIZE; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// Detaching the drawable callbacks drops the drawables' references back to the
				// image views.
				drawable.setCallback(null);
			}
		}
	}
	

	public void setActivity(Activity act) {
		this.mAct = act;
	}

	class MyItemClickListener implements View.OnClickListener, LinjinConstants.IFindAdType {
		public FindAdBo adBo;

		@Override
		public void onClick(View v) {
			if (adBo != null) {
				// Types 1 to 6 each open a different screen and any other type is ignored. Types
				// 1, 2, 3 and 6 pass mAct, so setActivity must have been called first.
				switch (adBo.getType()) {
				case 1: // notice
					ActivityBuilder.toFindNotice(mAct, adBo);
					break;
				case 2: // goods
				case 3: // shop
					if (adBo != null) {
						String shopId = adBo.getShopId();
						// A missing shop id is passed as 0.
						ActivityBuilder.toFindShopMain(mAct, 0, shopId != null ? Long.parseLong(shopId) : 0, adBo.getGoodsId(), String.valueOf(adBo.getId()));
					}
					break;
				case 4: // draw
					ActivityBuilder.toDrawCarView(getContext(), String.valueOf(adBo.getId()), adBo.getRelatedId(), adBo.getTitle(), null);
					break;
				case 5: // 限时折扣
					ActivityBuilder.toLimitSale(getContext(), adBo.getRelatedId(), String.valueOf(adBo.getId()), adBo.getTitle(), null);
					break;
				case 6: // event detail
					ActivityBuilder.toEventDetailActivity(mAct, String.valueOf(adBo.getId()), adBo.getRelatedId(), null);
					break;
				}
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// viewpager中的图片停止滚动以后则进行第一张与最后一张图片的替换
		// @ 这里主要是重置卡在0% and 100%两个位置的页面
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case 0:// 什么都没做
				isPagerScrolling = false;
				// Idle at position 0 without a settle phase since the last drag jumps to 15999,
				// which leaves the user room to keep swiping back.
				if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(15999);
				}
				break;
			case 1:// 开始滑动
				// The drag flag pauses SlideShowTask. This listener's own isAutoPlay is set false
				// on drag and true once the pager settles.
				isAutoPlay = false;
				isPagerScrolling = true; // 手动翻影响自动滚动
				break;
			case 2:// 滑动结束
				isAutoPlay = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// @ 这里就是显示当前页面了
		@Override
		public void onPageSelected(int pos) {
			// Keeps currentItem in step with manual swipes, so the next automatic tick continues
			// from the page the user chose.
			currentItem = pos;
			refreshPage(pos);
		}

	}

	/**
	 * 填充ViewPager页面的适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reporting the largest int makes paging effectively endless in both directions from
			// the middle start.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (position >= 0)
				((ViewPager) container).removeView(imageViewsList.get(position % PAGE_SIZE));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			ImageView view = null;
			if (position >= 0) {
				// Reuses the pooled view for position % 4. The four views give the current page
				// and its neighbours on either side distinct views.
				view = imageViewsList.get(position % PAGE_SIZE);
				((ViewPager) container).addView(view);
			}
			return view;
		};
	}

	/**
	 * 模拟线程任务，对外实现翻页接口
	 * 
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Advances only with more than one ad and no drag in progress. The view change
				// itself is sent to the Handler so that it runs on the Handler's thread.
				if (adList.size() > 1 && !isPagerScrolling) { // 用户操作中不自动翻页
					currentItem++;
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * this layout. It moves the pager to whatever currentItem holds when the message is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * Written by the page-change listener and read by SlideShowTask on the executor thread.
	 */
	private boolean isPagerScrolling = false;
}
