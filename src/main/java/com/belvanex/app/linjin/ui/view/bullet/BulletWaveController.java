/*
 * Runs a looping ripple effect on one view: startWave plays anim1, anim3 and anim2 in that order,
 * each started from the previous one's end callback, and when anim2 ends the next cycle is
 * scheduled one second later on a Handler. isAnimRunning is set at anim1's start and cleared at
 * anim2's end, so calling startWave mid-cycle does nothing. setEnable only shows or hides the
 * wave's container and does not stop the loop.
 */
package com.belvanex.app.linjin.ui.view.bullet;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.belvanex.app.linjin.R;

/**
 * bullet主界面水波效果
 * 
 *
 */
public class BulletWaveController {

    private final View mWave;
    private final View waveLayout;

    private final Animation anim1;
    private final Animation anim2;
    private final Animation anim3;

    private boolean isAnimRunning = false;

    /**
     * Handler for the one-second pause between cycles; the no-argument constructor binds it to the
     * constructing thread's Looper, so that thread must have one.
     */
    private final Handler mHandler = new Handler();

    public BulletWaveController(Activity act) {
        this.mWave = act.findViewById(R.id.view_wave);
        this.waveLayout = act.findViewById(R.id.flt_bullet_wave);

        this.anim1 = AnimationUtils.loadAnimation(act, R.anim.bullet_wave_1);
        this.anim2 = AnimationUtils.loadAnimation(act, R.anim.bullet_wave_2);
        this.anim3 = AnimationUtils.loadAnimation(act, R.anim.bullet_wave_3);
        // anim3 holds its end state after it finishes, until anim2 replaces it on the same view.
        anim3.setFillAfter(true);

        anim1.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each step checks the flag, so the chain continues only while a cycle is marked
                // as running.
                if (isAnimRunning) {
                    mWave.startAnimation(anim3);
                }
            }
        });

        anim3.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAnimRunning) {
                    mWave.startAnimation(anim2);
                }
            }
        });

        anim2.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared first so that the delayed startWave passes its check; 1000
                // ms later, the next cycle begins with anim1.
                isAnimRunning = false;
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startWave();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 开启关闭水波效果
     * 
     * @param isEnable
     */
    public void setEnable(boolean isEnable) {
        waveLayout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始播放动画
     */
    public void startWave() {
        // Prevents anim1 from starting again while a cycle is still running.
        if (!isAnimRunning) {
            mWave.startAnimation(anim1);
        }
    }

}
