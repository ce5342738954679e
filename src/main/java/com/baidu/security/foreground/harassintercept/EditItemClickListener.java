/*
 * Opens the edit screen for a tapped list row. The item's type picks the activity, and the item's
 * fields are passed as intent extras. Every branch adds the item id and from_where 10, so the
 * opened screen gets the existing entry's identity.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.security.background.communication.BlackWhiteItem;

final class EditItemClickListener implements View.OnClickListener {
    final BlackListAdapter adapter;
    final BlackWhiteItem item;

    EditItemClickListener(BlackListAdapter adapter, BlackWhiteItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Types 0, 6 and 7 open NumberInterception, 1 opens ImportContactByInput, 2, 8 and 9 open
        // NumberSegmentsInterception, and 3, 10 and 11 open RegionalInterception. Any other type
        // does nothing.
        switch(this.item.type) {
            case 0: //黑名单 -> 添加单个号码
            case 6:
            case 7: {
                    Intent ii = new Intent(this.adapter.context, NumberInterception.class);
                    ii.putExtra("number", this.item.number);
                    // The name extra is left out when empty, so the receiver finds no "name" key
                    // rather than an empty value.
                    if (!TextUtils.isEmpty(this.item.name)) {
                        ii.putExtra("name", this.item.name);
                    }
                    ii.putExtra("id", this.item.id);
                    ii.putExtra("type", this.item.type);
                    ii.putExtra("from_where", 10);
                    this.adapter.context.startActivity(ii);
                }
                break;
            case 1: //白名单-> 添加单个号码  
                {
                    Intent i2 = new Intent(this.adapter.context, ImportContactByInput.class);
                    i2.putExtra("number", this.item.number);
                    // Unlike the branch above, name is passed even when empty or null, and no
                    // "type" extra is added.
                    i2.putExtra("name", this.item.name);
                    i2.putExtra("id", this.item.id);
                    i2.putExtra("from_where", 10);
                    this.adapter.context.startActivity(i2);
                }
                break;
            case 2: //黑名单-> 添加号码段
            case 8:
            case 9: {
                    Intent ii = new Intent(this.adapter.context, NumberSegmentsInterception.class);
                    ii.putExtra("number", this.item.number);
                    ii.putExtra("id", this.item.id);
                    ii.putExtra("type", this.item.type);
                    ii.putExtra("from_where", 10);
                    this.adapter.context.startActivity(ii);
                }
                break;
            case 3:
            case 10: 
            case 11: {//地域
                    Intent ii = new Intent(this.adapter.context, RegionalInterception.class);
                    // The item's number field is sent under the "area" key for this group of
                    // types.
                    ii.putExtra("area", this.item.number);
                    ii.putExtra("id", this.item.id);
                    ii.putExtra("type", this.item.type);
                    ii.putExtra("from_where", 10);
                    this.adapter.context.startActivity(ii);
                }
                break;
            default:
                break;
        }
    }

}
