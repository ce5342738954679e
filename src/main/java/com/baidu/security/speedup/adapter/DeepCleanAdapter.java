/*
 * Backs an expandable list whose groups are read by index: groups 0 and 1 have no children, while
 * group 2 expands into one child row per ScanResult in the children list. Each child row has two
 * separately selectable parts, a junk part (junkCount, junkSize, checked) and a file part
 * (fileCount, fileSize, selected), wired to RemainCheckListener and MediaCheckListener; group
 * checkboxes get GroupCheckListener. Those listeners flip model flags and call the shared
 * OnSelectionChangedListener, after which countSelected or getSelectionState can be read.
 * Expanding or collapsing group 2 sets a flag that picks its arrow drawable.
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
import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.model.ScanResult;
import com.baidu.security.speedup.util.SizeFormatter;
import com.baidu.security.speedup.view.BaiduCheckBox;

import java.util.Iterator;
import java.util.List;

public final class DeepCleanAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Tracks only whether group 2 is expanded; getGroupView reads it to choose the open or closed
     * arrow.
     */
    private boolean expanded = false;
    /**
     * Group indexes used by the switches below; in getGroupView typeFirst and typeSecond also
     * stand for the ListItem position values 0 and 1.
     */
    public final int typeFirst = 0;
    public final int typeSecond = 1;
    public final int typeThird = 2;
    protected Context context;
    /**
     * ScanResult entries shown under group 2; countSelected, getSelectionState and
     * getChildrenCount iterate or size it without a null check, so it must be set first.
     */
    protected List children;
    protected List groups;
    /**
     * Read by the check listeners after they flip a flag; when null they skip the callback.
     */
    OnSelectionChangedListener listener;
    private Resources resources;

    public DeepCleanAdapter(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
    }

    public final List getChildren() {
        return this.children;
    }

    public final void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public final void setGroups(List groups) {
        this.groups = groups;
    }

    /**
     * Walks groups by index: groups 0 and 1 each add one when checked with position 1; group 2,
     * when its position is 1, adds one per selected file part and one per checked junk part among
     * the children. Groups past index 2 are not counted. Example: group 0 checked with position 1,
     * group 1 unchecked, and group 2 at position 1 with one child selected (fileCount 4) and
     * checked (junkCount 0) gives 1 + 0 + 1 = 2.
     */
    public final int countSelected() {
        int selectNum = 0;
        int mGroupCount = 0;
        for (ListItem item : (List<ListItem>) this.groups) {
            switch (mGroupCount) {
                case typeFirst:
                    if (item.isChecked() && item.getPosition() == 1) {
                        selectNum++;
                    }
                    break;
                case typeSecond:
                    if (item.isChecked() && item.getPosition() == 1) {
                        selectNum++;
                    }
                    break;
                case typeThird:
                    // Group 2's own checked flag is not consulted; its contribution comes entirely
                    // from its children.
                    if (item.getPosition() == 1) {
                        Iterator iterator = this.children.iterator();
                        while (iterator.hasNext()) {
                            ScanResult child = (ScanResult) iterator.next();
                            // A part with a zero count is skipped even if its flag is set,
                            // matching the hidden checkbox in getChildView.
                            if (child.selected && child.fileCount > 0) {
                                selectNum++;
                            }
                            if (child.checked && child.junkCount > 0) {
                                selectNum++;
                            }
                        }
                    }
                    break;
            }
            mGroupCount++;
        }
        return selectNum;
    }

    public final void setChildren(List children) {
        this.children = children;
    }

    /**
     * Counts the non-empty parts across all children (childNum) and how many are flagged
     * (childSelectNum), then returns 1 when none are flagged, 2 when some but not all are, and 0
     * when all are. Example: children {fileCount 3 selected, junkCount 2 unchecked} and {fileCount
     * 0, junkCount 5 checked} give childNum 3 and childSelectNum 2, so 2. An empty list returns 1.
     */
    public final int getSelectionState() {
        int childNum = 0;
        int childSelectNum = 0;
        Iterator iterator = this.children.iterator();
        while (iterator.hasNext()) {
            ScanResult child = (ScanResult) iterator.next();
            if (child.selected && child.fileCount > 0) {
                childSelectNum++;
            }
            if (child.checked && child.junkCount > 0) {
                childSelectNum++;
            }
            if (child.fileCount > 0) {
                childNum++;
            }
            if (child.junkCount > 0) {
                childNum++;
            }
        }

        int i = 0;
        if (childSelectNum == 0) {
            i = 1;
        } else if (childSelectNum != childNum) {
            i = 2;
        }

        return i;
    }

    /**
     * Only group 2 has children, so other groups return null; childPosition indexes straight into
     * children.
     */
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case typeFirst:
                break;
            case typeSecond:
                break;
            case typeThird:
                return this.children.get(childPosition);
        }
        return null;
    }

    /**
     * The child position serves as id within group 2 and 0 elsewhere; hasStableIds reports false,
     * so these ids are not relied on across data changes.
     */
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case typeFirst:
                break;
            case typeSecond:
                break;
            case typeThird:
                return childPosition;
        }
        return 0;
    }

    /**
     * Groups 0 and 1 return null, since getChildrenCount gives them no children; every other
     * index, not only 2, takes the default branch and binds children[childPosition].
     */
    @Override
    public final View getChildView(final int groupPosition, final int childPosition, boolean hasGroup, View convertView, ViewGroup parent) {
        View view = null;
        switch (groupPosition) {
            case typeFirst:
            case typeSecond:
                view = null;
                break;
            default:
                // A null or empty list, or a position past its end, yields null rather than an
                // exception.
                if (children == null || children.isEmpty()) {
                    view = null;
                    break;
                } else if (childPosition >= children.size()) {
                    view = null;
                    break;
                } else {
                    ScanResult item = (ScanResult) children.get(childPosition);
                    // A child with no content gets a bare placeholder View without a holder tag,
                    // so it is never picked up later as a bound row.
                    if (item.getTotalCount() == 0) {
                        view = new View(context);
                    } else {
                        ChildViewHolder holder = null;
                        // The recycled row is reused only when its tag is a ChildViewHolder; a
                        // placeholder or foreign row leads to a fresh inflate.
                        if (convertView != null) {
                            if ((convertView.getTag() != null) && (convertView.getTag() instanceof ChildViewHolder)) {
                                holder = (ChildViewHolder) convertView.getTag();
                            }
                        }
                        if (holder == null) {
                            view = LayoutInflater.from(context).inflate(R.layout.deepclean_listitem_child, parent, false);
                            holder = new ChildViewHolder(this, (byte) 0);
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

                        // The title comes from the ScanResult's info.summary; the subtitle formats
                        // total count and total size through deepclean_sub_info.
                        String packageName = item.info.summary;
                        String label = this.resources.getString(R.string.deepclean_sub_info,
                                new Object[]{
                                        Integer.valueOf(item.getTotalCount()),
                                        SizeFormatter.formatSize(item.getTotalSize())
                                });
                        holder.title.setText(packageName);
                        holder.subTitle.setText(label);

                        String remainLabel = this.resources.getString(R.string.deepclean_child_sub_info,
                                new Object[]{
                                        Integer.valueOf(item.junkCount),
                                        SizeFormatter.formatSize(item.junkSize)
                                });
                        holder.remainSubTitle.setText(remainLabel);
                        // Listeners are replaced on each bind so a recycled checkbox acts on the
                        // item now shown, not the one it was first bound to.
                        holder.remainCheckBox.setOnClickListener(new RemainCheckListener(this, item, groupPosition, childPosition));
                        holder.remainCheckBox.setChecked(item.checked);
                        // A part with a zero count is hidden with its checkbox, in line with the
                        // zero-count checks in countSelected and getSelectionState.
                        if (item.junkCount > 0) {
                            holder.remainTitle.setVisibility(View.VISIBLE);
                            holder.remainSubTitle.setVisibility(View.VISIBLE);
                            holder.remainCheckBox.setVisibility(View.VISIBLE);
                        } else {
                            holder.remainTitle.setVisibility(View.GONE);
                            holder.remainSubTitle.setVisibility(View.GONE);
                            holder.remainCheckBox.setVisibility(View.GONE);
                        }

                        String mediaLabel = this.resources.getString(R.string.deepclean_child_sub_info,
                                new Object[]{
                                        Integer.valueOf(item.fileCount),
                                        SizeFormatter.formatSize(item.fileSize)
                                });
                        holder.mediaSubTitle.setText(mediaLabel);
                        holder.mediaCheckBox.setOnClickListener(new MediaCheckListener(this, item, groupPosition, childPosition));
                        holder.mediaCheckBox.setChecked(item.selected);
                        if (item.fileCount > 0) {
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
                    }
                }
                break;
        }
        return view;
    }

    /**
     * Only group 2 has children; its count follows the children list.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        switch (groupPosition) {
            case typeFirst:
                return 0;
            case typeSecond:
                return 0;
            case typeThird:
                return this.children.size();
        }
        return 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds title from getPackageName and subtitle from getSummary, hiding either when null; arrow
     * and checkbox visibility depend on the group index and the item's position value.
     */
    @Override
    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        if (this.groups == null || this.groups.isEmpty()) {
            view = null;
        } else if (groupPosition >= this.groups.size()) {
            view = null;
        } else {
            ListItem item = (ListItem) this.groups.get(groupPosition);

            GroupViewHolder holder = null;

            if (convertView != null) {
                if ((convertView.getTag() != null) && (convertView.getTag() instanceof GroupViewHolder)) {
                    holder = (GroupViewHolder) convertView.getTag();
                }
            }

            if (holder == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.deepclean_listitem_group, parent, false);
                holder = new GroupViewHolder(this, (byte) 0);
                holder.checkBox = ((BaiduCheckBox) view.findViewById(R.id.checkbox));
                holder.arrowIcon = ((ImageView) view.findViewById(R.id.arrow_icon));
                holder.subTitle = ((TextView) view.findViewById(R.id.sub_title));
                holder.title = ((TextView) view.findViewById(R.id.title));
                view.setTag(holder);
            } else {
                view = convertView;
            }

            String title = item.getPackageName();
            String label = item.getSummary();

            if (title != null) {
                holder.title.setText(title);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            if (label != null) {
                holder.subTitle.setText(label);
                holder.subTitle.setVisibility(View.VISIBLE);
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }

            // Groups 0 and 1 never expand, so their arrow stays hidden; group 2 shows it only at
            // position 1 and picks the drawable from the flag kept by onGroupExpanded and
            // onGroupCollapsed.
            switch (groupPosition) {
                case typeFirst:
                case typeSecond:
                    holder.arrowIcon.setVisibility(View.GONE);
                    break;
                case typeThird:
                    if (this.expanded) {
                        holder.arrowIcon.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.expander_open));
                    } else {
                        holder.arrowIcon.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.expander_close));
                    }
                    if (item.getPosition() == 0) {
                        holder.arrowIcon.setVisibility(View.GONE);
                    } else if (item.getPosition() == 1) {
                        holder.arrowIcon.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // The listener is rebuilt per bind to target this row's item; setChecked then syncs
            // the box to the model.
            holder.checkBox.setOnClickListener(new GroupCheckListener(this, item, groupPosition));
            holder.checkBox.setChecked(item.isChecked());
            // Position 0 hides the checkbox and position 1 shows it.
            switch (item.getPosition()) {
                case typeFirst:
                    holder.checkBox.setVisibility(View.GONE);
                    break;
                case typeSecond:
                    holder.checkBox.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns false so child clicks get default handling; selection changes come from the
     * checkboxes' own listeners.
     */
    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        return false;
    }

    /**
     * Returning true marks the click handled, which keeps ExpandableListView from expanding or
     * collapsing; this happens whenever there are no children, so group 2 cannot open on an empty
     * list.
     */
    @Override
    public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        return (children == null) || children.isEmpty();
    }

    /**
     * Only group 2 affects the arrow, so only it clears the flag and forces a redraw; the
     * superclass call runs for every group.
     */
    @Override
    public final void onGroupCollapsed(int groupPosition) {
        switch (groupPosition) {
            case typeFirst:
                break;
            case typeSecond:
                break;
            case typeThird:
                this.expanded = false;
                notifyDataSetChanged();
                break;
        }

        super.onGroupCollapsed(groupPosition);
    }

    /**
     * Sets the flag for group 2 and redraws so the open arrow appears.
     */
    @Override
    public final void onGroupExpanded(int groupPosition) {
        switch (groupPosition) {
            case typeFirst:
                break;
            case typeSecond:
                break;
            case typeThird:
                this.expanded = true;
                notifyDataSetChanged();
                break;
        }

        super.onGroupExpanded(groupPosition);
    }
}
