/*
 * Animates a node's rotation linearly between two angles; animateTo starts from the node's current
 * rotation, so consecutive turns continue smoothly.
 */
package com.baidu.security.foreground.main.fpslimitwidget.core;

public class FloatAnimator extends Animator{
	private float from;
	private float to;
	
	public FloatAnimator(Node target){
		super(target);
	}
	
	@Override
	public void update(float t) {
		float rotation = from + (to - from) * t;
		target.rotation = rotation;
	}
	
	public void setRange(float from, float to){
		this.from = from;
		this.to = to;
	}
	
	public void animateTo(float rotation){
		setRange(target.rotation, rotation);
	}

}
