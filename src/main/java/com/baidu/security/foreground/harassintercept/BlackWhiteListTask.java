/*
 * Loads black/white list entries for BlackWhiteListActivity as an AsyncTask: onPreExecute shows
 * the loading view, doInBackground queries activity.listManager by entry type into a new list, and
 * onPostExecute copies that list into activity.items on the UI thread and switches between the
 * list and the empty view. When pageType is 1 only type-1 entries are loaded; otherwise types
 * 0/6/7, 2/8/9 and 3/10/11 form three groups, each led by a header item built with code 21, 22 or
 * 23.
 */
package com.baidu.security.foreground.harassintercept;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.security.background.communication.BlackWhiteItem;

import java.util.ArrayList;
import java.util.List;

/** 黑白名单列表页面list加载异步任务 */
public final class BlackWhiteListTask extends AsyncTask {
    final BlackWhiteListActivity activity;

    public BlackWhiteListTask(BlackWhiteListActivity blackWhiteListActivity) {
        super();
        activity = blackWhiteListActivity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Builds a new list off the UI thread. It is copied into activity.items and the adapter
        // hears of the change only in onPostExecute.
        List items = new ArrayList();
        // pageType is a static field, so it is read from the activity class rather than from this
        // task's activity instance.
        if (BlackWhiteListActivity.pageType == 1) {
            List whiteList = activity.listManager
                    .queryEntries(1);
            items.addAll(whiteList);
        } else {
            // 按类型分为三组，每组非空时先加入分组标题项
            List call = new ArrayList();
            List call0 = activity.listManager
                    .queryEntries(0);
            List call6 = activity.listManager
                    .queryEntries(6);
            List call7 = activity.listManager
                    .queryEntries(7);
            call.addAll(call0);
            call.addAll(call6);
            call.addAll(call7);

            List msg = new ArrayList();
            List msg2 = activity.listManager
                    .queryEntries(2);
            List msg8 = activity.listManager
                    .queryEntries(8);
            List msg9 = activity.listManager
                    .queryEntries(9);
            msg.addAll(msg2);
            msg.addAll(msg8);
            msg.addAll(msg9);

            List all = new ArrayList();
            List all3 = activity.listManager
                    .queryEntries(3);
            List all10 = activity.listManager
                    .queryEntries(10);
            List all11 = activity.listManager
                    .queryEntries(11);
            all.addAll(all3);
            all.addAll(all10);
            all.addAll(all11);

            // A header is added only with a non-empty group; e.g. if only type-8 entries exist the
            // result is header 22 followed by those entries, and no 21 or 23 header appears.
            if (call.size() > 0) {
                items.add(new BlackWhiteItem(21));
                items.addAll(call);
            }

            if (msg.size() > 0) {
                items.add(new BlackWhiteItem(22));
                items.addAll(msg);
            }

            if (all.size() > 0) {
                items.add(new BlackWhiteItem(23));
                items.addAll(all);
            }
        }
        return items;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object o) {
        if (activity.loadingContainer != null) {
            activity.loadingContainer.setVisibility(View.GONE);
        }
        // Replaced in place rather than by assigning a new list, so the same list object stays in
        // activity.items.
        activity.items.clear();
        activity.items.addAll((List) o);
        activity.listView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();

        // Headers are only added together with their entries, so a size of 0 means there are no
        // entries at all and the empty view is shown.
        if (activity.items.size() > 0) {
            activity.listView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.listView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onPreExecute() {
        // emptyView is hidden only when the loading container exists; with a null container both
        // keep their current visibility until onPostExecute.
        if (activity.loadingContainer != null) {
            activity.loadingContainer.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        }
    }
}
