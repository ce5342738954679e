/*
 * OK-view click listener for GetRootDialog. Any click dismisses the dialog it was built with,
 * whichever view was clicked.
 */
package com.baidu.security.speedup.activity;

import android.view.View;

/**
 * 点击关闭对话框
 */
final class DialogDismissClickListener implements View.OnClickListener {

    /**
     * 对话框类实例
     */
    final GetRootDialog dialog;

    /**
     * @param dialog {@link com.baidu.security.speedup.activity.DialogDismissClickListener#dialog}
     */
    DialogDismissClickListener(final GetRootDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        this.dialog.dismiss();
    }
}
