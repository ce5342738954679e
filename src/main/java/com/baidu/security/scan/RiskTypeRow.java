/*
 * Header row for one risk type. Its collapsed state starts from ScanManager.isIgnored. decorate
 * reuses or inflates the header layout, shows the expand button only when the adapter is
 * expandable, and picks its image from collapsed. It also attaches RiskTypeToggleListener and
 * shows either the open-result count or a handled suffix. A switch on the risk code then sets the
 * label, the suggestion and the colour: red for 4, 8, 16 and 128, orange for 32, 64 and 256.
 */
package com.baidu.security.scan;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;

// Referenced classes of package com.baidu.security.scan:
//            RiskListAdapter, RiskTypeToggleListener

final class RiskTypeRow
    implements ScanViewDecorator
{

    public RiskTypeRow(RiskListAdapter riskListAdapter, int i)
    {
        adapter = riskListAdapter;
        riskType = i;
        // The state is read once, at construction. Since buildRows creates new rows on every
        // refresh, each rebuild picks up the current ignored-type set.
        collapsed = riskListAdapter.manager.isIgnored(i);
    }

    @Override
    public final View decorate(View view)
    {
        if(view == null)
            view = (LinearLayout)((LayoutInflater)adapter.context.getSystemService("layout_inflater")).inflate(R.layout.scan_result_item_layout, null);
        TextView nameText = (TextView)view.findViewById(R.id.scan_result_item_name);
        TextView textview = (TextView)view.findViewById(R.id.scan_result_item_suggest);
        // Stored on the adapter, so RiskTypeToggleListener can change the image of this header,
        // the last one decorated.
        adapter.expandButton = (ImageView)view.findViewById(R.id.expand_button);
        if(adapter.expandable)
            adapter.expandButton.setVisibility(View.VISIBLE);
        else
            adapter.expandButton.setVisibility(View.GONE);
        if(collapsed)
            adapter.expandButton.setImageResource(R.drawable.expander_close);
        else
            adapter.expandButton.setImageResource(R.drawable.expander_open);
        view.setOnClickListener(new RiskTypeToggleListener(this));
        // The flags differ from those buildRows uses (true, false, true here), so this count can
        // differ from the number of item rows under the header.
        int i = adapter.manager.countByType(riskType, true, false, true);
        String s = "";
        TextView textview1 = (TextView)view.findViewById(R.id.scan_result_item_count);
        // Example: 3 gives "(3)" and shows the suggestion. 0 clears the count, hides the
        // suggestion and appends the risk_handled text to the name.
        if(i > 0)
        {
            textview1.setText((new StringBuilder("(")).append(String.valueOf(i)).append(")").toString());
            textview.setVisibility(View.VISIBLE);
        } else
        {
            s = adapter.context.getString(R.string.risk_handled);
            textview.setVisibility(View.GONE);
            textview1.setText("");
        }
        // Codes not listed leave the name and suggestion text as the reused view had them; only
        // the count text was set above.
        switch(riskType)
        {
        case 4:
            nameText.setText((new StringBuilder()).append(adapter.context.getString(R.string.high_risk_app)).append(s).toString());
            textview.setText(R.string.result_suggest_highrisk);
            // The name and the count always share a colour.
            nameText.setTextColor(Color.parseColor("#f04335"));
            textview1.setTextColor(Color.parseColor("#f04335"));
            break;
        case 8:
            nameText.setText((new StringBuilder()).append(adapter.context.getString(R.string.malware_app)).append(s).toString());
            textview.setText(R.string.result_suggest_malware);
            nameText.setTextColor(Color.parseColor("#f04335"));
            textview1.setTextColor(Color.parseColor("#f04335"));
            break;
        case 16:
            nameText.setText((new StringBuilder()).append(adapter.context.getString(R.string.fake_ebank)).append(s).toString());
            textview.setText(R.string.result_suggest_fakeware);
            nameText.setTextColor(Color.parseColor("#f04335"));
            textview1.setTextColor(Color.parseColor("#f04335"));
            break;
        case 32:
            nameText.setText((new StringBuilder()).append(adapter.context.getString(R.string.callware_app)).append(s).toString());
            textview.setText(R.string.result_suggest_highrisk);
            nameText.setTextColor(Color.parseColor("#ff6009"));
            textview1.setTextColor(Color.parseColor("#ff6009"));
            break;
        case 64:
            nameText.setText((new StringBuilder()).append(adapter.context.getString(R.string.smsware_app)).append(s).toString());
            textview.setText(R.string.result_suggest_highrisk);
            nameText.setTextColor(Color.parseColor("#ff6009"));
            textview1.setTextColor(Color.parseColor("#ff6009"));
            break;
        case 128:
            nameText.setText((new StringBuilder()).append(adapter.context.getString(R.string.charge_app)).append(s).toString());
            textview.setText(R.string.result_suggest_malware);
            nameText.setTextColor(Color.parseColor("#f04335"));
            textview1.setTextColor(Color.parseColor("#f04335"));
            break;
        case 256:
            nameText.setText((new StringBuilder()).append(adapter.context.getString(R.string.netware_app)).append(s).toString());
            textview.setText(R.string.result_suggest_highrisk);
            nameText.setTextColor(Color.parseColor("#ff6009"));
            textview1.setTextColor(Color.parseColor("#ff6009"));
            break;
        default:
            break;
        }
        return view;
    }

    @Override
    public final void release()
    {
    }

    final RiskListAdapter adapter;
    int riskType;
    /**
     * Flipped by RiskTypeToggleListener before it refreshes the adapter.
     */
    boolean collapsed;
}
