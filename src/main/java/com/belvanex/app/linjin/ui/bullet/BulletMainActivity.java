/*
 * Tab screen built around a press-and-hold call button. After layout a title animation plays; when
 * it finishes, onAnimFinish shows both buttons and enables the idle wave. A press, accepted only
 * once that animation has stopped and no call is pending, switches to the calling look and
 * outgoing wave; release or cancel runs doCall. With a cellBo, doCall plays a loading sound and
 * opens the talk screen after one second; without one it shows a dialog whose cancel resets the
 * state. onStart resets the state when a call is pending and may be cancelled.
 */
package com.belvanex.app.linjin.ui.bullet;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.event.ShowGuideEvent;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.tab.TabBaseActivity;
import com.belvanex.app.linjin.ui.view.bullet.BulletMainBGController;
import com.belvanex.app.linjin.ui.view.bullet.BulletMainTitleController3;
import com.belvanex.app.linjin.ui.view.bullet.BulletWaveController;
import com.belvanex.app.linjin.ui.view.bullet.BulletWaveOutController;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.FadeProgressDialogController;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.activity_bullet_main)
public class BulletMainActivity extends TabBaseActivity implements
		BulletMainTitleController3.OnAnimFinishListener {

	// 背景门卫渐变
	private BulletMainBGController bgController;

	// 气泡叠加动画
	private BulletMainTitleController3 titleController;

	// 按住开腔气泡出现动画
	private BulletWaveOutController waveOutController;

	/**
	 * Idle wave, enabled between calls and disabled while the button is held.
	 */
	private BulletWaveController waveController;

	private FadeProgressDialogController dialogController;

	@BindView(click = true, id = R.id.iv_bullet_no_call, clickEvent = "onBulletNoCallClick")
	private ImageView btnBulletNoCall;

	@BindView(id = R.id.tv_bullet_button)
	private TextView btnBulletCall;

	/* 从提示页返回时，是否是正在呼叫 */
	private boolean isCalling = false;
	/* 按住开腔直到倒数计时结束，是不能点返回停止动画的 */
	private boolean isCallingCanCancel = true;
	/* 只有 按下 按住开腔才会起效果 */
	private boolean isActionDownValid = false;

	/**
	 * Runs before super.onStart so that returning from the talk screen restores the idle button
	 * state.
	 */
	@Override
	protected void onStart() {
		resetCallState();
		super.onStart();
	}

	@Override
	protected void initData() {
		// Starts the idle wave, which stays disabled until onAnimFinish enables it.
		waveController.startWave();
	}

	@Override
	protected void initView() {
		initSoundPool();
		waveController = new BulletWaveController(this);
		waveOutController = new BulletWaveOutController(this);
		bgController = new BulletMainBGController(this);
		titleController = new BulletMainTitleController3(this);
		// 小蜜的气泡隐藏动画完成后才显示气泡和两个按钮
		titleController.setOnAnimFinishListener(this);

		dialogController = new FadeProgressDialogController(this);
		dialogController.setText("");

		// Runs the runnable later on the UI thread, after the button is attached, so the title
		// animation starts once the views exist.
		btnBulletCall.post(new Runnable() {

			@Override
			public void run() {
				// 开始气泡隐藏动画
				titleController.startAnim();
			}
		});

		btnBulletCall.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction(); // 获取事件类型
				switch (action) {
				// A press counts only when the title animation is not running and no call is
				// pending; isActionDownValid records this so that releasing an ignored press does
				// not start a call.
				case MotionEvent.ACTION_DOWN:
					// 动画没有播放完成是不能按住说话的; 如果动画取消，同样按住说话的
					if (!titleController.isAnimRunning() && !isCalling) {
						isActionDownValid = true;
						titleController.cancelAnim();
						waveController.setEnable(false);
						waveOutController.setEnable(true);
						waveOutController.startWave();
						bgController.setCallEnable(true);
						btnBulletCall
								.setBackgroundResource(R.drawable.btn_bullet_orange_shape);
						btnBulletCall
								.setText("\u547c\u53eb\u4e2d");
						btnBulletNoCall.setVisibility(View.GONE);
					}

					break;
				// A cancelled gesture is handled like a release, so it still places the call.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (!isCalling && isActionDownValid) {
						doCall();

					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				}

				// Consuming every event keeps the button receiving the rest of the gesture, up to
				// ACTION_UP.
				return true;

			}
		});

		// Until the "butlerMain" guide has run, the no-call button stays hidden here, though
		// onAnimFinish later shows it.
		if (!LinjinPref.isGuideRunned(this, "butlerMain")) {
			btnBulletNoCall.setVisibility(View.GONE);
		}

		// The call button stays hidden until the title animation finishes.
		btnBulletCall.setVisibility(View.GONE);

		waveController.setEnable(false);
		waveOutController.setEnable(false);
	}

	protected void onBulletNoCallClick(View v) {
		ActivityBuilder.toBulletTalk(this);
	}

	private Handler mHandler = new Handler();

	/**
	 * Also restores the idle wave, the green background, the idle text and the no-call button.
	 */
	private void resetCallState() {
		if (isCalling && isCallingCanCancel) { // 之前在呼叫状态且现在可以立即取消倒数，同样可以reset
			isCalling = false;
			isActionDownValid = false;
			waveController.setEnable(true);
			waveOutController.setEnable(false);
			bgController.setCallEnable(false);
			btnBulletCall.setBackgroundResource(R.drawable.btn_bullet_green_shape);
			btnBulletCall.setText("\u6309\u4f4f\u5f00\u8154");
			btnBulletNoCall.setVisibility(View.VISIBLE);
		}

	}

	private void doCall() {
		isCalling = true;
		isActionDownValid = false;
		waveOutController.setEnable(false);

		// isCallingCanCancel stays false for the 1000 ms delay so onStart cannot reset
		// mid-countdown; it turns true before the talk screen opens, so returning from it resets
		// the state.
		if (cellBo != null) {
			isCallingCanCancel = false;
			playVoice();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isCallingCanCancel = true;
					ActivityBuilder.toBulletTalk(BulletMainActivity.this);
				}
			}, 1 * 1000);
		} else {
			// Without a cell the call can be reset at once; cancelling the dialog does so.
			isCallingCanCancel = true;
			showCellSupplyDialog();
		}
	}

	private SoundPool sp;
	private int sound;

	private void initSoundPool() {
		// Allows one stream at a time on the music stream; load returns the id that playVoice
		// plays.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sound = sp.load(this, R.raw.bullet_loading, 1);
	}

	private void playVoice() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 音量最大值
		float audioCurrentVolumn = am
				.getStreamVolume(AudioManager.STREAM_MUSIC); // 当前值
		// Plays at the user's current music volume: for example 7 of 15 gives about 0.47 on both
		// channels.
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;

		sp.play(sound, // 声音资源
				volumnRatio, // 左声道
				volumnRatio, // 右声道
				1, // 优先级，0为最低
				1, // 循环次数，0无不循环，-1无永远循环
				1); // 回放速度 ，该值在0.5-2.0之间，1为正常速度
	}

	@Override
	public void onAnimFinish() {
		btnBulletNoCall.setVisibility(View.VISIBLE);
		btnBulletCall.setVisibility(View.VISIBLE);
		waveController.setEnable(true);
		// The guide event is posted only while the "butlerMain" guide has not run yet.
		if (!LinjinPref.isGuideRunned(this, "butlerMain")) {
			EventBus.getDefault().post(new ShowGuideEvent(30));
		}

	}

	SingleContentDialog cellSupplyDialog;

	private void showCellSupplyDialog() {

		// The dialog is built once and reused, so its cancel listener is attached only once.
		if (cellSupplyDialog == null) {
			cellSupplyDialog = SingleContentDialog.getCellSupplyDialog(this);
			cellSupplyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					resetCallState();
				}
			});
		}

		cellSupplyDialog.show();
	}
}
