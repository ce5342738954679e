/*
 * Base of everything AnimationView draws. Its public transform fields (position, pivot, scale,
 * rotation) are turned into a matrix by NodeRenderer, its alpha is mirrored into the shared paint,
 * and its animators are advanced once per frame through updateAnimators. Subclasses implement draw
 * and override release to recycle their bitmaps.
 */
package com.baidu.security.foreground.main.fpslimitwidget.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public abstract class Node{
	public int x;
	public int y;
	public int width;
	public int height;
	public int pivotX;
	public int pivotY;
	public float scale = 1.0f;
	public float rotation = 0.0f;
	public int alpha = 255;
	public List<Animator> animators;
	protected Paint paint = new Paint();
	private AnimationView parent;

	public Node() {
		init();
	}

	private void init() {
		animators = new ArrayList<Animator>();
		width  = 0;
		height = 0;
		pivotX = width/2;
		pivotY = height/2;
	}

	abstract public void draw(Canvas canvas, Matrix m);
	
	public void setParent(AnimationView parent) {
		this.parent = parent;
	}

	public void setAlpha(int alpha){
		// The paint alpha is kept in step, so subclasses that draw with paint pick it up with no
		// further work.
		this.alpha = alpha;
		paint.setAlpha(this.alpha);
	}
	
	public void addAnimator(Animator anim){
		animators.add(anim);
	}
	
	public void updateAnimators(){
		for(Animator anim : animators){
			anim.advance();
		}
	}
	
	public void startAnimators(){
		for(Animator anim : animators){
			anim.start();
		}
	}
	
	public void resetAnimators(){
		for(Animator anim : animators){
			anim.reset();
		}
	}
	
	public void release() {

	}
}
