/*
 * Plays the bullet title intro in a shorter form: after the title container's animation, the five
 * main-word images animate one after another, each using the animation kept in its own tag, and
 * then the whole sub-title layout runs a single animation instead of animating word by word.
 * startAnim hides the container, each main word and the whole sub layout, then posts the container
 * animation. isAnimRunning is set when the container animation starts and cleared when the
 * sub-title animation ends; while it is set, further startAnim calls are ignored.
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
public class BulletMainTitleController2 {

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
    private final WordsAnimationListener wordsAnimListener;

    /**
     * Set at the container animation's start and cleared at the sub-title animation's end, so a
     * run counts as active through all five main words and the sub-title step.
     */
    private boolean isAnimRunning = false;

    /**
     * Index of the main word currently animating; runNextWordAnim moves it from 0 up to MAIN_SIZE.
     */
    private int mainIndex = 0;
    private int subIndex = 0;

    public BulletMainTitleController2(Activity act) {
        this.root = act.findViewById(R.id.llt_bullet_title);
        this.mainLayout = (LinearLayout) act.findViewById(R.id.llt_bullet_title_main);
        this.subLayout = (LinearLayout) act.findViewById(R.id.llt_bullet_title_sub);

        MAIN_SIZE = MAIN_TITLE_RES.length;
        SUB_SIZE = SUB_TITLE_RES.length;

        this.animLayer = AnimationUtils.loadAnimation(act, R.anim.bullet_title_bg_fade_out);
        this.animSubTitle = AnimationUtils.loadAnimation(act, R.anim.bullet_title_sub_fade_out);

        this.wordsAnimListener = new WordsAnimationListener();

        init(act);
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
                root.setVisibility(View.VISIBLE);
                // Only an active run starts the chain, and mainIndex is reset so that each run
                // begins with main word 0.
                if (isAnimRunning) {
                    mainIndex = 0;
                    runWordAnim(mainLayout.getChildAt(0));
                }
            }
        });

        // fillAfter leaves subLayout in the animation's final state; the end callback then clears
        // the running flag and makes subLayout visible.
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
                isAnimRunning = false;
                subLayout.setVisibility(View.VISIBLE);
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
        ImageView iv = new ImageView(context);
        iv.setImageResource(resId);

        // Each word gets its own Animation stored in its tag, and all of them report to the one
        // shared listener; the 100 ms duration applies only to sub-word images.
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.bullet_word_fade_out);
        if (isSub) {
            anim.setDuration(100);
        }
        anim.setFillAfter(true);
        anim.setAnimationListener(wordsAnimListener);
        iv.setTag(anim);

        return iv;
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        if (!isAnimRunning) {
            hideAll();
            // The container animation is posted to root's queue, so it starts on a later pass of
            // the UI thread after hideAll has run.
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

        int i = 0;
        for (i = 0; i < MAIN_SIZE; i++) {
            mainLayout.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        // Main words are hidden one at a time, but the sub words are hidden through their parent,
        // which matches the single animation later run on subLayout.
        subLayout.setVisibility(View.INVISIBLE);
    }

    private void runNextWordAnim() {
        if (mainIndex < MAIN_SIZE) {
            // main words don't finish
            mainIndex++;
            // For example, after main word 4 ends, mainIndex becomes 5 == MAIN_SIZE and the
            // sub-title animation starts; from then on the outer check makes further calls do
            // nothing.
            if (mainIndex == MAIN_SIZE) {
                // main words finished
                subLayout.startAnimation(animSubTitle);
            } else {
                // main words don't finish, continue
                View main = mainLayout.getChildAt(mainIndex);
                runWordAnim(main);
            }
        }
    }

    /**
     * 通过View的Tag里设置的Animation来开始这个View的动画
     * 
     * @param v
     */
    private void runWordAnim(View v) {
        // Once the flag is cleared, no new word starts, and this ends the chain, because each step
        // is triggered by the previous animation's end.
        if (isAnimRunning) {
            v.startAnimation((Animation) v.getTag());
        }
    }

    /**
     * Word Animation Listener Inner Class
     * 
     */
    class WordsAnimationListener implements AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // nothing to do
        }

        /**
         * Every main word's end moves forward one step; the listener does not look at which
         * animation ended.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            /**
             * 等这个动画结束之后做下一个
             */
            runNextWordAnim();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // nothing to do
        }
    }

}
