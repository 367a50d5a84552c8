/*
 * Shows vote entries (BabyBo) as rows with the entry image, an optional rank icon, description,
 * number, rank and vote count, plus a vote button whose state follows the event status. Tapping
 * the button starts a LinjinLoadDataAsyncTask with this adapter as its listener.
 * onGetAsyncLoadData sends the request through EventBus.getEventResult, and
 * onGetAsyncLoadDataCompleted updates the count and shows a toast when it succeeds.
 * setEventAdpater changes the status shared by all rows and redraws them. mBabyType, set in the
 * constructor, decides whether rank icons are shown.
 */
package com.belvanex.app.linjin.adapter.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.event.BabyBo;
import com.belvanex.app.linjin.bus.EventBus;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

public class VoteListAdapter extends VelleLorBaseAdapter<BabyBo> implements AsyncLoadDataListener{

	private Context context;
	private String event_id;
	/**
	 * Starts at 0, which lands in the switch default, so every button stays disabled with the
	 * closed image until setEventAdpater supplies a status.
	 */
	private int mEventStatus = 0;
	/**
	 * Request code sent as LoadData.what when the vote button is pressed; the completion callback
	 * handles only results that carry it.
	 */
	private int RESULT_UPLOAD = 100;
	private final int DISPLAY_IMG_CONDITION = 4;
	private static final int LIST_TYPE_RANDOM = 1;
	private static final int LIST_TYPE_ORDERBY = 2;
	/**
	 * Compared with LIST_TYPE_ORDERBY and LIST_TYPE_RANDOM in fullView; any other value leaves the
	 * rank icon's visibility as the recycled row last had it.
	 */
	public int  mBabyType = -1;
	/**
	 * A single Toast is kept so that repeated messages replace its text rather than queuing new
	 * toasts.
	 */
	private Toast toast = null;
	
	public VoteListAdapter(Context context, String event_id,
			int babyType ,List<BabyBo> list) {
		super(context, list);
		this.context = context;
		this.event_id = event_id;
		this.mBabyType = babyType;
	}

	/**
	 * Redraws only on a real change: calling this twice with 2 triggers one notifyDataSetChanged.
	 */
	public void setEventAdpater(int status){
		if(this.mEventStatus != status){
			this.mEventStatus = status;
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled through the ViewHolder stored in the view tag, so fullView has to set
		// every piece of view state again for each position.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_vote_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BabyBo mbabyBo = (BabyBo) getItem(position);
		holder.fullView(mbabyBo, position);

		return convertView;
	}

	class ViewHolder {

		private ImageButton mVoteStatue;

		private ImageView mOderImg;
		
		private ImageView mBabyImg;

		private TextView mBabyDescription;

		private TextView mBabyId;

		private TextView mBabyNumber_Rank;

		/**
		 * Transparent images for loading, empty and failed states, together with
		 * resetViewBeforeLoading, stop a recycled row from briefly showing the previous entry's
		 * rank icon.
		 */
		public final DisplayImageOptions ORDER_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true).build();

		public ViewHolder(View v) {
			mBabyImg = (ImageView) v.findViewById(R.id.baby_img);
			mOderImg = (ImageView) v.findViewById(R.id.mPuplar_result);
			mBabyDescription = (TextView) v.findViewById(R.id.baby_info);
			mBabyId = (TextView) v.findViewById(R.id.baby_id);
			mBabyNumber_Rank = (TextView) v.findViewById(R.id.number_rank);
			mVoteStatue = (ImageButton) v
					.findViewById(R.id.vote_button_status);
		}

		/**
		 * A null entry leaves the row exactly as it was recycled.
		 */
		public void fullView(BabyBo bo, final int position) {
			if (bo != null) {
				// The button carries the bound entry as its tag, so the click handler reads
				// whatever entry the row shows at tap time.
				mVoteStatue.setTag(bo);
				ImageLoader.getInstance().displayImage(bo.getVoteImage(),
						mBabyImg,LinjinConstants.FIND_IMAGE_OPTIONS);
				// The rank icon appears only in ordered lists and only when the entry has a
				// non-empty icon URL.
				if(mBabyType == LIST_TYPE_ORDERBY ){
					if(!TextUtils.isEmpty(bo.getIcon())){
						mOderImg.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(bo.getIcon(),
								mOderImg, ORDER_IMAGE_OPTIONS);
					}else{
						mOderImg.setVisibility(View.GONE);
					}
				}else if(mBabyType == LIST_TYPE_RANDOM){
					mOderImg.setVisibility(View.GONE);
				}
				mBabyDescription.setText(bo.getDescription());
				mBabyId.setText("一 "+bo.getVoteNumber()+" "+bo.getName());
				// For example, rank 3 with 120 votes displays as "3名    120票".
				mBabyNumber_Rank.setText(bo.getRank()+"名"+"    "+bo.getVotes()+"票");
				mVoteStatue.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BabyBo bo = (BabyBo) v.getTag();
						// The entry travels as LoadData.obj, which lets the background call read
						// its id and the completion callback update the same object.
						LinjinLoadDataAsyncTask.execute(context, VoteListAdapter.this,
								new LoadDataAsyncTask.LoadData(RESULT_UPLOAD, bo), false, true);
					}
				});
				
				// event status: 1 = not started, 2 = voting open, 3 and above = closed
				if(mEventStatus  >= 3){
					mVoteStatue.setEnabled(false);
					mVoteStatue.setImageResource(R.drawable.vote_close);
				} else {
					// Status 1 shows the ready image and 2 the open image; only 2 enables voting,
					// and values below 1 (including the initial 0) fall to the closed default.
					switch (mEventStatus){
					case 1:
						mVoteStatue.setEnabled(false);
						mVoteStatue.setImageResource(R.drawable.vote_ready);
						break;
					case 2:
						mVoteStatue.setEnabled(true);
						mVoteStatue.setImageResource(R.drawable.vote_open);
						break;
					default:
						mVoteStatue.setEnabled(false);
						mVoteStatue.setImageResource(R.drawable.vote_close);
						break;
					}
				}
			}
		}
	}
	
	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		// Runs off the main thread and uses the id of the entry carried in data.obj.
		return EventBus.getEventResult(context, event_id, ((BabyBo) data.obj).getId());
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		// Results for any other request code are ignored.
		if(data.what == RESULT_UPLOAD){
			ClientHttpResult r = (ClientHttpResult)resultData;
			if (ClientHttpResult.isSuccess(r)) {
				BabyBo baby = (BabyBo) data.obj;
				// Counts the vote locally on the voted entry itself, the list's own object, instead
				// of reloading; a failed result leaves the list unchanged and shows nothing.
				baby.setVotes(baby.getVotes() + 1);
				this.notifyDataSetChanged();
				showTextToast("您已成功投票!");
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		
	}
}
