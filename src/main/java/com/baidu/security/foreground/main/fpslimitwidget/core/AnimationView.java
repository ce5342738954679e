/*
 * A View that draws an ordered list of nodes through NodeRenderer and keeps redrawing only while
 * some node animator is running. Each onDraw renders and then schedules the loop runnable, which
 * checks every animator and calls invalidate if any is unfinished, causing the next onDraw; when
 * all are finished the cycle stops until something else invalidates the view.
 */
package com.baidu.security.foreground.main.fpslimitwidget.core;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.DigitNode;
import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.PhoneNode;
import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.ScoreNode;

import java.util.ArrayList;
import java.util.List;

public class AnimationView extends View{
	private NodeRenderer renderer;
	private List<Node> nodes;
	private int framerate = 30;
	private int frameDelay = 33;
	private Handler handler = new Handler();
	private long lastDrawTime;
	private boolean animating = false;
	
	public AnimationView(Context context) {
		super(context);
		init();
	}

	private void init(){
		renderer = new NodeRenderer(this);
		nodes = new ArrayList<Node>();
		setTargetFramerate(30);
	}

	private Runnable loop = new Runnable(){
    	public void run(){
    		animating = false;
    		if(nodes != null)
    		{
	    		for(Node node : nodes){
	    			if (node.animators != null) {
	    				for(Animator anim : node.animators)
	    	    			if(!anim.isFinished()){
	    	    				animating = true;
	    	    			}
	    			}
	    		}
    		}
    		if(animating){
    			invalidate();
    		}
    		else{
    			System.gc();
    		}
    	}
    };
    
	@Override 
    public void onDraw(Canvas canvas){
		long startTime = System.currentTimeMillis();
		renderer.render(canvas);
		
		lastDrawTime = System.currentTimeMillis();
		long deltaTime = lastDrawTime - startTime;
		// Render time is subtracted from the frame budget: at 30 fps the budget is 33 ms, so a 10
		// ms render waits 23 ms; a render longer than the budget waits a fixed 30 ms.
		int delay = computeDelay(deltaTime);
		handler.postDelayed(loop, delay);
	}

	private int computeDelay(long deltaTime) {
		if(deltaTime > frameDelay){
			return 30;
		}
		
		return (int)(frameDelay - deltaTime);
	}

	public void setTargetFramerate(int fps){
		// Accepts 1 to 99; any other value keeps the current rate.
		if(fps <= 0 || fps >= 100){
			return;
		}
		
		framerate = fps;
		frameDelay = 1000/framerate;
	}

	private int findInsertIndex(List<Node> nodes){
		if (nodes == null || nodes.size() == 0) {
			return -1;
		}
		for (int i=0; i<nodes.size(); ++i) {
			if (nodes.get(i) instanceof PhoneNode || nodes.get(i) instanceof DigitNode) {
				return i;
			}
		}
		return -1;
	}
	
	public void addNode(Node node){
		// the score ring is drawn beneath the phone or digit node
		if (node instanceof ScoreNode) {
			int index = findInsertIndex(nodes);
			nodes.add(index < 0 ? nodes.size() : index, node);
		} else {
			nodes.add(node);
		}
		node.setParent(this);
	}
	
	public void removeNode(Node node){
		nodes.remove(node);
		node.setParent(null);
	}

	protected List<Node> getNodes() {
		return nodes;
	}
	
	public float dpToPx(float dp){
		// Scales by densityDpi relative to the 160 dpi baseline: at 480 dpi, 10 dp becomes 30 px.
		return dp*( (float)getContext().getResources().getDisplayMetrics().densityDpi/DisplayMetrics.DENSITY_DEFAULT );
	}

	private void releaseNodes(){
		for(Node node : nodes){
			node.release();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Recycles every node's bitmaps when the view leaves the window; the nodes stay in the
		// list with their bitmaps recycled.
		releaseNodes();
		super.onDetachedFromWindow();
		Log.d("FPSLIMIT", "detached");
	}
}
