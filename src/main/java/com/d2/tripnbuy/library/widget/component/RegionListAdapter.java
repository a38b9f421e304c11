/*
 * Shows RegionDialog's cities and regions as a two-level list. The adapter reads the selected
 * flags on CityData and RegionData but never changes them, so whatever code sets them must call
 * notifyDataSetChanged to update the highlight. Group and child rows are inflated from Android's
 * built-in layouts, and setRowText styles both kinds of row. Its ids are plain positions and are
 * not stable, so the list rebuilds its rows when the data changes.
 */
package com.d2.tripnbuy.library.widget.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.d2.tripnbuy.library.http.response.data.CityData;
import com.d2.tripnbuy.library.http.response.data.RegionData;

import java.util.ArrayList;

/**
 * Region choice of RegionDialog: the cities are the groups and their regions the children. A city
 * without a region list (such as the "current location" entry at 0) has no children. The row whose
 * selected flag is set is shown bold in the highlight colour.
 */
public class RegionListAdapter extends BaseExpandableListAdapter {

    /**
     * Grey for normal rows; the colour below is the highlight used for the selected city or
     * region.
     */
    private static final int TEXT_COLOR = Color.parseColor("#FF555555");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#FFE8554E");

    private Activity activity = null;
    private ArrayList<CityData> mList = null;

    public RegionListAdapter(Activity activity, ArrayList<CityData> list) {
        this.activity = activity;
        this.mList = list;
    }

    @Override
    public int getGroupCount() {
        // The list is read live from the caller's ArrayList and must not be null.
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<RegionData> regionList = mList.get(groupPosition).getRegionList();
        // A city with no region list reports no children, so the list never calls getChild for it.
        return regionList == null ? 0 : regionList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reached only for child positions within getChildrenCount, so the region list is non-null
        // here.
        return mList.get(groupPosition).getRegionList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }

        CityData city = (CityData) getGroup(groupPosition);
        // The selection is read from the CityData itself, so the caller owns the choice and this
        // view only reflects it.
        setRowText((TextView) convertView.findViewById(android.R.id.text1), city.getName(), city.isSelected());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
            // indented under the city name
            convertView.setPadding(convertView.getPaddingLeft() * 3, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        }

        RegionData region = (RegionData) getChild(groupPosition, childPosition);
        setRowText((TextView) convertView.findViewById(android.R.id.text1), region.getName(), region.isSelected());

        return convertView;
    }

    private void setRowText(TextView textView, String text, boolean isSelected) {
        textView.setText(text);
        // Both colour and typeface are set in each case, so a recycled row that was once selected
        // does not stay bold or highlighted.
        textView.setTextColor(isSelected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        textView.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every region row can be tapped; the group rows expand and collapse as usual.
        return true;
    }
}
