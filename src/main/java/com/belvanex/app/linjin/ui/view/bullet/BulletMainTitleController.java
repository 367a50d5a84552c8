/*
 * Plays the bullet title intro as a chain of animations. startAnim hides the title container and
 * every word image, then posts a fade of the container; when that fade ends, the first of the five
 * main-word images starts. Each word image keeps its own animation in its view tag, and all of
 * them share one listener, so every word's end starts the next word: first the five main words,
 * then the thirteen sub words. isAnimRunning is set when the container animation starts and gates
 * every step, and it blocks a second start until the chain finishes. mainIndex and subIndex hold
 * the current position in that chain.
 */
package com.belvanex.app.linjin.ui.view.bullet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvanex.app.linjin.R;

@SuppressLint("NewApi")
public class BulletMainTitleController {

    /**
     * Drawables for the main-title words in display order; the array's length sets MAIN_SIZE and
     * the number of image views that init adds to mainLayout.
     */
    private final static int[] MAIN_TITLE_RES = { R.drawable.word_bullet_main1, R.drawable.word_bullet_main2,
            R.drawable.word_bullet_main3, R.drawable.word_bullet_main4, R.drawable.word_bullet_main5 };

    /**
     * Drawables for the sub-title words; init adds one image to subLayout per entry, and the word
     * chain reads those children by index.
     */
    private final static int[] SUB_TITLE_RES = { R.drawable.word_bullet_sub1, R.drawable.word_bullet_sub2,
            R.drawable.word_bullet_sub3, R.drawable.word_bullet_sub4, R.drawable.word_bullet_sub5,
            R.drawable.word_bullet_sub6, R.drawable.word_bullet_sub7, R.drawable.word_bullet_sub8,
            R.drawable.word_bullet_sub9, R.drawable.word_bullet_sub10, R.drawable.word_bullet_sub11,
            R.drawable.word_bullet_sub12, R.drawable.word_bullet_sub13, };

    private final Handler mHandler = new Handler();

    private final View root;
    private final LinearLayout mainLayout;
    private final LinearLayout subLayout;
    private final int MAIN_SIZE;
    private final int SUB_SIZE;

    private final Animation animLayer;
    private final Animation animSubTitle;
    private final WordsAnimationListener wordsAnimListener;

    /**
     * True from the start of the container animation until the chain ends; while it is true,
     * startAnim does nothing and runWordAnim may start word animations.
     */
    private boolean isAnimRunning = false;

    /**
     * Index of the main word currently animating; when it reaches MAIN_SIZE (5), all main words
     * have finished.
     */
    private int mainIndex = 0;
    private int subIndex = 0;

    public BulletMainTitleController(Activity act) {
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

        // The container animation drives the chain: its start marks the run as active, and its end
        // reveals the container and starts word 0.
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
                // Only an active run starts the word chain, and mainIndex is reset so that each
                // run begins at the first main word.
                if (isAnimRunning) {
                    mainIndex = 0;
                    runWordAnim(mainLayout.getChildAt(0));
                }
            }
        });

        // fillAfter leaves subLayout in the animation's end state; the end callback then clears
        // the running flag and shows subLayout.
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

        // Each word gets its own Animation object, because runWordAnim reads it back from that
        // view's tag; sub words are set to 100 ms, while main words keep the resource's duration.
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.bullet_word_fade_out);
        if (isSub) {
            anim.setDuration(100);
        }
        // Each word holds its end state after its animation, so finished words stay as they ended
        // while later words play.
        anim.setFillAfter(true);
        anim.setAnimationListener(wordsAnimListener);
        iv.setTag(anim);

        return iv;
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        // Calls made while a run is active are ignored, so the chain cannot be restarted midway;
        // the container animation is posted to root's queue so it starts after hideAll has run.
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

        int i = 0;
        for (i = 0; i < MAIN_SIZE; i++) {
            mainLayout.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        for (i = 0; i < SUB_SIZE; i++) {
            subLayout.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves through the main words and, after the last one, animates the whole sub layout at once
     * instead of word by word; once mainIndex equals MAIN_SIZE, calls do nothing.
     */
    private void runNextWordAnim() {
        if (mainIndex < MAIN_SIZE) {
            // main words don't finish
            mainIndex++;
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
     * Moves the chain forward one word. For example, after main word 4 ends, mainIndex becomes 5
     * == MAIN_SIZE, so subIndex resets to 0 and sub word 0 starts; later ends take the else
     * branch, and when subIndex reaches 13 the run is marked finished.
     */
    private void runNextWordAnimWithSub() {
        if (mainIndex < MAIN_SIZE) {
            // main words don't finish
            mainIndex++;
            if (mainIndex == MAIN_SIZE) {
                // main words finished
                subIndex = 0;
                runWordAnim(subLayout.getChildAt(subIndex));
            } else {
                // main words don't finish, continue
                runWordAnim(mainLayout.getChildAt(mainIndex));
            }
        } else {
            // sub words
            subIndex++;
            if (subIndex < SUB_SIZE) {
                runWordAnim(subLayout.getChildAt(subIndex));
            } else {
                isAnimRunning = false;
            }
        }
    }

    /**
     * 通过View的Tag里设置的Animation来开始这个View的动画
     * 
     * @param v
     */
    private void runWordAnim(View v) {
        // When the run is inactive nothing is started, and this stops the chain, since each next
        // step is triggered only by an animation's end.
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
         * The shared listener does not check which animation ended; it relies on the chain playing
         * one word at a time, so each end moves forward exactly one step.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            /**
             * 等这个动画结束之后做下一个
             */
            runNextWordAnimWithSub();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // nothing to do
        }
    }

}
