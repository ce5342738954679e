/*
 * A dialog in the BaiduProgressDialog style that shows the message passed to the constructor. The
 * message is bound to the loading text view in onCreate, and the search key is blocked both
 * through onSearchRequested and onKeyDown.
 */
package com.baidu.security.speedup.cleanremain;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;

public class CleanProgressDialog extends Dialog {

    private String message;

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the search key here keeps it from reaching the dialog's default key handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public CleanProgressDialog(Context context, String message) {
        super(context, R.style.BaiduProgressDialog);
        this.message = message;
    }

    public void showDialog(boolean cancelable) {
        // Shows only when cancelable is true and the dialog is not already visible, so repeated
        // calls never show it twice and passing false does nothing.
        if (cancelable && !isShowing()) {
            super.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_remain);

        bindViews();
    }

    private void bindViews() {
        TextView textView = (TextView) findViewById(R.id.tv_loading);
        textView.setText(message);
        ImageView mLoadingImage = (ImageView) findViewById(R.id.iv_loading);
    }
}
