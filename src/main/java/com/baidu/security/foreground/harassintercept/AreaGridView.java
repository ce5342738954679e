/*
 * GridView that measures itself to the full height of its content, so all rows show when it sits
 * inside a scrolling parent.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AreaGridView extends GridView {

    public AreaGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AreaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AreaGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // largest possible height so the grid shows all of its rows
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting MAX_VALUE right by 2 keeps the size within the 30 bits a MeasureSpec holds for
        // size. AT_MOST lets the grid take only the height its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
