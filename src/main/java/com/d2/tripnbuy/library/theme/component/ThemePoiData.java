package com.d2.tripnbuy.library.theme.component;

import android.location.Location;

/**
 * One tour point of a theme (built by ThemeData.getLocationList): its position, grouping, tour id
 * and region number (0 = none). The distance in metres is set by ThemeData.getPoiData.
 */
public class ThemePoiData {

    private Location location;
    private String group;
    private int tourId;
    private int region;
    private int distance;

    public ThemePoiData(Location location, String group, int tourId, int region) {
        this.location = location;
        this.group = group;
        this.tourId = tourId;
        this.region = region;
    }

    public Location getLocation() {
        return location;
    }

    public String getGroup() {
        return group;
    }

    public int getRegion() {
        return region;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
