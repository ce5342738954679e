/*
 * Extends ListChoiceDialog with a visible title, a visible divider, and a tool bar with two
 * buttons whose click listeners the caller supplies. onCreate reads the title and both listeners
 * once, so they should be set before the dialog is created. setListTitle can still change the
 * title afterwards, because titleShown records that the view exists.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.ListChoiceDialog;

public class ListInterceptDialog extends ListChoiceDialog {

    public ListInterceptDialog(Context context, int listTitleId,
            String[] listItems, android.content.DialogInterface.OnClickListener listener, 
            boolean isCancelable, int flag) {
        super(context, listTitleId, listItems, listener, isCancelable, flag);
        this.context = context;
    }

    private Context context;
    private String title;
    private boolean titleShown = false;

    /**
     * The title is always stored. Before onCreate there is no view yet, so onCreate applies it
     * later; after onCreate the TextView is updated directly.
     */
    public void setListTitle(String t) {
        this.title = t;
        if (titleShown) {
            TextView textTitle = (TextView) findViewById(R.id.list_title);
            if (textTitle != null) {
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setText(title);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set up by the parent's onCreate before findViewById can return these
        // views.
        super.onCreate(savedInstanceState);
        this.findViewById (R.id.list_cancel_divider).setVisibility (View.VISIBLE);
        TextView textTitle = (TextView) findViewById(R.id.list_title);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(title);

        findViewById(R.id.tag_tool_bar).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.donot_tag))
                .setOnClickListener(donotTagListener);
        ((TextView) findViewById(R.id.addContact))
                .setOnClickListener(addContactListener);

        // Set last, so setListTitle only touches the view once onCreate has set the title and made
        // it visible.
        titleShown = true;
    }

    private View.OnClickListener donotTagListener;
    public void setDonotTagListener(View.OnClickListener donotTagListener) {
        this.donotTagListener = donotTagListener;
    }

    private View.OnClickListener addContactListener;
    public void setAddContactListener(View.OnClickListener addContactListener) {
        this.addContactListener = addContactListener;
    }

}
