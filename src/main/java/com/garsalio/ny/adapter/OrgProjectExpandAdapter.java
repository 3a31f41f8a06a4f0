/*
 * Feeds an ExpandableListView from a list of OrgProjectCount: each group row shows an org's name
 * and progress, and each child row one of its projects. Positions serve as ids, and recycled rows
 * get every text and the click listener set again on each bind. A project tap starts
 * AllReportByPidActivity with the project's code as pid and its name, the same extras
 * RecyclerViewAdapter_out sends.
 */
package com.garsalio.ny.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.activity.AllReportByPidActivity;
import com.garsalio.ny.entity.OrgProjectCount;
import com.garsalio.ny.entity.Project;

import java.util.ArrayList;

/**
 * One group per org (name, progress) with its projects as children; tapping a project opens
 * that project's reports.
 */
public class OrgProjectExpandAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    // The activity clears and refills this same list, then calls notifyDataSetChanged.
    private ArrayList<OrgProjectCount> mDatas;

    public OrgProjectExpandAdapter(Context context, ArrayList<OrgProjectCount> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null project list counts as no children, so the list asks for no child of that group.
        return mDatas.get(groupPosition).getProjects() == null ? 0 : mDatas.get(groupPosition).getProjects().size();
    }

    @Override
    public OrgProjectCount getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Project getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).getProjects().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions; hasStableIds returns false, so the list does not rely on them across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; below, every field is set again so no old
        // org shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_org_project_group, parent, false);
        }
        OrgProjectCount org = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_org_name)).setText(org.getName());
        ((TextView) convertView.findViewById(R.id.tv_org_process)).setText(String.valueOf(org.getProject_process()) + "%");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_org_project_child, parent, false);
        }
        // Final so the click listener below captures this row's project.
        final Project project = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_project_name)).setText(project.getName());
        ((TextView) convertView.findViewById(R.id.tv_project_process)).setText(String.valueOf(project.getProcess()) + "%");
        // Set anew on each bind, so a recycled row opens the project it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AllReportByPidActivity.class);
                // The project's code, not a row position, identifies it to the reports screen.
                intent.putExtra("pid", project.code);
                intent.putExtra("name", project.getName());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets the list treat project rows as selectable.
        return true;
    }
}
