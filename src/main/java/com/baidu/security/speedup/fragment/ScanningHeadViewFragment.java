/*
 * Shows the header while scanning: a status text and an acceleration button whose taps are
 * forwarded to the registered ScanningClickListener. The listener is read only at click time, so
 * it can be set before or after the view is built. Clicks with no listener are dropped.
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
public class ScanningHeadViewFragment extends Fragment implements View.OnClickListener {

    private Context context;

    private TextView statusView = null;
    private Button accelerationButton = null;

    private ScanningClickListener listener = null;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View headView = inflater.inflate(R.layout.headview_scanning_fragment, container, false);
        statusView = (TextView) headView.findViewById(R.id.status_scanning);
        accelerationButton = (Button) headView.findViewById(R.id.acceleration_btn_enable);
        // The button is looked up by the acceleration_btn_enable id and reports to onClick below,
        // which passes the tapped View on to the listener.
        accelerationButton.setOnClickListener(this);
        return headView;
    }

    public final void setListener(final ScanningClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
