/*
 * Shows a dialog with no title and a transparent background, holding a heading, body text and one
 * button; callers fill in the texts through the setters after construction. The button's click
 * listener dismisses the dialog. onStop then reports the close to the registered listener, so any
 * way the dialog stops reaches that listener.
 */
package com.baidu.security.foreground.traffic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.security.R;

public final class FirstTrustDialog extends Dialog {
    private Context context;
    private FirstTrustDialogListener listener;
    private TextView headView;
    private TextView contentView;
    private Button button;

    public FirstTrustDialog(Context context) {
        super(context);

        this.context = context;

        // Window features must be requested before setContentView, so this request comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.traffic_exception_first_trust_dialog);

        headView = (TextView) findViewById(R.id.head);
        contentView = (TextView) findViewById(R.id.content);
        button = (Button) findViewById(R.id.btn);
        button
                .setOnClickListener(new FirstTrustDialogClickListener(
                        this));
    }

    public final void setListener(FirstTrustDialogListener listener) {
        this.listener = listener;
    }

    public final void setContent(String content) {
        contentView.setText(content);
    }

    public final void setHead(String head) {
        headView.setText(head);
    }

    public final void setButtonText(String text) {
        button.setText(text);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onStop() {
        super.onStop();

        // No listener is required; without one, the dialog just closes.
        if (listener != null)
            listener.onDismiss();
    }

}
