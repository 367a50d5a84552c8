/*
 * Shows a notice passed in the intent under key_data: an optional cover image loaded from its
 * link, its HTML content as text, and a list of content images that open a photo viewer when
 * tapped. initParams must supply the notice before initView and initData read it. initData also
 * starts an async task whose background step reports the notice id to FindBus before running the
 * base load.
 */
package com.belvanex.app.linjin.ui.find;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.BaseListAdapter;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.bo.find.FindAdBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.NoScrollListView;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告详细页面
 *
 */
@BindLayout(layout = R.layout.activity_find_notice)
public class FindNoticeActivity extends BaseSimpleTopbarActivity {

	/** scrollview */
	@BindView(id = R.id.scrollview)
	private ScrollView scrollView;
	
	/** 公告标题img */
	@BindView(id = R.id.iv_cover)
	private ImageView ivCover;
	
	/** 公告内容textView */
	@BindView(id = R.id.tv_notice_content)
	private TextView tvContent;
	
	/** 公告详细内容listView */
	@BindView(id = R.id.lv_detail_imgs)
	private NoScrollListView ImageViewList;

	/** 公告Bo */
	FindAdBo adBo;

	/** adapter */
	NoticeAdapter adapter;
	
	@Override
	protected String getTitleName() {
		return "公告";
	}

	@Override
	protected void initParams() {
		// Without a notice there is nothing to show, so the activity finishes and skips the base
		// setup.
		adBo = (FindAdBo) getIntent().getSerializableExtra("key_data");
        if (adBo == null) {
            finish();
        } else {
            super.initParams();
        }
	}

	@Override
	protected void initView() {
		// 设置adapter并加载imageViewList
		adapter = new NoticeAdapter(this);
		// setData also builds the PicBo list the photo viewer needs, so the images must be passed
		// in through this method.
		adapter.setData(adBo.getContentImages());
		adapter.notifyDataSetChanged();
		ImageViewList.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		// No LoadData is given; the work this task does is in onGetAsyncLoadData below.
		LinjinLoadDataAsyncTask.execute(this, this, false, false);

		//准备公告内容
		if (TextUtils.isEmpty(adBo.getLink())) {
			ivCover.setVisibility(View.GONE);
		} else {
			ivCover.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adBo.getLink(), ivCover, LinjinConstants.FIND_IMAGE_OPTIONS);
		}
		String content = adBo.getContent();
		// Null content shows empty text rather than passing null to Html.fromHtml.
		if (content != null) {
			tvContent.setText(Html.fromHtml(content));
		} else {
			tvContent.setText("");
		}
		// Posted so the scroll to the top runs after the queued layout of the text and image list.
		scrollView.post(new Runnable() {
			public void run() {
				// 滚动到顶部
				scrollView.scrollTo(0, 0);
			}
		});
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
									 LoadDataAsyncTask.LoadData data) {
        FindBus.statisticalAppad(this, adBo.getId());
        return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

    /** 公告adapter */
    class NoticeAdapter extends BaseListAdapter<String> implements View.OnClickListener {

        /**
         * Kept parallel to mData, one PicBo per image URL, so a row position also indexes this
         * list.
         */
        final ArrayList<PicBo> picBoList = new ArrayList<PicBo>();

        final int ITEM_HEIGHT;

        public NoticeAdapter(Context context) {
            super(context);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final int src_w = dm.widthPixels;
            // Keeps a 640:214 ratio at full screen width, multiplying before dividing to keep
            // precision; a 1080-pixel-wide screen gives 1080 * 214 / 640 = 361 after integer
            // division.
            ITEM_HEIGHT = ((src_w) * 214 / 640);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void setData(List data) {
            super.setData(data);

            picBoList.clear();
            // The raw List is cast on the assumption that it holds image URL strings.
            for (String boStr : (List<String>) data) {
                picBoList.add(new PicBo(boStr));
            }
        }

        @Override
        public void onClick(View v) {
            // The tag holds the row position set in getView; clicks with no data or without an
            // Integer tag do nothing.
            if (ArrayUtils.isNotEmpty(mData) && v.getTag() != null && v.getTag() instanceof Integer) {
                ActivityBuilder.toPhotoView(mContext, picBoList, (Integer) v.getTag(), mData.size());
            }
        }

        @Override
        public View getView(int position, View convertView, String item) {
            ImageView iv = null;
            if (convertView == null) {
                iv = new ImageView(mContext);
                AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
                iv.setLayoutParams(ll);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView = iv;

                // The listener is attached only when a view is created; recycled views keep it,
                // and only their tag changes per row.
                iv.setOnClickListener(this);
            } else {
                iv = (ImageView) convertView;
            }

            ImageLoader.getInstance().displayImage(item, iv, LinjinConstants.GOODS_BIG_IMAGE_OPTIONS);
            // Set on every bind so a recycled view reports its current position when clicked.
            iv.setTag(position);

            return convertView;
        }
    }
}
