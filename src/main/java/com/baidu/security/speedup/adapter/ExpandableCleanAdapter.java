/*
 * Backs an expandable list with three fixed group rows, where only the group at index 2
 * (childGroup) has children, one per CleanResult in children. Group rows come from groups and show
 * a check box and, for childGroup, an expand arrow. Child rows show two optional parts: a
 * remainder part tied to the result's expanded flag and a media part tied to its selected flag.
 * Each check box click flips its model flag and reports the group and child position to the
 * OnChildCheckListener, which can then read countSelectedItems or getSelectionState. setGroups and
 * setChildren must be called before the list asks for data, and the expand and collapse callbacks
 * keep groupExpanded in step with the arrow.
 */
package com.baidu.security.speedup.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.speedup.model.AppItem;
import com.baidu.security.speedup.model.CleanResult;
import com.baidu.security.speedup.util.FileSizeFormatter;
import com.baidu.security.speedup.view.BaiduCheckBox;

import java.util.List;

public class ExpandableCleanAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    /**
     * Indices of the three fixed groups. Being constant-initialised finals, they can serve as
     * switch case labels; a group position above 2 falls to the default branch of getChildView and
     * is drawn like childGroup.
     */
    public final int firstGroup = 0;
    public final int secondGroup = 1;
    public final int childGroup = 2;
    /**
     * One AppItem per group row, indexed by group position; getGroupCount returns its size.
     */
    protected List<AppItem> groups;
    /**
     * Children of childGroup only; getChildrenCount reports 0 for every other group.
     */
    protected List<CleanResult> children;
    /**
     * True while childGroup is open; written by onGroupExpanded and onGroupCollapsed and read by
     * getGroupView to pick the arrow drawable.
     */
    private boolean groupExpanded = false;
    protected Context context;
    private Resources resources;
    /**
     * Receives each check box toggle; when null, toggles only change the model objects.
     */
    private OnChildCheckListener childCheckListener;

    public void setGroups(List<AppItem> groups) {
        this.groups = groups;
    }

    public List<CleanResult> getChildren() {
        return children;
    }

    public void setChildren(List<CleanResult> children) {
        this.children = children;
    }

    public ExpandableCleanAdapter(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object result = null;

        switch (groupPosition) {
            case childGroup:
                result = children.get(childPosition);
                break;
        }

        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        long result = 0;

        switch (groupPosition) {
            case childGroup:
                result = childPosition;
                break;
        }

        return result;
    }

    /**
     * Only childGroup builds a child row. It returns null for groups 0 and 1 and for a missing or
     * out-of-range child, and an empty view for a result whose total count is zero.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view = null;
        switch (groupPosition) {
            case firstGroup:
                break;
            case secondGroup:
                break;
            default:
                if (children == null || children.isEmpty()) {
                    return view;
                }
                if (childPosition >= children.size()) {
                    return view;
                }
                final CleanResult result = children.get(childPosition);
                if (result.getTotalCount() == 0) {
                    return new View(context);
                }

                ChildViewHolder holder = null;
                // A recycled row is reused only if it carries a ChildViewHolder; the zero-count
                // placeholder has no tag, so it fails this check and a fresh row is inflated.
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ChildViewHolder) {
                    holder = (ChildViewHolder) convertView.getTag();
                }

                if (holder == null) {
                    // Inflating with attachToRoot false applies the parent's layout params while
                    // leaving attachment to the list.
                    view = LayoutInflater.from(context).inflate(R.layout.deepclean_listitem_child, parent, false);
                    holder = new ChildViewHolder();
                    holder.subTitle = (TextView) view.findViewById(R.id.sub_title);
                    holder.title = (TextView) view.findViewById(R.id.title);
                    holder.remainTitle = (TextView) view.findViewById(R.id.remain_title);
                    holder.remainSubTitle = (TextView) view.findViewById(R.id.remain_sub_title);
                    holder.remainCheckBox = (BaiduCheckBox) view.findViewById(R.id.remain_checkbox);
                    holder.mediaTitle = (TextView) view.findViewById(R.id.media_title);
                    holder.mediaSubTitle = (TextView) view.findViewById(R.id.media_sub_title);
                    holder.mediaInfoTitle = (TextView) view.findViewById(R.id.media_info_title);
                    holder.mediaCheckBox = (BaiduCheckBox) view.findViewById(R.id.media_checkbox);
                    view.setTag(holder);
                } else {
                    view = convertView;
                }
                String title = result.getApp().label;
                // The header combines the result's total count with its total size formatted by
                // FileSizeFormatter; the two parts below use one shared format string with their
                // own count and size.
                String subInfo = resources.getString(R.string.deepclean_sub_info, result.getTotalCount(),
                                FileSizeFormatter.formatSize(result.getTotalSize()));

                holder.title.setText(title);
                holder.subTitle.setText(subInfo);

                String remainInfo = resources.getString(R.string.deepclean_child_sub_info, result.getExtraCount(),
                                FileSizeFormatter.formatSize(result.getExtraSize()));
                holder.remainSubTitle.setText(remainInfo);
                // Listeners are rebound on every call because a recycled row may have shown a
                // different result; each one captures this call's result and positions.
                holder.remainCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The remainder box drives the result's expanded flag rather than any
                        // visual expansion; countSelectedItems and getSelectionState read that
                        // flag as the remainder's selection.
                        if (result.isExpanded()) {
                            result.setExpanded(false);
                        } else {
                            result.setExpanded(true);
                        }
                        if (ExpandableCleanAdapter.this.childCheckListener != null) {
                            childCheckListener.onChildChecked(groupPosition, childPosition);
                        }
                        BehaviorDb.getInstance(context).sendNumRecord("1008008");
                    }
                });
                // The box mirrors the model flag, so a recycled row never keeps the previous
                // result's state.
                holder.remainCheckBox.setChecked(result.isExpanded());
                // Visibility is set in both branches because a recycled row may carry the state of
                // an earlier result; a result with no extra items shows no remainder controls.
                if (result.getExtraCount() > 0) {
                    holder.remainTitle.setVisibility(View.VISIBLE);
                    holder.remainSubTitle.setVisibility(View.VISIBLE);
                    holder.remainCheckBox.setVisibility(View.VISIBLE);
                } else {
                    holder.remainTitle.setVisibility(View.GONE);
                    holder.remainSubTitle.setVisibility(View.GONE);
                    holder.remainCheckBox.setVisibility(View.GONE);
                }

                // The media part uses the same format with the file count and size, and its box
                // toggles the selected flag.
                String mediaInfo = resources.getString(R.string.deepclean_child_sub_info, result.getFileCount(),
                                FileSizeFormatter.formatSize(result.getFileSize()));
                holder.mediaSubTitle.setText(mediaInfo);
                holder.mediaCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (result.isSelected()) {
                            result.setSelected(false);
                        } else {
                            result.setSelected(true);
                        }
                        if (ExpandableCleanAdapter.this.childCheckListener != null) {
                            childCheckListener.onChildChecked(groupPosition, childPosition);
                        }
                        BehaviorDb.getInstance(context).sendNumRecord("1008008");
                    }
                });
                holder.mediaCheckBox.setChecked(result.isSelected());
                if (result.getFileCount() > 0) {
                    holder.mediaTitle.setVisibility(View.VISIBLE);
                    holder.mediaSubTitle.setVisibility(View.VISIBLE);
                    holder.mediaInfoTitle.setVisibility(View.VISIBLE);
                    holder.mediaCheckBox.setVisibility(View.VISIBLE);
                } else {
                    holder.mediaTitle.setVisibility(View.GONE);
                    holder.mediaSubTitle.setVisibility(View.GONE);
                    holder.mediaInfoTitle.setVisibility(View.GONE);
                    holder.mediaCheckBox.setVisibility(View.GONE);
                }
                break;
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int result = 0;

        switch (groupPosition) {
            case childGroup:
                result = children.size();
                break;
        }

        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        if (groups == null || groups.isEmpty()) {
            return view;
        }
        if (groupPosition >= groups.size()) {
            return view;
        }
        final AppItem group = groups.get(groupPosition);
        GroupViewHolder holder = null;
        // Same recycling rule as child rows: only a view tagged with a GroupViewHolder is reused.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof GroupViewHolder) {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (holder == null) {
            view = LayoutInflater.from(context).inflate(R.layout.deepclean_listitem_group, parent, false);
            holder = new GroupViewHolder();
            holder.checkBox = (BaiduCheckBox) view.findViewById(R.id.checkbox);
            holder.arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
            holder.subTitle = (TextView) view.findViewById(R.id.sub_title);
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            view = convertView;
        }

        String title = group.getName();
        String subTitle = group.getPackageName();
        if (title != null) {
            holder.title.setText(title);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (subTitle != null) {
            holder.subTitle.setText(subTitle);
            holder.subTitle.setVisibility(View.VISIBLE);
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }
        // Only childGroup can show the arrow. Its drawable follows groupExpanded; its visibility
        // follows the group's position value, with 0 hiding it, 1 showing it, and any other value
        // leaving the recycled row's state.
        switch (groupPosition) {
            case firstGroup:
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            case secondGroup:
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            case childGroup:
                if (groupExpanded) {
                    holder.arrowIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expander_open));
                } else {
                    holder.arrowIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expander_close));
                }
                if (group.getPosition() == 0) {
                    holder.arrowIcon.setVisibility(View.GONE);
                } else if (group.getPosition() == 1) {
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The click flips the group's checked flag and reports childPosition -1 so the listener
        // can tell a group toggle from a child toggle; only childGroup also passes the fixed code
        // to BehaviorDb.sendNumRecord.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (group.isChecked()) {
                    group.setChecked(false);
                } else {
                    group.setChecked(true);
                }
                if (ExpandableCleanAdapter.this.childCheckListener != null) {
                    childCheckListener.onChildChecked(groupPosition, -1);
                }
                if (groupPosition == childGroup) {
                    BehaviorDb.getInstance(context).sendNumRecord("1008008");
                }
            }
        });
        holder.checkBox.setChecked(group.isChecked());
        // Check box visibility uses the same position values: 0 hides it, 1 shows it, and -1 or
        // any other value keeps what the recycled row had.
        switch (group.getPosition()) {
            case -1:
                break;
            case 0:
                holder.checkBox.setVisibility(View.GONE);
                break;
            case 1:
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
        if (children == null || children.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public void setOnChildCheckListener(OnChildCheckListener child) {
        this.childCheckListener = child;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Only childGroup's state is tracked; notifyDataSetChanged redraws the group rows so
        // getGroupView swaps the arrow drawable.
        if (groupPosition == childGroup) {
            groupExpanded = false;
            notifyDataSetChanged();
        }
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        if (groupPosition == childGroup) {
            groupExpanded = true;
            notifyDataSetChanged();
        }
        super.onGroupExpanded(groupPosition);
    }

    /**
     * childPosition is -1 when a group check box was toggled rather than a child part.
     */
    public interface OnChildCheckListener {
        public void onChildChecked(int groupPosition, int childPosition);
    }

    /**
     * Walks groups by index. Groups 0 and 1 add one each when checked at position 1. Group 2, when
     * at position 1, adds one per child for a selected media part with files and one for an
     * expanded remainder with extra items. Groups after index 2 add nothing. Example: group 0
     * checked at position 1, and group 2 at position 1 with one child selected with 5 files and
     * another expanded with 3 extras, gives 3.
     */
    public int countSelectedItems() {
        int result = 0;
        int i = 0;
        for (AppItem group : groups) {
            switch (i) {
                case firstGroup:
                    if (group.isChecked() && group.getPosition() == 1) {
                        result++;
                    }
                    break;
                case secondGroup:
                    if (group.isChecked() && group.getPosition() == 1) {
                        result++;
                    }
                    break;
                case childGroup:
                    if (group.getPosition() == 1) {
                        for (CleanResult child : children) {
                            if (child.isSelected() && child.getFileCount() > 0) {
                                result++;
                            }
                            if (child.isExpanded() && child.getExtraCount() > 0) {
                                result++;
                            }
                        }
                    }
                    break;
            }
            i++;
        }
        return result;
    }

    // 1: nothing selected, 0: everything selected, 2: partly selected
    public int getSelectionState() {
        // Each child has up to two countable parts: media when its file count is above zero,
        // remainder when its extra count is above zero. selectedCount counts the chosen parts and
        // existedCount the present ones. Example: one child with 2 files selected and 4 extras not
        // expanded gives 1 of 2, so the method returns 2; an empty list returns 1.
        int selectedCount = 0;
        int existedCount = 0;
        for (CleanResult child : children) {
            if (child.isSelected() && child.getFileCount() > 0) {
                selectedCount++;
            }
            if (child.isExpanded() && child.getExtraCount() > 0) {
                selectedCount++;
            }
            if (child.getFileCount() > 0) {
                existedCount++;
            }
            if (child.getExtraCount() > 0) {
                existedCount++;
            }
        }

        if (selectedCount == 0) {
            return 1;
        } else if (selectedCount == existedCount) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Caches the group row's views in the row tag so recycled rows skip the findViewById lookups.
     */
    private class GroupViewHolder {
        BaiduCheckBox checkBox;
        TextView title;
        TextView subTitle;
        ImageView arrowIcon;
    }

    /**
     * Same caching for child rows, covering the header plus both the remainder and the media
     * parts.
     */
    private class ChildViewHolder {
        TextView title;
        TextView subTitle;
        TextView remainTitle;
        TextView remainSubTitle;
        TextView mediaTitle;
        TextView mediaSubTitle;
        TextView mediaInfoTitle;
        BaiduCheckBox remainCheckBox;
        BaiduCheckBox mediaCheckBox;
    }
}
