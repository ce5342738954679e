/*
 * Feeds a non-clickable list of summary lines, one per label in the string array chosen by
 * setDisplayMode. Rows 0 to 3 show their label alone. Rows 4 to 7 add one of four counts and a
 * unit string, except row 4 in mode 2, which shows only its label. Until setDisplayMode is called
 * with a value from 0 to 3, labels is null and the list is empty. Counts are read only when a row
 * is bound, so new counts appear only after the rows are bound again.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;

/**
 * Adapter for showing the scan result summary.
 */
public class SummaryAdapter extends BaseAdapter {

    /**
     * Caches the row's views on the row's tag, so recycled rows skip findViewById.
     */
    class SummaryHolder {
        ImageView icon;
        TextView title;
    }

    private String[] labels;
    private LayoutInflater inflater;
    private int firstCount = 0;
    private int secondCount = 0;
    private int thirdCount = 0;
    private int fourthCount = 0;
    private Context context;

    // Selects the label array; mode 2 shows the fifth label without a count.
    private int displayMode = 0;

    /**
     * Create adapter for summary.
     *
     * @param context Android context
     */
    public SummaryAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so rows cannot be clicked or selected.
        return false;
    }

    @Override
    public int getCount() {
        // The null guard keeps the list empty before a display mode has loaded labels.
        return labels == null ? 0 : labels.length;
    }

    @Override
    public Object getItem(int position) {
        // There are no item objects; each row is built from its position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SummaryHolder hold;

        if (convertView == null) {
            hold = new SummaryHolder();
            // The row is inflated without a parent, so the layout's root params are not applied.
            convertView = inflater.inflate(R.layout.scan_result_security_item, null);
            hold.title = (TextView) convertView.findViewById(R.id.scan_security_text);
            hold.icon = (ImageView) convertView.findViewById(R.id.scan_security_image);
            convertView.setTag(hold);
        } else {
            hold = (SummaryHolder) convertView.getTag();
        }
        // Visibility is reset because a recycled view may have been hidden elsewhere.
        convertView.setVisibility(View.VISIBLE);

        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                hold.title.setText(labels[position]);
                break;
            case 4:
                if (displayMode == 2) {
                    hold.title.setText(labels[position]);
                } else {
                    // For example, a label "Found ", a firstCount of 3 and a unit string U produce
                    // "Found 3U".
                    hold.title.setText(labels[position] + firstCount
                            + context.getResources().getString(R.string.danwei));
                }
                break;
            case 5:
                hold.title.setText(labels[position] + secondCount
                        + context.getResources().getString(R.string.danwei));
                break;
            case 6:
                hold.title.setText(labels[position] + thirdCount
                        + context.getResources().getString(R.string.danwei));
                break;
            case 7:
                hold.title.setText(labels[position] + fourthCount
                        + context.getResources().getString(R.string.danwei));
                break;
            // Positions above 7 keep whatever text the recycled view already had.
            default:
                break;
        }
        return convertView;
    }

    public void setThirdCount(int third) {
        this.thirdCount = third;
    }

    public void setFourthCount(int fourth) {
        this.fourthCount = fourth;
    }

    public void setSecondCount(int second) {
        this.secondCount = second;
    }

    public void setFirstCount(int first) {
        this.firstCount = first;
    }

    /**
     * Set display mode.
     *
     * @param mode Display mode
     */
    public void setDisplayMode(int mode) {
        // The mode is stored even when it matches no array. In that case the earlier labels stay
        // in place.
        this.displayMode = mode;
        if (mode == 0) {
            labels = context.getResources().getStringArray(R.array.scan_result_array);
        } else if (mode == 1) {
            labels = context.getResources().getStringArray(R.array.scan_result_array_all);
        } else if (mode == 2) {
            labels = context.getResources().getStringArray(R.array.scan_result_array_bill);
        } else if (mode == 3) {
            labels = context.getResources().getStringArray(R.array.scan_result_array_part_bill);
        }
    }
}
