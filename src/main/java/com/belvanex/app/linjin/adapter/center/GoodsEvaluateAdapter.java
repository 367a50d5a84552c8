/*
 * Binds the goods of an order into rows where the user rates each item, writes a comment and
 * chooses anonymity, and keeps those inputs in a list of per-goods comment records. When the order
 * has no butler, the constructor builds default records. setUserCommentBo then attaches them to
 * the user evaluation, which getView and every listener read by row position. setUserCommentBo
 * must therefore be called before the list is shown.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.GoodsCommentBo;
import com.belvanex.app.linjin.bo.center.OrderDetailGoodsBo;
import com.belvanex.app.linjin.bo.center.OrderEvaluateBo;
import com.belvanex.app.linjin.bo.center.UserEvaluateBo;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.ArrayList;
import java.util.List;

public class GoodsEvaluateAdapter extends VelleLorBaseAdapter<OrderDetailGoodsBo>
        implements RatingBar.OnRatingBarChangeListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * User evaluation whose goods-comment list is the model that every row reads and writes; it
	 * stays null until setUserCommentBo is called.
	 */
	private UserEvaluateBo mUserEvaluate;
      private  GoodsCommentBo  mGoodsEvaluate;
      /**
       * Holds one default record per goods, in the same order as the adapter list, so a row
       * position indexes both lists.
       */
      private List<GoodsCommentBo> goodsStarsList;
      private Context context;

	 public GoodsEvaluateAdapter(Context context, OrderEvaluateBo evaluateBo) {
	        super(context, evaluateBo.getGoodsList());
	        this.context = context;
	       // When there is a butler, no default records are built and goodsStarsList stays null.
	       // list here is the base class field, filled by super with the goods list.
	       if(evaluateBo.getButler() == null){
	    	   initGoodsList(list);
	       }
			
	    }
      
      /**
       * Each record takes the goods id and starts at 3.0 stars, empty content and anonymous on.
       * For example, two goods give records at index 0 and 1, matching rows 0 and 1.
       * mGoodsEvaluate ends up pointing at the last record built.
       */
      private void initGoodsList(List<OrderDetailGoodsBo> list){
    	  goodsStarsList = new ArrayList<GoodsCommentBo>();
    	  for(int i= 0; i<list.size(); i++){
    		  mGoodsEvaluate = new GoodsCommentBo();
    		  mGoodsEvaluate.setId(list.get(i).getId());
    		  mGoodsEvaluate.setStar(3.0f);
    		  mGoodsEvaluate.setContent("");
    		  mGoodsEvaluate.setAnonymous(true);
    		  goodsStarsList.add(mGoodsEvaluate);
    	  }
    	  
      }
      
      
      public UserEvaluateBo getUserCommentBo() {
			return mUserEvaluate;
		}

		public void setUserCommentBo(UserEvaluateBo mUserEvaluate) {
			this.mUserEvaluate = mUserEvaluate;
			// Default records are attached only when there is no butler, as in the constructor;
			// otherwise the evaluation's own goods comments are left as given.
			if(mUserEvaluate.getButler() == null) {
				this.mUserEvaluate.setGoodsComments(goodsStarsList);
			}
		}
		
       

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_evalute_goods_items, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.goodsNameText.setText(list.get(position).getName());
			holder.goodsCountText.setText("x" + list.get(position).getTotals());
			holder.goodsPriceText.setText(String.valueOf(list.get(position).getTotalPrice()));
			holder.goodsDespText.setText(list.get(position).getIntroduction());
			ImageLoader.getInstance().displayImage(list.get(position).getIcon(), holder.goodsPicImage,
					LinjinConstants.FIND_IMAGE_OPTIONS);
			
			// The listener and tag are set before the rating, so the callback that setRating fires
			// reads this row's position and writes back the value it just received.
			holder.goodsEvaluateStar.setOnRatingBarChangeListener(this);
    		holder.goodsEvaluateStar.setTag(position);
    		holder.goodsEvaluateStar.setRating(mUserEvaluate.getGoodsComments().get(position).getStar());
    		
    		// Same order as the rating bar: the callback that the restored check state fires on a
    		// recycled checkbox stores the anonymity flag at the correct index.
    		holder.goodsEvaluateAnony.setOnCheckedChangeListener(this);
    		holder.goodsEvaluateAnony.setTag(position);
    		holder.goodsEvaluateAnony.setChecked(mUserEvaluate.getGoodsComments().get(position).isAnonymous());
    		
    		// The watcher from the previous bind of a recycled EditText is removed before a new
    		// one is added for this position.
    		if (holder.commitWatcher != null) {
    			holder.goodsEvaluateCommit.removeTextChangedListener(holder.commitWatcher);
    		}
    		// The new watcher captures this row's position. The setText call below fires it once,
    		// copying the shown text back into the record.
    		holder.commitWatcher = new EditChangedListener(holder.goodsEvaluateCommit, position);
    		holder.goodsEvaluateCommit.addTextChangedListener(holder.commitWatcher);
    		 // Empty content clears any text from a recycled row and shows a hint.
    		 if(TextUtils.isEmpty(mUserEvaluate.getGoodsComments().get(position).getContent())){
    			 holder.goodsEvaluateCommit.setText("");
    			 holder.goodsEvaluateCommit.setHint("请输入你对商品的评价");
    		 }else{
    			 holder.goodsEvaluateCommit.setText(mUserEvaluate.getGoodsComments().get(position).getContent());
    		 }
    		
			
			return convertView;
		}
		  class ViewHolder {
		        private TextView goodsNameText, goodsDespText, goodsPriceText,goodsCountText;
		        private ImageView  goodsPicImage;
		        private RatingBar goodsEvaluateStar;
		        private EditText  goodsEvaluateCommit;
		        private CheckBox goodsEvaluateAnony;
		        private EditChangedListener commitWatcher;

		        public ViewHolder(View convertView) {
		        	goodsNameText = (TextView) convertView.findViewById(R.id.evaluate_goods_names);
		        	goodsDespText = (TextView) convertView.findViewById(R.id.evaluate_goods_model);
		        	goodsPriceText = (TextView) convertView.findViewById(R.id.evaluate_goods_money);
		        	goodsCountText = (TextView) convertView.findViewById(R.id.evaluate_goods_numbers);
		        	goodsPicImage = (ImageView) convertView.findViewById(R.id.evaluate_goods_img);
			        goodsEvaluateStar = (RatingBar) convertView.findViewById(R.id.evaluate_rating_star);
			        goodsEvaluateCommit = (EditText) convertView.findViewById(R.id.evaluate_goods_commit);
			        goodsEvaluateAnony = (CheckBox) convertView.findViewById(R.id.evaluate_anonymou);
		        }
		    }

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The tag holds the row position set in getView. The rating is stored in that row's
			// record, whether it came from the user or from setRating.
			int position = (Integer) ratingBar.getTag();
			mUserEvaluate.getGoodsComments().get(position).setStar(rating);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position = (Integer) buttonView.getTag();
			mUserEvaluate.getGoodsComments().get(position).setAnonymous(isChecked);
		}
		
		/**
		 * After each edit, copies the EditText's whole text into the comment record of the
		 * position it was bound to; the other two callbacks do nothing.
		 */
		class EditChangedListener implements TextWatcher{
    		
    		int position = -1;
    		EditText mEditView;

    		public EditChangedListener(EditText v, int position) {
    			this.position = position;
    			this.mEditView = v;
    		}

    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {

    		}

    		@Override
    		public void onTextChanged(CharSequence s, int start, int before,
    				int count) {
    			
    			
    		}

    		@Override
    		public void afterTextChanged(Editable s) {
    			mUserEvaluate.getGoodsComments().get(position).setContent(mEditView.getText().toString());
    			
    		}
    	
    	}
}
