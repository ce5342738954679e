/*
 * Shows the outcome of a cleanup run in three rows: running processes, startup entries and cache.
 * The rows are inflated hidden, and each show method fills in its row's done text and makes the
 * row visible. Every show method does nothing while the host activity, captured in onAttach, is
 * missing or finishing, and each one needs the rows to have been inflated.
 */
package com.baidu.security.speedup.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.speedup.activity.AccelerationGuideActivity;
import com.baidu.security.speedup.util.SizeFormatter;

/**
 * List fragment of the acceleration guide page.
 */
public class ListResultFragment extends Fragment {

	/**
	 * Set in onAttach; the cast means the host must be an AccelerationGuideActivity, or attaching
	 * throws ClassCastException.
	 */
	private AccelerationGuideActivity guideActivity;
	private View rootView;

	private View processItem;
	private View startItem;
	private View cacheItem;

    public final void hideItems() {
        // The null checks let this run before onCreateView, when the rows have not been looked up
        // yet.
        if (processItem != null) {
            processItem.setVisibility(View.GONE);
        }
        if (startItem != null) {
            startItem.setVisibility(View.GONE);
        }
        if (cacheItem != null) {
            cacheItem.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.acceleration_result_fragment,
            container, false);
        processItem = rootView.findViewById(R.id.process_list_item);
        startItem = rootView.findViewById(R.id.start_list_item);
        cacheItem = rootView.findViewById(R.id.catchclean_list_item);
        // Rows start hidden and appear only when their show method is called.
        hideItems();
        return rootView;
    }

	public final void showProcessResult(final int num, final long sizes) {
		if (guideActivity != null && !guideActivity.isFinishing()) {
			// Both the count and the byte total must be non-zero to report a result. For example,
			// num 3 and sizes 2048 get "2KB" from SizeFormatter, and the done string is formatted
			// with 3 and "2KB" and parsed as HTML. A zero in either value falls through to the
			// no-problem text.
			if (num != 0 && sizes != 0) {
				processItem.setVisibility(View.VISIBLE);
				TextView tv = (TextView) processItem.findViewById(R.id.item_done);
				String size = SizeFormatter.formatSize(sizes);
                tv.setText(Html.fromHtml(String.format(getResources().getString(
                    R.string.process_clean_subtitle_done), num, size)));
			} else {
				String text = getActivity().getString(
					R.string.process_clean_subtitle_without_problem);
				TextView tv = (TextView) processItem.findViewById(R.id.item_done);
				tv.setText(text);
				processItem.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void showCacheResult(final int num, final String size) {
		if (guideActivity != null && !guideActivity.isFinishing()) {
			// Relies on SizeFormatter writing a zero byte total as "0B". Any other text, such as
			// "1.5MB", takes the done branch with num and the size string.
			if (size.equalsIgnoreCase("0B")) {
				String text = guideActivity.getString(
					R.string.cache_clean_subtitle_without_problem,
					size);
				TextView tv = (TextView) cacheItem.findViewById(R.id.item_done);
				tv.setText(text);
				cacheItem.setVisibility(View.VISIBLE);
			} else {
				cacheItem.setVisibility(View.VISIBLE);
				TextView tv = (TextView) cacheItem.findViewById(R.id.item_done);
	            tv.setText(Html.fromHtml(String.format(getResources().getString(
	                R.string.cache_clean_subtitle_done), num, size)));
			}
		}
	}

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        guideActivity = (AccelerationGuideActivity) activity;
    }

	public final void showStartResult(final boolean root, final int num) {
		if (guideActivity != null && !guideActivity.isFinishing()) {
			// Without root, the row shows the no-root text and swaps its right icon for the
			// warning drawable. With root, a zero count gives the no-problem text and any other
			// count gives the done text formatted with num.
			if (!root) {
				String text = getActivity().getString(
					R.string.start_manager_result_noroot);
				TextView tv = (TextView) startItem.findViewById(R.id.item_done);
				tv.setText(text);
				ImageView iv = (ImageView) startItem.findViewById(
					R.id.scan_list_right_icon);
				iv.setBackgroundResource(R.drawable.warming_icon);
				startItem.setVisibility(View.VISIBLE);
			} else if (num == 0) {
				String text = getActivity().getString(
					R.string.start_manager_subtitle_without_problem);
				TextView tv = (TextView) startItem.findViewById(R.id.item_done);
				tv.setText(text);
				startItem.setVisibility(View.VISIBLE);
			} else {
				startItem.setVisibility(View.VISIBLE);
				TextView tv = (TextView) startItem.findViewById(R.id.item_done);
	            tv.setText(Html.fromHtml(String.format(getResources()
	                .getString(R.string.start_manager_subtitle_done),
					num)));
			}
		}
	}
}
