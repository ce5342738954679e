/*
 * Base for time-driven animations, where state 1 means idle or finished and 0 means running. start
 * stamps the start time, and each advance, called once per rendered frame, maps elapsed time to t
 * in [0,1] through the interpolator and passes it to update.
 */
package com.baidu.security.foreground.main.fpslimitwidget.core;

import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class Animator {
	protected int state = 1;
	protected long startTime;
	protected long currentTime;
	protected int duration = 1000;
	protected Interpolator interpolator = new LinearInterpolator();
	protected boolean loop = false;
	protected Node target;
	
	public Animator(Node target){
		this.target = target;
		reset();
	}
	
	protected float clamp(float x, float a, float b){
		return x < a ?  a : (x > b ?  b : x);
    }
	
	public void advance(){
		if(state == 1){
			return;
		}
		
		currentTime = System.currentTimeMillis();
		
		// With a 600 ms duration, 300 ms elapsed gives t = 0.5 before interpolation.
		float t = clamp((float)(currentTime-startTime)/duration, 0.0f, 1.0f);
		update(interpolator.getInterpolation(t));
		
		// update runs before this check, so the last frame applies the clamped end value before a
		// non-looping animator goes idle.
		if(currentTime >= startTime+duration){
			if(loop){
				start();
			}
			else{
				reset();
			}
		}
	}

    abstract public void update(float t);

	public void start(){
		Log.d("anim", "start");
		startTime = System.currentTimeMillis();
		state = 0;
	}
	
	public void reset(){
		state = 1;
	}
	
	public void setDuration(int duration){
		this.duration = duration;
	}
	
	public void setInterpolator(Interpolator interpolator){
		this.interpolator = interpolator;
	}
	
	public void setLoop(boolean loop){
		this.loop = loop;
	}
	
	public boolean isFinished(){
		return state == 1;
	}
}
