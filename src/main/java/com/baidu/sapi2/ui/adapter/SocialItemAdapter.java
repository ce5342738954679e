/*
 * Binds list rows to a list of HashMaps, each holding an Integer image resource id under ItemImage
 * and optional text under ItemText, using the social item layout. getView either reuses a recycled
 * row and takes back the SocialItemHolder stored as its tag, or inflates a new row whose holder
 * tags itself onto it. It then sets the row's icon and, when text is present, its label. The other
 * overrides only delegate to SimpleAdapter.
 */
package com.baidu.sapi2.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.baidu.security.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SocialItemAdapter extends SimpleAdapter
{
  private ArrayList items;
  private LayoutInflater inflater;

  public SocialItemAdapter(Context paramContext, ArrayList paramArrayList, int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // SimpleAdapter is given the from keys and to ids, but getView below does its own binding and
    // never calls the superclass version.
    super(paramContext, paramArrayList, R.layout.layout_sapi_social_item, paramArrayOfString, paramArrayOfInt);
    this.items = paramArrayList;
    // The inflater is fetched once here, using the LAYOUT_INFLATER_SERVICE name, so getView can
    // inflate rows without holding a context.
    this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return super.getItem(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return super.getItemId(paramInt);
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    SocialItemHolder localSocialItemHolder;
    // A null convertView means there is no row to recycle. Building the holder also sets the
    // view's tag, which the else branch later relies on when this view comes back recycled.
    if (paramView == null)
    {
      // With a null parent, the layout params of the row's XML root are not applied.
      paramView = this.inflater.inflate(R.layout.layout_sapi_social_item, null);
      localSocialItemHolder = new SocialItemHolder(this, paramView);
    }
    else
    {
      localSocialItemHolder = (SocialItemHolder)paramView.getTag();
    }
    // Every item must be a HashMap with an Integer under ItemImage. A missing value fails at
    // unboxing, and another type fails at the cast.
    int i = ((Integer)((HashMap)this.items.get(paramInt)).get("ItemImage")).intValue();
    localSocialItemHolder.icon.setImageResource(i);
    String str = (String)((HashMap)this.items.get(paramInt)).get("ItemText");
    // A null ItemText leaves the label with whatever text it already had.
    if (str != null)
      localSocialItemHolder.label.setText(str);
    return paramView;
  }

  @Override
  public final SimpleAdapter.ViewBinder getViewBinder()
  {
    return super.getViewBinder();
  }

  @Override
  public final void setViewBinder(SimpleAdapter.ViewBinder paramViewBinder)
  {
    super.setViewBinder(paramViewBinder);
  }
}
