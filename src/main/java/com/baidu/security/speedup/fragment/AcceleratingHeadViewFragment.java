/*
 * Shows the progress header of an acceleration run: a status text, a custom progress bar and a
 * cancel image. Taps on the cancel image are forwarded to whichever AcceleratingClickListener the
 * host registered. The host moves the bar through updateProgress, which works only after
 * onCreateView has looked the bar up.
 */
package com.baidu.security.speedup.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.speedup.view.MyProgressBar;

/**
 * Head fragment of the acceleration guide page.
 */
public class AcceleratingHeadViewFragment extends Fragment implements View.OnClickListener {

    private Context context;

    private MyProgressBar progressBar = null;
    private ImageView cancelButton = null;
    private TextView statusView = null;

    private AcceleratingClickListener listener = null;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View headView = inflater.inflate(R.layout.headview_accelerating_fragment, container, false);
        statusView = (TextView) headView.findViewById(R.id.status_accelerating);
        progressBar = (MyProgressBar) headView.findViewById(R.id.progressbar);
        cancelButton = (ImageView) headView.findViewById(R.id.cancel_btn);
        // The fragment itself handles the click, so taps reach onClick below and are passed on to
        // the listener together with the tapped View.
        cancelButton.setOnClickListener(this);
        return headView;
    }

    public final void setListener(final AcceleratingClickListener listener) {
        this.listener = listener;
    }

    public final void updateProgress(final int percent) {
        // progressBar stays null until onCreateView runs, so this call needs the view to have been
        // built first.
        progressBar.setProgress(percent);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a tap is simply dropped; the listener may be set before or after
        // the view exists.
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
