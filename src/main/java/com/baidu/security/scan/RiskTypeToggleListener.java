/*
 * Click handler for a header that does nothing unless the adapter is expandable. It flips the
 * row's collapsed flag, adds or removes the type in ScanManager's ignored set, and swaps the
 * adapter's expand-button image. It then turns auto-expansion off and rebuilds the list.
 */
package com.baidu.security.scan;

import android.view.View;

import com.baidu.security.R;

// Referenced classes of package com.baidu.security.scan:
//            RiskTypeRow

final class RiskTypeToggleListener
    implements android.view.View.OnClickListener
{

    RiskTypeToggleListener(RiskTypeRow risktyperow)
    {
        row = risktyperow;
    }

    @Override
    public final void onClick(View view)
    {
        if(row.adapter.expandable)
        {
            boolean flag;
            // Equivalent to flag = !row.collapsed.
            if(!row.collapsed)
                flag = true;
            else
                flag = false;
            row.collapsed = flag;
            if(row.collapsed)
            {
                row.adapter.manager.removeIgnoredType(row.riskType);
                row.adapter.expandButton.setImageResource(R.drawable.expander_close);
            } else
            {
                row.adapter.manager.addIgnoredType(row.riskType);
                row.adapter.expandButton.setImageResource(R.drawable.expander_open);
            }
            // With autoExpand off, the rebuild below keeps the ignored-set change just made
            // instead of recomputing it.
            row.adapter.autoExpand = false;
            // The rebuild creates new headers whose collapsed state is read from isIgnored again.
            row.adapter.refresh();
        }
    }

    final RiskTypeRow row;
}
