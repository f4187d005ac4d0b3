/*
 * Adapts a list of BatchDetails to an expandable list, where every group and its single child are
 * backed by the same list element. The group row shows the date and the child row shows subject,
 * faculty and time, each through a format string resource. Row views are reused through
 * convertView, and ids are plain positions, so hasStableIds reports false.
 */
package com.nortazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nortazo.model.BatchDetails;

import java.util.List;

/**
 * One group per batch schedule row, headed by its date, with one child that holds the subject,
 * faculty and time.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<BatchDetails> batchDetails;

    public ExpandableListAdapter(Context context, List<BatchDetails> batchDetails) {
        this.context = context;
        this.batchDetails = batchDetails;
    }

    @Override
    public int getGroupCount() {
        return batchDetails.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one, so expanding any group shows exactly one detail row.
        return 1;
    }

    @Override
    public BatchDetails getGroup(int groupPosition) {
        return batchDetails.get(groupPosition);
    }

    @Override
    public BatchDetails getChild(int groupPosition, int childPosition) {
        // childPosition is ignored, and the child is the same element as its group.
        return batchDetails.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is 0, which makes ids unique only within a group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group_batch, parent, false);
        }
        TextView dateView = (TextView) convertView.findViewById(R.id.tvBatchDate);
        dateView.setText(context.getString(R.string.batch_date, getGroup(groupPosition).getBatchDate()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is passed. Otherwise the three texts below
            // overwrite the old row's values, so every field must be set on each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_batch, parent, false);
        }
        BatchDetails details = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tvSubject)).setText(context.getString(R.string.batch_subject, details.getSubject()));
        ((TextView) convertView.findViewById(R.id.tvFacultyName)).setText(context.getString(R.string.batch_faculty, details.getFacultyName()));
        ((TextView) convertView.findViewById(R.id.tvBatchTime)).setText(context.getString(R.string.batch_time, details.getBatchTime()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only and ignore selection.
        return false;
    }
}
