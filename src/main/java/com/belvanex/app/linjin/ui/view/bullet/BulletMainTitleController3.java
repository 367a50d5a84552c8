/*
 * Plays the bullet title intro with two layout-level animations and lets it be cancelled.
 * startAnim hides the container and both word layouts, then posts the container animation; when
 * that ends, one shared sub-title animation starts on the main and sub layouts together. The word
 * images are plain images without per-word animations. cancelAnim sets isCanceling, so the next
 * end callback restores the cancelled state (container gone, both layouts visible) instead of
 * continuing. When the sub-title animation ends, the optional OnAnimFinishListener is notified on
 * both the normal path and the cancel path.
 */
package com.belvanex.app.linjin.ui.view.bullet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvanex.app.linjin.R;

@SuppressLint("NewApi")
public class BulletMainTitleController3 {

    private final static int[] MAIN_TITLE_RES = { R.drawable.word_bullet_main1, R.drawable.word_bullet_main2,
            R.drawable.word_bullet_main3, R.drawable.word_bullet_main4, R.drawable.word_bullet_main5 };

    private final static int[] SUB_TITLE_RES = { R.drawable.word_bullet_sub1, R.drawable.word_bullet_sub2,
            R.drawable.word_bullet_sub3, R.drawable.word_bullet_sub4, R.drawable.word_bullet_sub5,
            R.drawable.word_bullet_sub6, R.drawable.word_bullet_sub7, R.drawable.word_bullet_sub8,
            R.drawable.word_bullet_sub9, R.drawable.word_bullet_sub10, R.drawable.word_bullet_sub11,
            R.drawable.word_bullet_sub12, R.drawable.word_bullet_sub13, };

    private final View root;
    private final LinearLayout mainLayout;
    private final LinearLayout subLayout;
    private final int MAIN_SIZE;
    private final int SUB_SIZE;

    private final Animation animLayer;
    private final Animation animSubTitle;

    /**
     * Optional and may be null; it is called from the sub-title animation's end callback.
     */
    private OnAnimFinishListener mOnAnimFinishListener;

    /**
     * Set by cancelAnim and reset by the next end callback that sees it; that callback keeps the
     * container hidden instead of continuing the run.
     */
    private boolean isCanceling = false;
    private boolean isAnimRunning = false;

    public BulletMainTitleController3(Activity act) {
        this.root = act.findViewById(R.id.llt_bullet_title);
        this.mainLayout = (LinearLayout) act.findViewById(R.id.llt_bullet_title_main);
        this.subLayout = (LinearLayout) act.findViewById(R.id.llt_bullet_title_sub);

        MAIN_SIZE = MAIN_TITLE_RES.length;
        SUB_SIZE = SUB_TITLE_RES.length;

        this.animLayer = AnimationUtils.loadAnimation(act, R.anim.bullet_title_bg_fade_out);
        this.animSubTitle = AnimationUtils.loadAnimation(act, R.anim.bullet_title_sub_fade_out);

        init(act);
    }

    /**
     * 动画是否正在执行
     * 
     * @return
     */
    public boolean isAnimRunning() {
        // True from the container animation's start until the sub-title animation ends or
        // cancelAnim is called; startAnim is ignored while it is true.
        return isAnimRunning;
    }

    /**
     * 取消动画
     */
    public void cancelAnim() {
        // The flags are set before the animations are cleared, so any end callback that runs while
        // isCanceling is set takes the cancel branch; the views are then put straight into the
        // cancelled state.
        isCanceling = true;
        isAnimRunning = false;
        subLayout.clearAnimation();
        mainLayout.clearAnimation();
        root.setVisibility(View.GONE);
        subLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int i = 0;
        for (i = 0; i < MAIN_SIZE; i++) {
            mainLayout.addView(getImageItem(context, MAIN_TITLE_RES[i], false), lp);
        }

        for (i = 0; i < SUB_SIZE; i++) {
            subLayout.addView(getImageItem(context, SUB_TITLE_RES[i], true), lp);
        }

        animLayer.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A cancel seen here ends the run: the flag is reset and the views are restored
                // without starting the sub-title animation.
                if (isCanceling) {
                    isCanceling = false;
                    isAnimRunning = false;
                    root.setVisibility(View.GONE);
                    subLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    root.setVisibility(View.VISIBLE);
                    if (isAnimRunning) {
                        // One Animation instance is started on both layouts so they animate
                        // together, and its single end callback handles both layouts.
                        mainLayout.startAnimation(animSubTitle);
                        subLayout.startAnimation(animSubTitle);
                    }
                }
            }
        });

        animSubTitle.setFillAfter(true);
        animSubTitle.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // nothing to do
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // nothing to do
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a cancel, the container stays gone; on normal completion the running flag
                // is cleared and both layouts are left visible.
                if (isCanceling) {
                    isCanceling = false;
                    root.setVisibility(View.GONE);
                    subLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    isAnimRunning = false;
                    subLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.VISIBLE);
                }

                // Runs on both paths, so the listener hears about a cancelled run as well as a
                // finished one.
                if (mOnAnimFinishListener != null) {
                    mOnAnimFinishListener.onAnimFinish();
                }
            }
        });
    }

    /**
     * 返回一个ImageView
     * 
     * @param context
     * @param resId
     * @return
     */
    private ImageView getImageItem(Context context, int resId, boolean isSub) {
        // The image gets only its drawable, because animation happens on the whole layouts rather
        // than on single words.
        ImageView iv = new ImageView(context);
        iv.setImageResource(resId);

        return iv;
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        if (!isAnimRunning) {
            hideAll();
            root.post(new Runnable() {

                @Override
                public void run() {
                    root.startAnimation(animLayer);
                }
            });
        }
    }

    /**
     * 将所有的View都隐藏
     */
    private void hideAll() {
        root.setVisibility(View.INVISIBLE);

        mainLayout.setVisibility(View.INVISIBLE);
        subLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Callback for the end of the sub-title animation, whether the run finished or was cancelled.
     */
    public interface OnAnimFinishListener {
        public void onAnimFinish();
    }

    public void setOnAnimFinishListener(OnAnimFinishListener l) {
        mOnAnimFinishListener = l;
    }

}
