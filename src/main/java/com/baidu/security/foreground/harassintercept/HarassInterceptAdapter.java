/*
 * Backs a ListView of intercepted entries in one of two modes fixed at construction: listType 0
 * shows intercepted messages, and any other value shows intercepted calls. getView inflates or
 * reuses a row, fills it from a CallLogEntry, makes a tap on the row toggle its action bar, and
 * binds the action buttons. Each action first asks for confirmation in a DialogFactory dialog,
 * then changes SmsPhoneFilterDb (intercepted records) or BlackWhiteDatabase (the black and white
 * lists), and finally sends message 2 to the handler so its owner can reload. Expanding a row
 * sends message 3. The adapter only reads infos and never changes the list itself.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.report.CallLogEntry;
import com.baidu.security.background.report.CallLogManager;
import com.baidu.security.background.report.SystemSmsManager;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.DialogFactory;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.database.BlackWhiteDatabase;
import com.baidu.security.database.SmsPhoneFilterDb;

import java.util.List;

/**
 * 骚扰拦截中短信及来电列表的适配器
 */
public class HarassInterceptAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * 0:短信列表 其他为来电列表
     */
    private int listType;

    /**
     * Only size and get are used on this list, so any change to the rows has to come from the
     * owner after a refresh message.
     */
    private List<CallLogEntry> infos;

    /**
     * Intercept reason labels. In call mode a row shows the entry at index info.type - 1.
     */
    private String[] reasons;
    /**
     * Receives message 2 (reload) and message 3 (row expanded). It may be null.
     */
    private Handler handler;

    public HarassInterceptAdapter(Context context, List<CallLogEntry> infos,
            int listType, Handler handler) {
        this.context = context;
        this.infos = infos;
        this.listType = listType;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both databases are fetched once through getInstance and shared by every row's listeners.
        interceptDao = SmsPhoneFilterDb.getInstance(this.context);
        blackWhiteDao = BlackWhiteDatabase.getInstance(this.context);
        this.handler = handler;
        reasons = context.getResources()
                .getStringArray(R.array.phone_intercept_reasons);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CallLogEntry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterceptHolder holder = null;
        CallLogEntry info = infos.get(position);
        if (convertView == null) {
            // Only the views of the chosen layout are looked up, and the other holder fields stay
            // null. The listType checks in bindData, bindExpandToggle and bindActions must
            // therefore match the one used here.
            holder = new InterceptHolder();
            if (listType == 0) {
                convertView = inflater
                        .inflate(R.layout.harass_intercept_list_item_sms, null);
                holder.numberView = (TextView) convertView
                        .findViewById(R.id.phone_number);
                holder.phoneLocView = (TextView) convertView
                        .findViewById(R.id.phone_loc);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.intercept_time);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.intercept_sms_content);

                holder.deleteView = (TextView) convertView
                        .findViewById(R.id.sms_delete);
                holder.restoreView = (TextView) convertView
                        .findViewById(R.id.sms_restore);
                holder.intoWhiteView = (TextView) convertView
                        .findViewById(R.id.sms_into_white);
                holder.intoBlackView = (TextView) convertView
                        .findViewById(R.id.sms_into_black);
                holder.smsOpLayout = (LinearLayout) convertView
                        .findViewById(R.id.sms_operation_layout);
                holder.defraudView = convertView
                        .findViewById(R.id.intercept_defraud);

            } else {
                convertView = inflater.inflate(
                        R.layout.harass_intercept_list_item_phone, null);
                holder = new InterceptHolder();
                holder.numberView = (TextView) convertView
                        .findViewById(R.id.phone_number_and_count);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.phone_number_count);
                holder.modeView = (TextView) convertView
                        .findViewById(R.id.phone_intercept_mode);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.phone_intercept_time);
                holder.localView = (TextView) convertView
                        .findViewById(R.id.phone_intercept_local);

                holder.deleteView = (TextView) convertView
                        .findViewById(R.id.phone_delete);
                holder.outBlackView = (TextView) convertView
                        .findViewById(R.id.phone_out_black);
                holder.phoneOpLayout = (RelativeLayout) convertView
                        .findViewById(R.id.phone_operation_layout);

            }
            convertView.setTag(holder);
        } else {
            // A recycled view may have been expanded for another position, so its action bar is
            // collapsed before the new entry is bound.
            holder = (InterceptHolder) convertView.getTag();
            if (listType == 0) {
                holder.smsOpLayout.setVisibility(View.GONE);
            } else {
                holder.phoneOpLayout.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on every bind because they capture this position and entry.
        // Keeping the old ones on a recycled view would act on the wrong record.
        bindData(holder, info);
        bindExpandToggle(convertView, holder, position);

        bindActions(holder, info);

        return convertView;
    }

    /**
     * 绑定各种事件
     */
    private void bindActions(InterceptHolder holder, final CallLogEntry info) {
        // Message rows get delete, restore, into-white and into-black actions. Call rows get
        // delete and one button that either removes the number from the black list or adds it.
        if (listType == 0) {
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDelete("", info.id);
                }
            });
            holder.restoreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogFactory.createDialog(
                            context,
                            context.getString(R.string.harass_restore),
                            context.getString(R.string.harass_into_inbox_hint),
                            context.getString(R.string.cancel),
                            null,
                            context.getString(R.string.traffic_dialog_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The intercepted record is deleted first, then the message is
                                    // written back into the system message store with its number,
                                    // body and date.
                                    interceptDao.deleteById(info.id);
                                    SystemSmsManager manager = new SystemSmsManager(
                                            context);
                                    manager.insertSms(info.number, info.body,
                                            info.date, 1, 1);

                                    sendRefresh();

                                    BehaviorDb.getInstance(context)
                                            .sendNumRecord("1001009"); // 收件箱恢复一条
                                                                       // 收集行为
                                }
                            }).showIfNeeded(true);
                }
            });
            holder.intoWhiteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DebugLog.debug("加入到白名单中");
                    DialogFactory.createDialog(
                            context,
                            context.getString(R.string.harass_into_white),
                            context.getString(R.string.harass_into_white_hint),
                            context.getString(R.string.cancel),
                            null,
                            context.getString(R.string.traffic_dialog_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // 加入白名单
                                    addToWhiteList(info.name, info.number, 5);
                                }
                            }).showIfNeeded(true);
                }
            });
            holder.intoBlackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In this adapter, info.read is the flag bindData uses to grey out "into
                    // black" for message rows and to label the call-row button "out of black".
                    DebugLog.debug("加入到黑名单中 info.mIsInBlackList：" + info.read);
                    DialogFactory.createDialog(
                            context,
                            context.getString(R.string.harass_into_black),
                            context.getString(R.string.harass_into_black_hint),
                            context.getString(R.string.cancel),
                            null,
                            context.getString(R.string.traffic_dialog_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    addToBlackList(info.name, info.number);
                                }
                            }).showIfNeeded(true);
                }
            });
        } else {
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DebugLog.debug("holder.delBtn onClick");
                    confirmDelete(info.number, info.id);
                }
            });

            holder.outBlackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DebugLog.debug("holder.delBlack onClick："
                            + context.getString(R.string.harass_out_black_hint));
                    // Which action runs is decided from the database when the button is clicked,
                    // not from the info.read value that chose its label.
                    if (blackWhiteDao.matchesTypes067(info.number)) {
                        DialogFactory.createDialog(
                                context,
                                context.getString(R.string.harass_out_black),
                                context.getString(R.string.harass_out_black_hint),
                                context.getString(R.string.cancel),
                                null,
                                context.getString(R.string.traffic_dialog_ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // The timestamps here only feed debug logs of how long
                                        // each step took.
                                        long t = System.currentTimeMillis();
                                        // The list entry is found with findMatchingEntryIdAnyType
                                        // and then deleted by id.
                                        int id = blackWhiteDao
                                                .findMatchingEntryIdAnyType(info.number);
                                        blackWhiteDao.deleteEntry(id);
                                        long t1 = System.currentTimeMillis();
                                        DebugLog.debug("221 cost time:"
                                                + (t1 - t));

                                        // 再插入到通讯记录中
                                        new CallLogManager(context)
                                                .insertCallLogs(interceptDao
                                                        .getRecordsByPhone(info.number));
                                        long t2 = System.currentTimeMillis();
                                        DebugLog.debug("228 cost time:"
                                                + (t2 - t1));
                                        // 删除拦截数据库的记录
                                        interceptDao
                                                .deleteByPhone(info.number);
                                        long t3 = System.currentTimeMillis();
                                        DebugLog.debug("234 cost time:"
                                                + (t3 - t2));

                                        // 更新列表
                                        sendRefresh();
                                    }
                                }).showIfNeeded(true);
                    } else {
                        DialogFactory.createDialog(
                                context,
                                context.getString(R.string.harass_into_black),
                                context.getString(R.string.harass_into_black_hint),
                                context.getString(R.string.cancel),
                                null,
                                context.getString(R.string.traffic_dialog_ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        addToBlackList(info.name, info.number);
                                    }
                                }).showIfNeeded(true);
                    }
                }
            });
        }

    }

    private SmsPhoneFilterDb interceptDao;
    private BlackWhiteDatabase blackWhiteDao;

    /**
     * 删除确认
     */
    private void confirmDelete(final String number, final int id) {
        // Message mode deletes the single record with this id. Call mode deletes every intercepted
        // record with this number, not just the row's id.
        int msg = 0;
        if (listType == 0) {
            msg = R.string.sure_about_del_msg;
        } else {
            msg = R.string.sure_about_del_phone;
        }
        DialogFactory.createDialog(
                context,
                context.getString(R.string.harass_delelte),
                context.getString(msg),
                context.getString(R.string.cancel),
                null,
                context.getString(R.string.traffic_dialog_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listType == 0) {
                            interceptDao.deleteById(id);
                        } else {
                            interceptDao.deleteByPhone(number);
                        }
                        sendRefresh();
                    }
                }).showIfNeeded(true);
    }

    /**
     * 加入到白名单
     */
    private void addToWhiteList(final String name, final String number,
            final int type) {

        // Type 1 is what this adapter writes for the white list and 0 for the black list. If
        // matchesTypes067 reports the number, the user is asked first. On confirm, the existing
        // entry is found with findMatchingEntryIdAnyType, deleted, and a type 1 entry is inserted.
        // Otherwise the type 1 entry is inserted right away, with no dialog.
        if (blackWhiteDao.matchesTypes067(number)) {
            // 如果在黑名单数据库中，提示用户是否移动到白名单
            DialogFactory.createDialog(
                    context,
                    context.getString(R.string.harass_into_white),
                    context.getString(
                            R.string.add_black_white_list_hint,
                            context.getString(R.string.black_list),
                            context.getString(R.string.white_list)),
                    context.getString(R.string.cancel),
                    null,
                    context.getString(R.string.traffic_dialog_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // 移到到另一个，先删除
                            int id = blackWhiteDao
                                    .findMatchingEntryIdAnyType(number);
                            blackWhiteDao.deleteEntry(id);

                            blackWhiteDao.insertEntry(1, name, number);
                            CommonMethods.showToastResId(context,
                                    R.string.add_suc);
                            sendRefresh();
                        }
                    }).showIfNeeded(true);

        } else {
            blackWhiteDao.insertEntry(1, name, number);
            CommonMethods.showToastResId(context, R.string.add_suc);
            sendRefresh();
        }
    }

    /**
     * 加入到黑名单
     */
    private void addToBlackList(final String name, final String number) {

        // This mirrors addToWhiteList. Here the entry to delete is looked up with
        // findMatchingEntryId(1, number), so only a type 1 (white list) entry is removed before
        // the type 0 entry is inserted.
        if (blackWhiteDao.matchesWhiteList(number)) {
            // 如果在白名单数据库中，提示用户是否移动到黑名单
            DialogFactory.createDialog(
                    context,
                    context.getString(R.string.harass_into_black),
                    context.getString(
                            R.string.add_black_white_list_hint,
                            context.getString(R.string.white_list),
                            context.getString(R.string.black_list)),
                    context.getString(R.string.cancel),
                    null,
                    context.getString(R.string.traffic_dialog_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // 另一个删除
                            int id = blackWhiteDao.findMatchingEntryId(1,
                                    number);

                            blackWhiteDao.deleteEntry(id);

                            blackWhiteDao.insertEntry(0, name, number);
                            CommonMethods.showToastResId(context,
                                    R.string.add_suc);
                            sendRefresh();
                        }
                    }).showIfNeeded(true);

        } else {
            blackWhiteDao.insertEntry(0, name, number);
            CommonMethods.showToastResId(context, R.string.add_suc);
            sendRefresh();
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindExpandToggle(View view, final InterceptHolder holder,
            final int position) {
        // Each tap flips the row's action bar. Expanding a message row also raises the body to 50
        // lines, and collapsing sets it back to 2. Only expanding sends message 3, with arg1 0 for
        // messages or 1 for calls and arg2 the position.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listType == 0) {
                    int visible = holder.smsOpLayout.getVisibility();
                    if (visible == View.VISIBLE) {
                        holder.smsOpLayout.setVisibility(View.GONE);
                        holder.contentView.setMaxLines(2);
                    } else {
                        holder.smsOpLayout.setVisibility(View.VISIBLE);
                        holder.contentView.setMaxLines(50);
                        Message msg = handler.obtainMessage(3);
                        msg.arg1 = 0;
                        msg.arg2 = position;
                        handler.sendMessage(msg);
                    }
                } else {
                    int visible = holder.phoneOpLayout.getVisibility();
                    if (visible == View.VISIBLE) {
                        holder.phoneOpLayout.setVisibility(View.GONE);
                        DebugLog.debug("phoneOpt GONE");
                    } else {
                        DebugLog.debug("phoneOpt VISIBLE");
                        holder.phoneOpLayout.setVisibility(View.VISIBLE);
                        Message msg = handler.obtainMessage(3);
                        msg.arg1 = 1;
                        msg.arg2 = position;
                        handler.sendMessage(msg);
                    }

                }

            }
        });

    }

    /**
     * Returns early for a null holder. Otherwise it fills only the views that belong to the
     * current mode.
     */
    private void bindData(InterceptHolder holder, CallLogEntry info) {
        if (holder == null)
            return;

        String name = info.name;

        if (listType == 0) {
            if (TextUtils.isEmpty(name)) {
                holder.numberView.setText(info.number);
            } else {
                holder.numberView.setText(name);
            }
            if (!TextUtils.isEmpty(info.label)) {
                holder.phoneLocView.setText("(" + info.label + ")");
            } else {
                holder.phoneLocView.setText("");
            }

            holder.timeView.setText(CommonMethods.formatTime(info.date));
            holder.contentView.setText(info.body);

            holder.intoBlackView.setText(R.string.harass_into_black);

            // The two buttons follow separate rules. "Into black" is enabled only when info.read
            // is false and the number passes isPhoneNumber. "Into white" is enabled only when
            // info.deleted is false and the number passes isPhoneNumber. A disabled button is also
            // given the grey colour.
            boolean isPhone = CallLogManager.isPhoneNumber(info.number);
            // 是黑名单或者非手机号时，“加入黑名单”为灰置色
            if (!info.read && isPhone) {
                holder.intoBlackView.setEnabled(true);
                holder.intoBlackView
                        .setTextColor(Color.parseColor("#4d5358"));
            } else {
                holder.intoBlackView.setEnabled(false);
                holder.intoBlackView
                        .setTextColor(Color.parseColor("#44000000"));
            }
            // 加入白名单
            if (!info.deleted && isPhone) {
                holder.intoWhiteView.setEnabled(true);
                holder.intoWhiteView
                        .setTextColor(Color.parseColor("#4d5358"));

            } else {
                holder.intoWhiteView.setEnabled(false);
                holder.intoWhiteView
                        .setTextColor(Color.parseColor("#44000000"));
            }
            // 诈骗短信
            if (6 == info.type) {
                holder.defraudView.setVisibility(View.VISIBLE);
            } else {
                holder.defraudView.setVisibility(View.GONE);
            }

        } else {
            // A call row with no name shows the number if isPhoneNumber accepts it. Otherwise it
            // shows the unknown-number string.
            if (TextUtils.isEmpty(name)) {
                if (CallLogManager.isPhoneNumber(info.number)) {
                    name = info.number;
                } else {
                    name = context.getString(R.string.phone_number_unkownn);
                }
            }
            holder.numberView.setText(name);

            // info.duration is shown here as a count in parentheses. It appears only when above 1,
            // so 0 or 1 shows nothing.
            if (info.duration > 1) {
                holder.countView.setText("(" + info.duration + ")");
            } else {
                holder.countView.setText("");
            }
            holder.timeView.setText(CommonMethods.formatTime(info.date));

            if (!TextUtils.isEmpty(info.label)) {
                holder.localView.setText(info.label);
            } else {
                holder.localView.setText("");
            }

            // 拦截原因
            holder.modeView.setText(reasons[info.type - 1]);

            if (info.read) {
                holder.outBlackView.setText(R.string.harass_out_black);
            } else {
                holder.outBlackView.setText(R.string.harass_into_black);
            }

        }

    }

    /**
     * Holds the looked-up views of one row. Only the fields for the adapter's mode are set;
     * message mode also sets intoWhiteView and defraudView, and call mode sets countView,
     * modeView, localView and outBlackView.
     */
    public class InterceptHolder {
        TextView numberView;
        TextView phoneLocView;
        TextView timeView;
        TextView contentView;
        TextView deleteView;
        TextView restoreView;
        LinearLayout smsOpLayout;

        TextView countView;
        TextView modeView;
        TextView localView;
        RelativeLayout phoneOpLayout;

        TextView intoBlackView;

        TextView intoWhiteView;

        TextView outBlackView;

        // 诈骗标记
        View defraudView;

    }

    /**
     * Sends message 2 so the owner reloads the data. Does nothing when there is no handler.
     */
    private void sendRefresh() {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }
}
