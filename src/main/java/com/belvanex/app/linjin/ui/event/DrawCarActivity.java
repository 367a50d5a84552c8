/*
 * Shows a prize draw for one activity and lets the user draw once. initParams loads the draw
 * content by ad id and activity id. fillContentInfo then sets the button, result text, prize and
 * rules, and starts a background thread that pages through the winner list. The thread writes each
 * page into tempWinnerList and has the UI thread hand it to the adapter; fillResultInfo later
 * edits that same list to put a new winner first. isRecyled is the shared flag that keeps the
 * thread looping until onDestroy clears it.
 */
package com.belvanex.app.linjin.ui.event;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.event.RewardUserAdapter;
import com.belvanex.app.linjin.bo.event.DrawContentBo;
import com.belvanex.app.linjin.bo.event.DrawResultBo;
import com.belvanex.app.linjin.bo.event.PrizeWinnerBo;
import com.belvanex.app.linjin.bus.EventBus;
import com.belvanex.app.linjin.ui.LinjinBaseActivity;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取奖品动画
 * 
 * @category 邻盟，大转盘活动对象
 * @file DrawCarActivity.java
 */
@BindLayout(layout = R.layout.activity_draw_car)
public class DrawCarActivity extends LinjinBaseActivity {

	/** The act. */
	private Activity act = this;

	/**
	 * Codes that tell the two async requests apart in the load and completion callbacks.
	 */
	private final int DRAW_START = 2;

	private final int DRAW_CONTENT = 1;
	
	@BindView(click = true, id = R.id.draw_start, clickEvent = "dealDrawStart")
	private Button drawStartButton;

	/** 转盘滚动显示事件. */
	private DrawReswardShowTask drawTask;

	/** The linjin list. */
	@BindView(id = R.id.detail_list_view)
	private ListView linjinList;

	/**
	 * Switched to the end-notice image once a draw result arrives.
	 */
	@BindView(id = R.id.draw_start_notice)
	private ImageView DrawStartNotice;

	/** The tempWinnerList. */
	private List<PrizeWinnerBo> tempWinnerList;

	/** The winnerList. */
	private List<PrizeWinnerBo> winnerList;

	/** The adapter. */
	private RewardUserAdapter adapter;

	@BindView(id = R.id.draw_car_result)
	private TextView drawCarResult;

	// 奖品内容
	@BindView(id = R.id.draw_prize_content)
	private TextView prizeContent;

	private DrawContentBo contentBo;

	// 奖品规则
	@BindView(id = R.id.draw_rule_content)
	private TextView ruleContent;

	@BindView(id = R.id.draw_scroll_view)
	private ScrollView drawSrollView;

	private PrizeWinnerBo winnerBo;

	// 活动id
	private String actId;

	// 消息id
	private String msgPersonalId;

	// 广告id
	private long avdId;

	// 返回键
	@BindView(id = R.id.iv_draw_back, click = true, clickEvent = "onBackClick")
	private View btnBack;

	/**
	 * Loop condition of DrawReswardShowTask; it is cleared in onDestroy so the thread leaves its
	 * loop at the next check.
	 */
	private boolean isRecyled = true;

	/**
	 * Number of winners per page; a full page stays up for 1000 × (5 − 1) = 4000 ms.
	 */
	private final int SROLL_LENGTH = 5;

	protected void dealDrawStart(View view) {
		// No draw request is sent without an activity id.
		if (actId != null) {
			LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(DrawCarActivity.this.DRAW_START, actId), true,
					true);
		}
	}

	protected void initParams() {

		actId = getIntent().getStringExtra("key_act_id");
		// Defaults to 0 when absent; it is sent with the activity id and the message id when
		// content is loaded.
		avdId = getIntent().getLongExtra("key_ad_id", 0);
		msgPersonalId = getIntent().getStringExtra("key_msg_id");

		// Without an activity id the screen closes and no content is requested.
		if (actId == null) {
			finish();
		} else {
			// 执行数据加载
			LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(DrawCarActivity.this.DRAW_CONTENT,
					new Object[] { avdId, actId }), true, true);
		}
		super.initParams();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initView() {

	}

	protected void initData() {

	}

	protected void onBackClick(View v) {
		finish();
	}

	@SuppressWarnings("unchecked")
	public void fillContentInfo(DrawContentBo contentBo) {
		// After the activity has ended the button is disabled, and the result area shows text only
		// if the user has drawn. While the activity runs, the button stays enabled unless isEnable
		// is false.
		if (contentBo.isEnd()) {
			// 抽奖结束,奖品状态;
			drawStartButton.setText("活动已结束");
			drawStartButton.setEnabled(false);
			if (contentBo.isDraw()) {
				drawCarResult.setBackgroundResource(R.drawable.bg_draw_result_text);
				drawCarResult.setText(LinjinHelper.getEntityParameter(contentBo.getDrawContent()));
			} else {
				drawCarResult.setBackgroundResource(R.drawable.bg_draw_result_display);
			}
		} else if (!contentBo.isEnd()) {
			// 活动进行中
			drawStartButton.setEnabled(true);
			// 显示结果为图片;
			drawCarResult.setBackgroundResource(R.drawable.bg_draw_result_text);
			if (contentBo.isDraw()) {
				// 已抽奖;
				drawCarResult.setBackgroundResource(R.drawable.bg_draw_result_text);
				drawCarResult.setText(LinjinHelper.getEntityParameter(contentBo.getDrawContent()));
			} else {

				drawCarResult.setBackgroundResource(R.drawable.bg_draw_result_display);
			}
			// 获取奖品状态和奖品结果
			if (contentBo.isEnable()) {
				// 可抽奖
				drawStartButton.setEnabled(true);
			} else {
				// 不可抽奖.奖品已抽奖或未中奖
				drawStartButton.setEnabled(false);
				drawStartButton.setText("已抽奖");
			}
		}
		// The adapter and winnerList share the same user list from contentBo, and the scroll
		// thread copies its pages out of that list.
		adapter = new RewardUserAdapter(this, contentBo.getUser());
		drawSrollView.smoothScrollTo(0, 0);
		linjinList.setSelector(android.R.color.transparent);
		linjinList.setVerticalFadingEdgeEnabled(false);
		linjinList.setAdapter(adapter);
		linjinList.setDividerHeight(0);
		linjinList.setVerticalFadingEdgeEnabled(false);
		linjinList.setBackgroundResource(R.color.transparent);
		prizeContent.setText(LinjinHelper.getStringParameter(contentBo.getPrize()));
		ruleContent.setText(LinjinHelper.getStringParameter(contentBo.getRules()));

		// Each call starts its own scroll thread, and every such thread stops only when isRecyled
		// is cleared in onDestroy.
		drawTask = new DrawReswardShowTask();
		winnerList = contentBo.getUser();
		// 开启新线程
		new Thread(drawTask).start();
	}

	public void fillResultInfo(DrawResultBo resultBo) {
		// The button is disabled and labelled as drawn after any successful result, whether or not
		// the user won.
		if (resultBo.isWinner()) {
			// 抽奖成功,插入中奖用户到中奖人列表中,并显示顶部
			winnerBo = new PrizeWinnerBo();
			winnerBo.setId(LinjinHelper.getEntityParameter(resultBo.getId()));
			winnerBo.setPhone(LinjinHelper.getEntityParameter(resultBo.getPhone()));
			winnerBo.setContent(LinjinHelper.getEntityParameter(resultBo.getContent()));
			// This overwrites the first row of the currently shown page with the new winner. If
			// tempWinnerList was never filled by the scroll task, a one-row page with the winner is shown.
			if (tempWinnerList == null) {
				tempWinnerList = new ArrayList<PrizeWinnerBo>();
				tempWinnerList.add(winnerBo);
				adapter.setList(tempWinnerList);
			} else {
				// Replaces rather than inserts, so the page keeps its length. The next page the
				// scroll thread builds is a fresh copy of winnerList, so the winner row lasts only
				// until then.
				tempWinnerList.set(0, winnerBo);
			}
			adapter.notifyDataSetChanged();
		}
		drawCarResult.setBackgroundResource(R.drawable.bg_draw_result_text);
		setResultTxt(drawCarResult, resultBo.getContent());
		drawStartButton.setText("已抽奖");
		drawStartButton.setEnabled(false);
		DrawStartNotice.setImageResource(R.drawable.draw_end_notice);
	}

	/**
	 * 抽奖结果 显示.
	 * 
	 * @param tv
	 *            the tv
	 * @param content
	 *            the content
	 */
	private void setResultTxt(TextView tv, String content) {
		if (content == null) {
			tv.setText("");
		} else {
			int length = content.length();
			drawCarResult.setText(content);
			// Example: a 12-character result is shown at 18sp and a 10-character one at 26sp. The
			// text itself goes to drawCarResult, which is the view the only caller passes.
			if (length > 10) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			} else {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			}
		}

	}

	/**
	 * 转盘事件.
	 */
	private class DrawReswardShowTask implements Runnable {

		@Override
		public void run() {
			// Pages are taken with subList(start, end) and copied, so the UI gets a list the loop
			// won't change. Example with 12 winners: pages [0,5) and [5,10) each show for 4 s.
			// Then end 15 is not below 12, so indices 10 and 11 show for 1 s. start becomes 15,
			// which fails start < 11, and the window resets to [0,5).
			int start = 0;
			int end = SROLL_LENGTH;
			while (isRecyled) {
				if (end < winnerList.size()) {
					try {
						tempWinnerList = new ArrayList<PrizeWinnerBo>(winnerList.subList(start, end));
						// Posted to the handler so the adapter is only touched on the UI thread;
						// the tail page below uses runOnUiThread for the same reason.
						handler.sendEmptyMessage(0);
						Thread.sleep(1000 * (SROLL_LENGTH - 1));
						start = start + SROLL_LENGTH;
						end = end + SROLL_LENGTH;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// The tail page is subList(start, size − 1) plus the last element added
					// separately, covering start through the last index. When start is already at
					// or past size − 1, the window restarts at 0 without sleeping.
					if (start < winnerList.size() - 1) {
						end = winnerList.size() - 1;
						tempWinnerList = new ArrayList<PrizeWinnerBo>(winnerList.subList(start, end));
						tempWinnerList.add(winnerList.get(winnerList.size() - 1));
						act.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								adapter.setList(tempWinnerList);
								adapter.notifyDataSetChanged();
							}
						});
						try {
							Thread.sleep(1000);
							start = start + SROLL_LENGTH;
							end = end + SROLL_LENGTH;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						start = 0;
						end = SROLL_LENGTH;
					}
				}

			}

		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity, and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.setList(tempWinnerList);
			adapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};

	/**
	 * 排序当前用户 .
	 * 
	 * @param list2
	 *            the list2
	 * @param bo
	 *            the bo
	 */
	public void sorAddressList(List<PrizeWinnerBo> list2, PrizeWinnerBo bo) {
		// Each entry whose phone equals bo's is swapped to index 0, so with several matches the
		// last one found ends up first. Example: with matches at 2 and 4, after i=2 the match from
		// 2 is first; after i=4 the match from 4 is first and the one from 2 moves to index 4.
		for (int i = 0; i < list2.size(); i++) {
			if (list2.get(i).getPhone().equals(bo.getPhone())) {
				// 交换两个用户信息
				Collections.swap(list2, 0, i);
			}
		}

	}

	protected void onDestroy() {
		// Ends the scroll loop once the thread next checks the flag, which may be after its
		// current sleep.
		isRecyled = false;
		super.onDestroy();
	}

	/*
	 * 异步准备数据
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object object = null;
		if (data.what == DrawCarActivity.this.DRAW_CONTENT) {
			Object[] obj = (Object[]) data.obj;
			// msgPersonalId is read from the field, not passed through obj.
			object = EventBus.getDrawsContent(this, (Long) obj[0], (String) obj[1], msgPersonalId);
		} else if (data.what == DrawCarActivity.this.DRAW_START) {
			object = EventBus.DrawsStart(this, (String) data.obj);
		} else {
			object = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return object;
	}

	/*
	 * 异步准备完成显示数据
	 */
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == DrawCarActivity.this.DRAW_CONTENT) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// A failed request leaves the screen unchanged here, while super still receives
				// every result.
				contentBo = (DrawContentBo) result.getBo();
				fillContentInfo(contentBo);
			}
		} else if (data.what == DrawCarActivity.this.DRAW_START) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				DrawResultBo resultBo = (DrawResultBo) result.getBo();
				fillResultInfo(resultBo);
			}

		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
}
