/*
 * Draws each node in list order, so later nodes appear on top, first advancing the node's
 * animators and then building its transform.
 */
package com.baidu.security.foreground.main.fpslimitwidget.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class NodeRenderer {
    private AnimationView view;
    private Matrix matrix;
    int count = 0;

    public NodeRenderer(AnimationView view) {
        this.view = view;
        matrix = new Matrix();
    }

    public void render(Canvas canvas) {
        for (Node node : view.getNodes()) {
            node.updateAnimators();

            // The shared matrix is rebuilt for each node because draw may modify it, as DigitNode
            // does; rotation and then scale are applied around the pivot in view coordinates.
            matrix.reset();
            matrix.setTranslate(node.x, node.y);
            matrix.postRotate(node.rotation, node.x + node.pivotX, node.y + node.pivotY);
            matrix.postScale(node.scale, node.scale, node.x + node.pivotX, node.y + node.pivotY);
            node.draw(canvas, matrix);
        }
    }
}
