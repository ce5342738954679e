/*
 * List row layout that implements Checkable by passing check state to a child RadioButton, so a
 * ListView in choice mode can check the row directly.
 */
package com.baidu.security.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.baidu.security.R;

public class ListItemRadiobuttonView extends RelativeLayout implements Checkable{
    private RadioButton mRadioButton;
    
    public ListItemRadiobuttonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    public ListItemRadiobuttonView(Context context) {
        super(context);
        
    }

    public ListItemRadiobuttonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }

	public boolean isChecked() {
		return mRadioButton.isChecked();
	}


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child with id list_radio must be in the inflated layout, and isChecked, setChecked
        // and toggle must not be called before this runs, since mRadioButton is null until then.
        mRadioButton = (RadioButton)findViewById(R.id.list_radio);
        mRadioButton.setButtonDrawable(R.drawable.radion_bt_bg);
    }

	public void setChecked(boolean checked) {
		mRadioButton.setChecked(checked);
	}

	public void toggle() {
		mRadioButton.toggle();
	}

}
