/*
 * Shows the header once acceleration is done: a status text, a sub-status text and one final
 * button whose taps are forwarded to the registered FinalStateClickListener. The listener is read
 * only at click time, so it can be set before or after the view is built.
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
 * Head fragment when accelerating is done.
 */
public class FinalStateHeadViewFragment extends Fragment implements View.OnClickListener {

    private Context context;

    private Button finalButton = null;
    private TextView statusView = null;
    private TextView statusSubView = null;

    private FinalStateClickListener listener = null;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View headView = inflater.inflate(R.layout.headview_finalstate_fragment, container, false);
        finalButton = (Button) headView.findViewById(R.id.click_final_btn);
        statusView = (TextView) headView.findViewById(R.id.status_final_state);
        statusSubView = (TextView) headView.findViewById(R.id.status_final_state_sub);
        // Clicks on the final button come back to onClick below.
        finalButton.setOnClickListener(this);
        return headView;
    }

    public final void setListener(final FinalStateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate precedes onCreateView, so the context is ready before the view is built.
        context = getActivity().getApplicationContext();
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is ignored rather than failing.
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
