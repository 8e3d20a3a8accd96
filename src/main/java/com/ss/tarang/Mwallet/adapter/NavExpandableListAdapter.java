/*
 * Feeds the navigation drawer's expandable list. Each group is a NavHeaderData with a title and an
 * icon, and its children are plain strings looked up by that header in a map. Group and child
 * views are both recycled through convertView and rebound on each call. Only the group at index 5
 * reports any children, so every other group shows as a single row that cannot expand.
 */
package com.ss.tarang.Mwallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.pojo.NavHeaderData;

import java.util.HashMap;
import java.util.List;

/**
 * NavExpandableListAdapter
 * <p>
 * This NavExpandableListAdapter is a custom Expandable Listview Adadpter
 * Class
 * which populates the Navigation bar.
 */

public class NavExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<NavHeaderData> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<NavHeaderData, List<String>> _listDataChild;

    public NavExpandableListAdapter(Context context, List<NavHeaderData> listDataHeader,
                                    HashMap<NavHeaderData, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Fetches the header at groupPosition, then that header's child list; if the map has no
        // entry for the header, get returns null and the chained call throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_list_child_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.expandedListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For group 5 with, for example, a child list of three strings, the count is 3; groups 0
        // to 4 and 6 onward report 0 whatever the map holds, so getChild is only reached for group
        // 5.
        if (groupPosition == 5) {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        NavHeaderData headerTitle = (NavHeaderData) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_list_group_items, null);
        }

        TextView navTextview = (TextView) convertView
                .findViewById(R.id.nav_item_textview);
        ImageView navItemImage = (ImageView) convertView
                .findViewById(R.id.nav_item_image);

        navTextview.setText(headerTitle.getHeaderTitle());
        // The header icon is a drawable resource id, applied as the image view's background.
        navItemImage.setBackgroundResource(headerTitle.getHeaderIcon());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids here are plain positions, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, which lets child click listeners fire.
        return true;
    }

}
