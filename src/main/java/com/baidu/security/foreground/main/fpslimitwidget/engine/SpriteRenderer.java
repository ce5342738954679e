/*
 * Draws one frame of an AnimationView: for each layer in list order it first advances the layer's
 * animations, then builds a matrix from its position, rotation and scale and lets the layer draw.
 */
package com.baidu.security.foreground.main.fpslimitwidget.engine;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Iterator;

public final class SpriteRenderer {
	private AnimationView view;
	private Matrix matrix;
	int drawIndex = 0;

	public SpriteRenderer(AnimationView view) {
		this.view = view;
		matrix = new Matrix();
	}

	public final void drawFrame(Canvas canvas) {
		for (Iterator iterator = view.getLayers().iterator(); iterator
				.hasNext();) {
			Sprite layer = (Sprite) iterator.next();
			for (Iterator iterator1 = layer.animations.iterator(); iterator1
					.hasNext();) {
				BaseAnimation animation = (BaseAnimation) iterator1.next();
				animation.update();
			}

			// One matrix is reused, so it is reset per layer; sprites such as ScoreSprite modify
			// it while drawing.
			matrix.reset();
			matrix.setTranslate(layer.posX, layer.posY);
			matrix.postRotate(layer.rotation, layer.posX + layer.pivotX,
					layer.posY + layer.pivotY);
			matrix.postScale(layer.scale, layer.scale, layer.posX + layer.pivotX,
					layer.posY + layer.pivotY);

			layer.draw(canvas,matrix);
		}
	}
}
