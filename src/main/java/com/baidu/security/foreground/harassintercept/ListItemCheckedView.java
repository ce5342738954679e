/*
 * List row layout that acts as Checkable by passing isChecked, setChecked and toggle to a
 * CheckedTextView child with id check_box, which onFinishInflate finds.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.baidu.security.R;

public class ListItemCheckedView extends RelativeLayout implements Checkable {
    private CheckedTextView mCheckView;

    public ListItemCheckedView(final Context context) {
        super(context);
    }


    public ListItemCheckedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public ListItemCheckedView(
            final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean isChecked() {
        return mCheckView.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mCheckView is assigned only here, so the Checkable methods work only after the view has
        // been inflated with that child; inflation also replaces the child's check mark drawable.
        mCheckView = (CheckedTextView) findViewById(R.id.check_box);
        mCheckView.setCheckMarkDrawable(R.drawable.check_box_bg);
    }

    @Override
    public void setChecked(final boolean checked) {
        mCheckView.setChecked(checked);
    }

    @Override
    public void toggle() {
        mCheckView.toggle();
    }
}
