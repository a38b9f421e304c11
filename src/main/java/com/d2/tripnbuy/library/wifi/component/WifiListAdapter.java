/*
 * Binds WifiVo entries to list rows that show the SSID and the formatted distance, reusing a row
 * view when the list supplies one.
 */
package com.d2.tripnbuy.library.wifi.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.util.ViewHolder;

import java.util.ArrayList;

public class WifiListAdapter extends ArrayAdapter<WifiVo> {

    public WifiListAdapter(Context context, int resource, ArrayList<WifiVo> wifiList) {
        super(context, resource, wifiList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        // A new row is inflated only when there is no view to recycle.
        if (null == layout) {
            layout = LayoutInflater.from(getContext())
                    .inflate(R.layout.free_wifi_list_item_layout, parent, false);
        }

        TextView wifiSsidView = ViewHolder.get(layout, R.id.wifi_ssid_name_view);
        TextView distanceView = ViewHolder.get(layout, R.id.distance_view);
        View divider = ViewHolder.get(layout,R.id.divider);

        WifiVo wifi = getItem(position);

        wifiSsidView.setText(wifi.getSsid());
        // The distance is held as whole metres and passed as a string to Util.mToKm for display.
        distanceView.setText(Util.mToKm(String.valueOf(wifi.getDistance())));

        // The last row hides its divider; with 3 items, only position 2 does. Both branches set
        // the visibility because a recycled view keeps its previous state.
        if(position >= getCount()-1){
            divider.setVisibility(View.INVISIBLE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }

        return layout;
    }
}
