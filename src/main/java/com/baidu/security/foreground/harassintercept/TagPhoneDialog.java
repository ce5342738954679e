/*
 * List dialog for tagging a phone number. It adds a title line and a tool bar with don't-tag and
 * add-contact buttons to the base ListDialog layout. Callers must set both button listeners before
 * the dialog is created, because onCreate reads them once. setDialogTitle can be called before or
 * after creation.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.ListDialog;

public final class TagPhoneDialog extends ListDialog {
    private View.OnClickListener addContactListener;
    /**
     * Set at the end of onCreate. Until then, setDialogTitle only stores the title for onCreate to
     * show.
     */
    private boolean contentReady = false;
    private Context context;
    private View.OnClickListener donotTagListener;

    private String title;

    public TagPhoneDialog(Context context, int titleStrRes, 
            String[] items, DialogInterface.OnClickListener listener, 
            boolean isMultChoice,
            int itemBackgroundRes) {
        super(context, R.string.tag_phone, items, listener, false,
                R.string.tag_phone_cancle);
        this.context = context;
    }

    public final void setDonotTagListener(View.OnClickListener listener) {
        this.donotTagListener = listener;
    }

    public final void setDialogTitle(String title) {
        this.title = title;
        if (this.contentReady) {
            TextView text = (TextView) findViewById(R.id.list_title);
            if (null != text) {
                text.setVisibility(View.VISIBLE);
                text.setText(this.title);
            }
        }
    }

    public final void setAddContactListener(View.OnClickListener listener) {
        this.addContactListener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The divider, title and tool bar hidden in the base layout are made visible here. A null
        // title at this point leaves the title line empty.
        View view = findViewById(R.id.list_cancel_divider);
        view.setVisibility(View.VISIBLE);
        TextView text = (TextView) findViewById(R.id.list_title);
        text.setVisibility(View.VISIBLE);
        text.setText(this.title);
        //按钮
        view = findViewById(R.id.tag_tool_bar);
        view.setVisibility(View.VISIBLE);
        // If either listener field is still null, that button gets no click action.
        view = (TextView) findViewById(R.id.donot_tag);
        view.setOnClickListener(this.donotTagListener);
        view = (TextView) findViewById(R.id.addContact);
        view.setOnClickListener(this.addContactListener);

        this.contentReady = true;
    }

}
