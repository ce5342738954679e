/*
 * A confirmation dialog with up to three buttons. All of its views are built in the constructor,
 * so the setters can fill the title, message and button labels before the dialog is shown.
 * buttonMode is fixed at construction, and onCreate uses it to decide which buttons and dividers
 * are visible. All buttons share one SwitchDialogClickListener, which calls onCancel for the left
 * button and onConfirm for the right one on the stored callback, then dismisses the dialog.
 */
package com.baidu.security.privacy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.security.R;

public final class SwitchDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button middleButton;
    private Button rightButton;
    private View firstDivider;
    private View secondDivider;
    /**
     * Read only in onCreate. Values other than 1, 2 or 3 leave the buttons and dividers as the
     * layout defines them.
     */
    private int buttonMode;
    /**
     * The last callback passed to setButtons or setLeftButton; each call replaces the previous
     * one.
     */
    SwitchDialogCallback callback;
    private View.OnClickListener buttonClickListener = new SwitchDialogClickListener(this);
  
    public SwitchDialog(Context context, int buttonMode) {
        super(context);
        this.context = context;
        this.buttonMode = buttonMode;
        // Has to come before setContentView, because Android rejects a window feature request once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.switch_dialog);
        this.titleView = (TextView)findViewById(R.id.dialog_title);
        this.messageView = (TextView)findViewById(R.id.dialog_content);
        this.leftButton = (Button)findViewById(R.id.left_btn);
        this.middleButton = (Button)findViewById(R.id.middle_btn);
        this.rightButton = (Button)findViewById(R.id.right_btn);
        this.leftButton.setOnClickListener(buttonClickListener);
        this.middleButton.setOnClickListener(buttonClickListener);
        this.rightButton.setOnClickListener(buttonClickListener);
        this.firstDivider = findViewById(R.id.button_divider1);
        this.secondDivider = findViewById(R.id.button_divider2);
    }
 
    public final void setTitleResource(int resId) {
        titleView.setText(resId);
    }
 
    /**
     * Sets the left and right labels. The middle button keeps its layout label, and clicking it
     * only dismisses the dialog.
     */
    public final void setButtons(int leftButtonTextRes, int rightButtonTextRes, SwitchDialogCallback callback) {
        this.callback = callback;
        leftButton.setText(leftButtonTextRes);
        rightButton.setText(rightButtonTextRes);
    }
 
    /**
     * Sets only the left label. In mode 1 the left button is the only one shown, and clicking it
     * calls onCancel.
     */
    public final void setLeftButton(int leftButtonTextRes, SwitchDialogCallback callback) {
        this.callback = callback;
        leftButton.setText(leftButtonTextRes);
    }
 
    public final void setMessage(String message) {
        this.messageView.setText(message);
    }
  
    public final void setMessageResource(int messageRes) {
        this.messageView.setText(messageRes);
    }
  
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The back key and a touch outside close the dialog without calling the callback, because
        // only button clicks reach the callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // buttonMode is the number of visible buttons: 1, 2 or 3
        switch (buttonMode) {
            case 2:
                leftButton.setVisibility(View.VISIBLE);
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.GONE);
                break;
            case 3:
                leftButton.setVisibility(View.VISIBLE);
                middleButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.VISIBLE);
                break;
            case 1:
                leftButton.setVisibility(View.VISIBLE);
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
