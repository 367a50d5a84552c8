/*
 * Runs a looping three-step animation on one view: anim1, then anim2, then anim3, each started
 * from the end listener of the step before. After anim3 ends, a 500 ms wait passes and then
 * startWave begins the cycle again, so once started the loop keeps going by itself. isAnimRunning
 * is the only shared state and stops startWave from restarting a cycle that is already playing.
 */
package com.belvanex.app.linjin.ui.view.bullet;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belvanex.app.linjin.R;

public class BulletWaveOutController {

	private final View waveLayout;
	private final View mWave;
	
	private final Animation anim1;
	private final Animation anim2;
	private final Animation anim3;
	
	/**
	 * Becomes true when anim1 starts and false when anim3 ends; the end listeners of anim1 and
	 * anim2 only chain onward while it is true.
	 */
	private boolean isAnimRunning = false;
	
	/**
	 * A Handler built with no Looper argument posts to the thread that created it, so construct
	 * this controller on the main thread.
	 */
	private final Handler mHandler = new Handler();
	
	public BulletWaveOutController(Activity act){
		mWave = act.findViewById(R.id.view_wave_out);
		waveLayout = act.findViewById(R.id.flt_bullet_wave_out);
		
		anim1 = AnimationUtils.loadAnimation(act, R.anim.bullet_wave_out_1);
		anim2 = AnimationUtils.loadAnimation(act, R.anim.bullet_wave_out_2);
		anim3 = AnimationUtils.loadAnimation(act, R.anim.bullet_wave_out_3);
		// anim2 holds its final transformation after it ends, so the view stays in place until
		// anim3 begins.
		anim2.setFillAfter(true);
		
		anim1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimRunning = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isAnimRunning){
					mWave.startAnimation(anim2);
				}
			}
		});
		
		anim3.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag is cleared before the delayed restart so that startWave's check lets
				// the next cycle through.
				isAnimRunning = false;
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startWave();
					}
				}, 500);
			}
		});
		
		anim2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isAnimRunning){
					mWave.startAnimation(anim3);
				}
			}
		});
	}
	
	/**
	 * Only shows or hides the outer layout; the animation loop keeps running while the layout is
	 * hidden.
	 */
	public void setEnable(boolean isEnable){
		waveLayout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
	}
	
	public void startWave(){
		// Calls made during a cycle are ignored, so repeated calls never stack up overlapping
		// cycles.
		if(!isAnimRunning){
			mWave.startAnimation(anim1);
		}
	}
}
