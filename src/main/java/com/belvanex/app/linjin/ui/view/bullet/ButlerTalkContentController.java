/*
 * Fills a side bubble with one of several contents: plain butler text, a "more" prompt, a no-data
 * prompt, an event card or a goods card. Each full* method sets type and the data field that mode
 * needs, clears the others, and chooses which sub-layout is visible. The whole bubble is one click
 * target. onClick reads the state left by the last full* call: goods opens the goods detail, an
 * event opens a screen picked by its event type, and "more" passes the click to the listener the
 * caller gave. All views are looked up once, in the constructor.
 */
package com.belvanex.app.linjin.ui.view.bullet;

import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.butler.ButlerSearchEventBo;
import com.belvanex.app.linjin.bo.butler.ButlerSearchResultBo;
import com.belvanex.app.linjin.bo.center.WalletItemBo;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinConstants;

public class ButlerTalkContentController implements View.OnClickListener{
	/**
	 * Type codes that pick onClick's branch; the starting value 0 hits the default case, so clicks
	 * do nothing until a full* method has run.
	 */
	private static final int TYPE_TALK = 1;
	private static final int TYPE_EVENT = 2;
	private static final int TYPE_GOODS = 3;
	private static final int TYPE_MORE = 4;
	
	private int type = 0;
	
	public final View contentInfoLayout;
	
	private final View root;
	private final CircleImageView ivButlerAvatar;
	
	//更多
	private final View moreInfoLayout;
	private final ImageView ivMoreImg;
	private final TextView tvMoreContent;
	private final View ivMoreNext;
	private final View gapMoreNext;
	
	//活动
	private final View eventLayout;
	private final ImageView ivEventImg;
	private final TextView tvEventTitle;
	private final TextView tvEventContent;
	private ButlerSearchEventBo eventDataBo;
	
	private final TextView tvButlerTalk;
	
	//商品
	private final View goodsInfoLayout;
	
	private final CircleImageView ivShopAvatar;
	private final TextView tvGoodsName;
	private final ImageView ivGoodsImg;
	private final TextView tvGoodsPrice;
	private final TextView tvGoodsPriceOrg;
	private final TextView tvGoodsSaleCount;
	
	private ButlerSearchResultBo goodsDataBo;
	
	//更多监听
	private View.OnClickListener listenerMore;
	
	
	
	public ButlerTalkContentController(View parent){
		root = parent.findViewById(R.id.rlt_side_bullet);
		ivButlerAvatar = (CircleImageView)parent.findViewById(R.id.iv_bullet_avatar);
		
		tvButlerTalk = (TextView)parent.findViewById(R.id.tv_bullet_talk);
		contentInfoLayout = parent.findViewById(R.id.flt_bullet_talk_content);

		//更多
		moreInfoLayout = parent.findViewById(R.id.rlt_butler_talk_more);
		ivMoreImg = (ImageView)parent.findViewById(R.id.iv_butler_more);
		tvMoreContent = (TextView)parent.findViewById(R.id.tv_butler_talk_more_content);
		ivMoreNext = parent.findViewById(R.id.iv_butler_talk_more_next);
		gapMoreNext = parent.findViewById(R.id.gap_butler_more);
		
		//活动
		eventLayout = parent.findViewById(R.id.llt_butler_talk_event);
		ivEventImg = (ImageView)parent.findViewById(R.id.iv_butler_event);
		tvEventContent = (TextView)parent.findViewById(R.id.tv_butler_event_content);
		tvEventTitle = (TextView)parent.findViewById(R.id.tv_butler_talk_more_title);
		
		//商品
		goodsInfoLayout = root.findViewById(R.id.rlt_butler_talk_goods);
		ivShopAvatar = (CircleImageView)root.findViewById(R.id.iv_butler_talk_shop);
		tvGoodsName = (TextView)root.findViewById(R.id.tv_butler_talk_goods_name);
		ivGoodsImg = (ImageView)parent.findViewById(R.id.iv_butler_talk_goods);
		
		tvGoodsPrice = (TextView)root.findViewById(R.id.tv_butler_talk_goods_price);
		tvGoodsPriceOrg = (TextView)root.findViewById(R.id.tv_butler_talk_goods_price_org);
		tvGoodsSaleCount = (TextView)root.findViewById(R.id.tv_butler_talk_goods_sales);
		
		//划去线
	    tvGoodsPriceOrg.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
		
		root.setOnClickListener(this);
	}
	
	public void setEnable(boolean enable){
		root.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Text-only mode hides and disables the card area, and TYPE_TALK makes clicks do nothing.
	 */
	public void fullTalk(String butlerAvatar, String butlerKey){
		type = TYPE_TALK;
		goodsDataBo = null;
		eventDataBo = null;
		listenerMore = null;
		
		tvButlerTalk.setVisibility(View.VISIBLE);
		
		contentInfoLayout.setEnabled(false);
		contentInfoLayout.setVisibility(View.GONE);
		
		ImageLoader.getInstance().displayImage(butlerAvatar, ivButlerAvatar, LinjinConstants.BUTLER_AVATAR_OPTIONS);
		tvButlerTalk.setText(butlerKey);
	}
	
	/**
	 * The given listener is kept so that onClick can pass clicks to it while type is TYPE_MORE.
	 */
	public void fullMoreMsg(String butlerAvatar, String butlerKey, String imgUrl, View.OnClickListener listenerMore){
		type = TYPE_MORE;
		eventDataBo = null;
		goodsDataBo = null;
		this.listenerMore = listenerMore;
		
		tvButlerTalk.setVisibility(View.GONE);
		
		contentInfoLayout.setVisibility(View.VISIBLE);
		contentInfoLayout.setEnabled(true);
		
		goodsInfoLayout.setVisibility(View.GONE);
		moreInfoLayout.setVisibility(View.VISIBLE);
		eventLayout.setVisibility(View.GONE);
		
		ImageLoader.getInstance().displayImage(butlerAvatar, ivButlerAvatar, LinjinConstants.BUTLER_AVATAR_OPTIONS);
		
		tvMoreContent.setText(butlerKey);
		ivMoreImg.setImageResource(R.drawable.img_butler_talk_more);
		
		ivMoreNext.setVisibility(View.VISIBLE);
		gapMoreNext.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the same layout as the "more" prompt, but with the no-data image, the next arrow
	 * hidden and a gap shown instead. listenerMore is not cleared here, but TYPE_TALK makes
	 * onClick ignore it.
	 */
	public void fullNodataMsg(String butlerAvatar, String butlerKey){
		type = TYPE_TALK;
		eventDataBo = null;
		goodsDataBo = null;
		
		tvButlerTalk.setVisibility(View.GONE);
		
		contentInfoLayout.setVisibility(View.VISIBLE);
		contentInfoLayout.setEnabled(false);
		
		goodsInfoLayout.setVisibility(View.GONE);
		moreInfoLayout.setVisibility(View.VISIBLE);
		eventLayout.setVisibility(View.GONE);
		
		ImageLoader.getInstance().displayImage(butlerAvatar, ivButlerAvatar, LinjinConstants.BUTLER_AVATAR_OPTIONS);
		
		tvMoreContent.setText(butlerKey);
		ivMoreImg.setImageResource(R.drawable.img_butler_talk_nodata);
		
		ivMoreNext.setVisibility(View.GONE);
		gapMoreNext.setVisibility(View.VISIBLE);
	}
	
	/**
	 * eventData is stored for onClick. If it is null, placeholder title, summary and image are
	 * shown, and clicks do nothing because onClick checks for null.
	 */
	public void fullEvent(ButlerSearchEventBo eventData, String butlerAvatar){
		type = TYPE_EVENT;
		eventDataBo = eventData;
		goodsDataBo = null;
		listenerMore = null;
		
		tvButlerTalk.setVisibility(View.GONE);
		
		contentInfoLayout.setVisibility(View.VISIBLE);
		contentInfoLayout.setEnabled(true);
		
		goodsInfoLayout.setVisibility(View.GONE);
		moreInfoLayout.setVisibility(View.GONE);
		eventLayout.setVisibility(View.VISIBLE);
		
		if(null != eventDataBo){
			tvEventTitle.setText(eventDataBo.getTitle());
			tvEventContent.setText(eventDataBo.getSummary());
			ImageLoader.getInstance().displayImage(eventDataBo.getIcon(), ivEventImg, LinjinConstants.FIND_IMAGE_BOND_OPTIONS);
		}else{
			tvEventTitle.setText("活动标题");
			tvEventContent.setText("活动简介");
			ivEventImg.setImageResource(R.drawable.default_bg_big_img);
		}
	}
	
	/**
	 * Goods mode stores data for onClick. If data is null, placeholders are shown instead: default
	 * images and zero price and sales.
	 */
	public void fullView(ButlerSearchResultBo data, String butlerAvatar){
		type = TYPE_GOODS;
		eventDataBo = null;
		goodsDataBo = data;
		listenerMore = null;
		
		tvButlerTalk.setVisibility(View.GONE);
		
		contentInfoLayout.setVisibility(View.VISIBLE);
		contentInfoLayout.setEnabled(true);
		
		goodsInfoLayout.setVisibility(View.VISIBLE);
		moreInfoLayout.setVisibility(View.GONE);
		eventLayout.setVisibility(View.GONE);
		
		ImageLoader.getInstance().displayImage(butlerAvatar, ivButlerAvatar, LinjinConstants.BUTLER_AVATAR_OPTIONS);
		
		if(null != data){
			ImageLoader.getInstance().displayImage(data.getIcon(), ivGoodsImg, LinjinConstants.FIND_IMAGE_BOND_OPTIONS);
			ImageLoader.getInstance().displayImage(data.getShopImg(), ivShopAvatar, LinjinConstants.FIND_SHOP_OPTIONS);
			tvGoodsName.setText(data.getName());
			// The current price goes through DateFormatUtils.getMoney with a smaller yen sign
			// rendered as HTML. The struck-through original price uses WalletItemBo.MONEY_FORMAT
			// instead.
			tvGoodsPrice.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(data.getPrice())));
			tvGoodsPriceOrg.setText("￥"+WalletItemBo.MONEY_FORMAT.format(data.getOriginalPrice()));
			tvGoodsSaleCount.setText("已售"+data.getSalesCount());
		}else{
			ivGoodsImg.setImageResource(R.drawable.default_bg_square_img_bond);
			ivShopAvatar.setImageResource(R.drawable.default_icon_find_shop);
			tvGoodsName.setText("商品");
			tvGoodsPrice.setText(Html.fromHtml("<small>¥</small>0.00"));
			tvGoodsPriceOrg.setText("￥0.00");
			tvGoodsSaleCount.setText("已售0");
		}
	}

	@Override
	public void onClick(View v) {
		switch (type) {
		case TYPE_GOODS:
			if(null != goodsDataBo){
				ActivityBuilder.toFindGoodsDetail(root.getContext(), goodsDataBo.getId());
			}
			break;
		case TYPE_EVENT:
			if(null != eventDataBo){
				// Only event types 4, 5 and 6 open a screen, and the event id is passed as a
				// string. For example, type 5 with id 12 calls toLimitSale with "12". Any other
				// type does nothing.
				switch (eventDataBo.getType()) {
				case 4:
					//大转盘
					ActivityBuilder.toDrawCarView(root.getContext(), null, String.valueOf(eventDataBo.getId())
							, eventDataBo.getTitle(), null);

					break;
				
				case 5:
					//限时购
					ActivityBuilder.toLimitSale(root.getContext(),String.valueOf(eventDataBo.getId()), null
							, eventDataBo.getTitle(), null);

					break;
				
				case 6:
					//活动
					ActivityBuilder.toEventDetailActivity(root.getContext(), null, String.valueOf(eventDataBo.getId()), null);

					break;
				}
			}
			break;
		case TYPE_MORE:
			// The clicked view is passed on unchanged, so the caller's listener gets the bubble's
			// root view.
			if(null != listenerMore){
				listenerMore.onClick(v);
			}
			break;

		default:
			break;
		}
	}
}
