/*
 * Shows a one-button message dialog in the BaiduProgressDialog style. Resources are kept from the
 * constructor's context because the message is set only in onCreate. onCreate inflates the layout,
 * wires the OK view to DialogDismissClickListener and allows a touch outside to cancel the dialog.
 */
package com.baidu.security.speedup.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.security.R;

/**
 * root 对话框
 *
 */
public final class GetRootDialog extends Dialog {

    /**
     * 对话框知道按钮
     */
    private TextView okView;

    /**
     * 对话框提示
     */
    private TextView messageView;

    /**
     * Resources实例
     */
    private Resources resources;

    /**
     * @param context 上下文
     */
    public GetRootDialog(final Context context) {
        super(context, R.style.BaiduProgressDialog);
        resources = context.getResources();
    }

    @Override
    public void onBackPressed() {
        // Dismisses directly instead of relying on the default back handling.
        this.dismiss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_getroot);
        okView = (TextView) findViewById(R.id.ok);
        okView.setOnClickListener(new DialogDismissClickListener(this));
        this.setCanceledOnTouchOutside(true);
        messageView = (TextView) findViewById(R.id.dialog_message);
        String message = resources.getString(R.string.get_root_dialog_message);
        messageView.setText(message);
    }
}
