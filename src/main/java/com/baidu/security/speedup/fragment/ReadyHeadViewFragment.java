/*
 * Shows the header of the ready state: a status text, a sub-status text and an accelerate button
 * whose taps are forwarded to the registered ReadyClickListener. The host sets the number in the
 * status through setReadyCount. That call needs onCreate to have run, for the context, and
 * onCreateView too, for the text view.
 */
package com.baidu.security.speedup.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.security.R;

/**
 * Head fragment of the acceleration guide page.
 */
public class ReadyHeadViewFragment extends Fragment implements View.OnClickListener {

	private Context context;

	private TextView statusView = null;
	private TextView statusSubView = null;
	private Button accelerateButton = null;

	private ReadyClickListener listener = null;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View headView = inflater.inflate(R.layout.headview_ready_fragment, container,
			false);
		statusView = (TextView) headView.findViewById(R.id.status_ready);
		statusSubView = (TextView) headView.findViewById(R.id.status_ready_sub);
		accelerateButton = (Button) headView.findViewById(R.id.click_acceleration_btn);
		accelerateButton.setOnClickListener(this);
		return headView;
	}

	public final void setListener(final ReadyClickListener listener) {
		this.listener = listener;
	}

	public final void setReadyCount(final int count) {
        // status_phone_ready is used as a format with count as its only argument and then parsed
        // as HTML, so markup in the string can style the number. For example, 6 is placed where
        // the format expects it.
        statusView.setText(Html.fromHtml(String.format(context
            .getResources().getString(
                R.string.status_phone_ready), count)));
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
