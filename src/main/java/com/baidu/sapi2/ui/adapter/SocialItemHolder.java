/*
 * Holds the icon and text views of one social item row so they are looked up once per inflated
 * row. It stores itself as the row's tag, which SocialItemAdapter.getView reads back when the row
 * is recycled.
 */
package com.baidu.sapi2.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;

public final class SocialItemHolder
{
  final SocialItemAdapter adapter;
  ImageView icon;
  TextView label;

  public SocialItemHolder(SocialItemAdapter paramSocialItemAdapter, View paramView)
  {
    this.adapter = paramSocialItemAdapter;
    this.icon = ((ImageView)paramView.findViewById(R.id.sapi_social_item_image));
    this.label = ((TextView)paramView.findViewById(R.id.sapi_social_item_text));
    // The tag must be set last so a reused row always carries a holder with both views filled in.
    paramView.setTag(this);
  }
}
