/*
 * Loads the records for the import screen on a background thread, then fills either a single list
 * or a three-tab pager. Import type 1 loads messages and type 2 loads call logs into the
 * activity's static items list, shown through one ContactListAdapter. Any other type loads
 * messages, call logs and contacts into separate activity fields, each bound to its own tab list.
 * onPreExecute shows the loading container and onPostExecute hides it, so the lists stay hidden
 * until loading ends.
 */
package com.baidu.security.foreground.harassintercept;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.communication.CallLogManager;
import com.baidu.security.background.communication.ContactsHelper;
import com.baidu.security.background.communication.SystemSmsManager;

public final class LoadDataTask extends AsyncTask {
    private final ImportSmsAndPhoneActivity activity;

    public LoadDataTask(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        ContactsHelper contactsHelper = new ContactsHelper(activity);
        CallLogManager callLogManager = new CallLogManager(activity);
        SystemSmsManager smsManager = new SystemSmsManager(activity);
        if (activity.importType == 1) {
            ImportSmsAndPhoneActivity.items = smsManager
                    .getSmsList(1);
        } else if (activity.importType == 2) {
            ImportSmsAndPhoneActivity.items = callLogManager
                    .getCallLogs(1);
        } else {
            activity.smsItems = smsManager.getSmsList(0);
            activity.callLogItems = callLogManager.getCallLogs(0);
            activity.contactItems = contactsHelper.loadContacts(activity.nameToIndexMap,
                    activity.contactNames);
            // setupListViews and the index sections run on the worker thread, and only when at
            // least one contact was loaded.
            if (activity.contactItems.size() > 0) {
                activity.setupListViews();
                ImportSmsAndPhoneActivity.buildContactSections(activity);
            }
        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object mTaskResult) {
        // loadingContainer may be null; then only the list visibility changes below.
        if (activity.loadingContainer != null) {
            activity.loadingContainer.setVisibility(View.GONE);
        }

        // Any type other than 1 or 2 takes the tabbed path, matching the doInBackground branch
        // that filled smsItems, callLogItems and contactItems.
        if (activity.importType != 1
                && activity.importType != 2) {
            activity.listView.setVisibility(View.GONE);
            activity.listPager.setVisibility(View.VISIBLE);
            activity.dataLayout.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
            // Adapter field names do not follow the data: phoneAdapter holds messages in mode 3,
            // contactAdapter call logs in mode 4, and reportAdapter contacts in mode 5, which
            // ContactListAdapter binds with its name and number layout.
            if (activity.smsItems.size() > 0) {
                activity.phoneAdapter = new ContactListAdapter(
                        activity, activity.smsItems,
                        3);
                activity.smsListView.setAdapter(activity.phoneAdapter);
            } else {
                // Only an empty message tab calls showEmptyHint; empty call log or contact tabs
                // just get no adapter.
                activity.showEmptyHint();
            }
            if (activity.callLogItems.size() > 0) {
                activity.contactAdapter = new ContactListAdapter(
                        activity, activity.callLogItems,
                        4);
                activity.callLogListView.setAdapter(activity.contactAdapter);
            }
            // 如果有通讯录记录则显示
            if (activity.contactItems.size() > 0) {
                activity.reportAdapter = new ContactListAdapter(
                        activity, activity.contactItems,
                        5);
                activity.contactListView.setAdapter(activity.reportAdapter);
            }
            activity.showPage();
        } else {
            activity.listView.setVisibility(View.VISIBLE);
            activity.listPager.setVisibility(View.GONE);
            // An empty list swaps the data layout for the empty view and picks the hint text from
            // the import type.
            if (ImportSmsAndPhoneActivity.items.size() == 0) {
                // 没有记录
                activity.dataLayout.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
                if (activity.importType == 1) {
                    activity.noRecordHint.setText(R.string.no_sms);
                } else if (activity.importType == 2) {
                    activity.noRecordHint.setText(R.string.no_call_history);
                }
            } else {
                activity.dataLayout.setVisibility(View.VISIBLE);
                activity.emptyView.setVisibility(View.GONE);
                // The import type doubles as the adapter mode, so type 1 uses the message layout
                // and type 2 the call log layout.
                activity.smsAdapter = new ContactListAdapter(
                        activity, ImportSmsAndPhoneActivity.items,
                        activity.importType);
                activity.listView.setAdapter(activity.smsAdapter);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        if (activity.loadingContainer != null) {
            activity.loadingContainer.setVisibility(View.VISIBLE);
            // listView is hidden only when a loading container exists to show in its place.
            activity.listView.setVisibility(View.GONE);
        }
    }
}
