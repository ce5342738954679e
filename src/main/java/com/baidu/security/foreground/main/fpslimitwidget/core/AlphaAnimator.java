/*
 * Animates a node's alpha linearly in integer steps between two values; fadeTo takes the node's
 * current alpha as the start.
 */
package com.baidu.security.foreground.main.fpslimitwidget.core;

public class AlphaAnimator extends Animator{
	private int from;
	private int to;
	
	public AlphaAnimator(Node target){
		super(target);
	}

	@Override
	public void update(float t) {

		int delta = (int)((to-from)*t);
		int alpha = from+delta;
		
		target.setAlpha(alpha);
	}
	
	public void setRange(int from, int to){
		this.from = from;
		this.to = to;
	}
	
	public void fadeTo(int to){
		setRange(target.alpha, to);
	}
}
