/*
 * Builds the traffic exception dialog: an app icon, accumulated exception text, and continue,
 * trust and close buttons that all share one click listener. When first created, the dialog
 * registers with the shared exception manager under the type set through setType. In onStop it
 * tells its listener, then unregisters, so setType and setListener belong before the first show.
 * addContent can be called repeatedly and stacks messages newest first; an empty result closes the
 * dialog instead of showing it.
 */
package com.baidu.security.foreground.traffic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.appscan.TrafficExceptionManager;
import com.baidu.security.common.Logger;

public final class TrafficExceptionDialog extends Dialog {
    Context context;
    TrafficExceptionDialogListener listener;
    private ImageView icon;
    private TextView cutNetView;
    private TextView contentView;
    private Button continueButton;
    private Button trustButton;
    private Button closeButton;
    private Drawable appIcon;
    private String content;
    private int contentCount;
    private TrafficExceptionManager exceptionManager;
    private int type;
    private LayoutInflater inflater;

    /**
     * One listener serves all three buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener =
            new TrafficExceptionDialogClickListener(this);

    public TrafficExceptionDialog(Context context) {
        // Uses a custom style. The window has no title and a transparent background, and the
        // no-title request must come before setContentView.
        super(context, R.style.BaiduProgressDialog);

        this.context = context;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        exceptionManager = TrafficExceptionManager
                .getInstance(this.context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(R.color.transparent);

        setContentView(R.layout.traffic_exception_dialog);

        icon = (ImageView) findViewById(R.id.dialog_app_icon);
        contentView = (TextView) findViewById(R.id.exception_content);
        cutNetView = (TextView) findViewById(R.id.cut_net);

        continueButton = (Button) findViewById(R.id.continue_use_btn);
        trustButton = (Button) findViewById(R.id.trust_app_btn);
        closeButton = (Button) findViewById(R.id.close_btn);
        continueButton.setOnClickListener(clickListener);
        trustButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    public final void showCutNet(int traffic) {
        cutNetView.setVisibility(View.VISIBLE);
    }

    public final void setAppIcon(Drawable icon) {
        this.appIcon = icon;
        // findViewById returns null if the layout lacks this view; the drawable is kept anyway and
        // applied again in onPreparePanel.
        if (this.icon != null) {
            this.icon.setVisibility(View.VISIBLE);
            this.icon.setImageDrawable(this.appIcon);
        }
    }

    public final void setListener(TrafficExceptionDialogListener listener) {
        this.listener = listener;
    }

    public final void addContent(String content) {
        // Example: adding A then B yields B, a blank line, then A, with a count of 2.
        if (contentCount == 0) {
            this.content = content;
        } else {
            // newest entry goes on top
            this.content = new StringBuilder()
                    .append(content)
                    .append("\n\n")
                    .append(this.content)
                    .toString();
        }
        contentCount += 1;

        if (!TextUtils.isEmpty(this.content)) {
            // with many entries, fix the top area so the buttons stay visible
            if (contentCount == 4) {
                int windowHeight = this.getWindow().getDecorView().getHeight();
                int windowWidth = this.getWindow().getDecorView().getWidth();

                int topLayoutHeight = windowHeight - trustButton.getHeight();

                View v = findViewById(R.id.top);
                v.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth,
                        topLayoutHeight));
            }

            contentView.setVisibility(View.VISIBLE);
            contentView.setText(this.content);
        } else {
            // Empty accumulated text means there is nothing to report, so the dialog closes, which
            // also runs onStop and its callbacks.
            this.dismiss();
            Logger
                    .debug("TrafficExceptionDialog:dlg content is null, dlg dimiss (addContent)");
        }

    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this dialog with the manager under its type; onStop undoes the registration.
        exceptionManager.onExceptionDialogUpdated(type, this);
    }

    @Override
    public final boolean onPreparePanel(int id, View view, Menu menu) {
        // Before the panel is prepared, the icon and text are applied again from the stored
        // fields; with no content, the dialog closes.
        if (appIcon != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(appIcon);
        } else {
            icon.setVisibility(View.GONE);
        }

        if (this.content != null) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(this.content);
        } else {
            this.dismiss();
            Logger
                    .debug("TrafficExceptionDialog:dlg content is null, dlg dimiss (setContent)");
        }

        return super.onPreparePanel(id, view, menu);
    }

    @Override
    protected final void onStop() {
        super.onStop();

        // The listener is called without a null check, so one must be set before the dialog stops;
        // the manager is notified after the listener.
        listener.onDismiss();
        exceptionManager.onExceptionDialogDismissed(type, this);
    }

}
