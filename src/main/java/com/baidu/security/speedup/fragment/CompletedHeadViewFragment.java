/*
 * Shows the header for the finished state, with two status texts and two buttons, deep clean and
 * finish. Both buttons route through this fragment's onClick to one CompletedClickListener, which
 * gets the tapped View and must tell the buttons apart by its id. setStatusText changes only the
 * normal status text and needs onCreateView to have run first.
 */
package com.baidu.security.speedup.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.security.R;

/**
 * Head fragment of the acceleration guide page.
 */
public class CompletedHeadViewFragment extends Fragment implements View.OnClickListener {

    private Context context;

    private TextView normalStatusView = null;
    private TextView doneStatusView = null;
    private Button deepCleanButton = null;
    private Button finishButton = null;

    private CompletedClickListener listener = null;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View headView = inflater.inflate(R.layout.headview_completed_fragment, container, false);
        normalStatusView = (TextView) headView.findViewById(R.id.status_normal);
        doneStatusView = (TextView) headView.findViewById(R.id.status_done);
        deepCleanButton = (Button) headView.findViewById(R.id.click_deepclean_btn);
        finishButton = (Button) headView.findViewById(R.id.click_finish_btn);
        deepCleanButton.setOnClickListener(this);
        // Both buttons share one handler, so the listener sees either click_deepclean_btn or
        // click_finish_btn as the view.
        finishButton.setOnClickListener(this);
        return headView;
    }

    public final void setListener(final CompletedClickListener listener) {
        this.listener = listener;
    }

    public final void setStatusText(final String name) {
        normalStatusView.setText(name);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs while the fragment is attached and before onCreateView, so getActivity()
        // returns the host here.
        context = getActivity().getApplicationContext();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
