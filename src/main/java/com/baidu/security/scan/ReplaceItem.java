/*
 * Shows a scan-result row for an item with riskType 16 and adds a replace button to the inherited
 * row. createView shows the second button with the replace icon and attaches
 * ReplaceDialogClickListener. onDetached acts on the app's state. With a package present, it marks
 * the app confirmed and handles the item. Otherwise, if the app is confirmed, it records counters
 * and starts downloadAndOpenApp for label when external storage is ready.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;

/**
 * 替换应用的扫描结果项
 * 
 */
public final class ReplaceItem extends IgnorableScanItem {
    protected static ConfirmDialog sharedHelper;

    public ReplaceItem() {
        riskType = 16;
    }

    @Override
    public final View createView(Context context, View root) {
        super.createView(context, root);
        root = (RelativeLayout) super.createView(context, root);
        ImageView imageview = (ImageView) root.findViewById(R.id.scan_result_list_first_divider);
        imageview.setVisibility(View.VISIBLE);
        imageview = (ImageView) root.findViewById(R.id.scan_result_list_second_button);
        imageview.setImageResource(R.drawable.ic_replace);
        imageview.setVisibility(View.VISIBLE);
        imageview.setOnClickListener(new ReplaceDialogClickListener(this, context));
        return root;
    }

    @Override
    public final void onDetached(Context context) {
        if (appInfo.hasPackage) {
            appInfo.confirmed = true;
            markHandled(context);
        } else if (appInfo.confirmed) {
            BehaviorDatabase.getInstance(context).sendRecordNumber("1014001");
            if (!CommonUtils.isExternalStorageReady()) {
                CommonUtils.showToastById(context, R.string.sdcard_unmount);
            } else {
                BehaviorDatabase.getInstance(context).sendRecordNumber("1014005");
                CommonUtils.downloadAndOpenApp(context, label, null);
                appInfo.confirmed = false;
            }
        }
    }
}
