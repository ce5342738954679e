/*
 * Asks whether to trust an app, showing its name in the title and the message. The answer goes to
 * one DialogInterface.OnClickListener: 0 for deny, 1 for permit. The name is read only in
 * onCreate, so setAppName has to be called before the first show; later calls do not update the
 * text.
 */
package com.baidu.security.privacy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.security.R;

public final class TrustDialog extends Dialog {
    private Context context;
    DialogInterface.OnClickListener onClickListener;
    private String appName;
    private Button denyButton;
    private Button permitButton;
    private View.OnClickListener denyListener = new TrustDenyClickListener(this);
    private View.OnClickListener permitListener = new TrustPermitClickListener(this);

    public TrustDialog (Context context) {
        super(context);
        this.context = context;
    }
    
    public final void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trust_dialog);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The back key and a touch outside cancel the dialog without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ((TextView)findViewById(R.id.dialog_title)).setText(context.getString(R.string.trust_app_dialog_title) + appName);
        ((TextView)findViewById(R.id.dialog_content)).setText(context.getString(R.string.trust_app_dialog_msg, appName));
        denyButton = (Button)findViewById(R.id.deny_btn);
        denyButton.setOnClickListener(denyListener);
        permitButton = (Button)findViewById(R.id.permit_btn);
        permitButton.setOnClickListener(permitListener);
    }
}
