/*
 * Holds one theme that Jackson fills with images, a title, counters and several per-point lists
 * that line up by index, so entry i of poi_latitude, poi_longitude, poi_grouping, poi_id and
 * poi_regions2 describes the same point. getLocationList zips those lists into ThemePoiData
 * objects. getPoiData measures each of them against the device position from GpsInfo and returns
 * the nearest one. The object travels between Android components as a Parcelable, with the Parcel
 * constructor reading fields in the order writeToParcel writes them.
 */
package com.d2.tripnbuy.library.http.response.data;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.theme.component.ThemePoiData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ThemeData implements Parcelable {

    @JsonProperty("list")
    private String listImage;

    @JsonProperty("main")
    private String mainUrl;

    @JsonProperty("main_title")
    private String title;

    @JsonProperty("detail")
    private ArrayList<String> detailUrlList = new ArrayList<>();

    /**
     * Kept as Integer objects, so it is parcelled with writeList and readList instead of the
     * string list calls.
     */
    @JsonProperty("poi_id")
    private ArrayList<Integer> tourIdList = new ArrayList<>();

    @JsonProperty("detail_title")
    private ArrayList<String> detailTitleList = new ArrayList<>();

    @JsonProperty("poi_latitude")
    private ArrayList<String> poiLatitudeList = new ArrayList<>();

    @JsonProperty("poi_longitude")
    private ArrayList<String> poiLongitudeList = new ArrayList<>();

    @JsonProperty("poi_grouping")
    private ArrayList<String> poiGroupping = new ArrayList<>();

    @JsonProperty("poi_regions2")
    private ArrayList<String> poiRegionList = new ArrayList<>();

    @JsonProperty("likes")
    private int likes;

    @JsonProperty("views")
    private int views;


    public String getListImage() {
        return listImage;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getDetailUrlList() {
        return detailUrlList;
    }

    public ArrayList<Integer> getTourIdList() {
        return tourIdList;
    }

    public ArrayList<String> getDetailTitleList() {
        return detailTitleList;
    }

    public ArrayList<String> getPoiLatitudeList() {
        return poiLatitudeList;
    }

    public ArrayList<String> getPoiLongitudeList() {
        return poiLongitudeList;
    }

    public ArrayList<String> getPoiGroupping() {
        return poiGroupping;
    }

    public ArrayList<String> getPoiRegionList() {
        return poiRegionList;
    }

    /**
     * Builds one ThemePoiData per latitude entry, but only when all five point lists are non-null
     * and non-empty; otherwise the result is an empty list. The loop length follows the latitude
     * list alone, so a shorter partner list throws inside the try, and that entry is still added
     * with whatever was set before the throw.
     */
    public ArrayList<ThemePoiData> getLocationList() {
        ArrayList<ThemePoiData> locationList = new ArrayList<>();

        if (poiLatitudeList != null && !poiLatitudeList.isEmpty() && poiLongitudeList != null && !poiLongitudeList.isEmpty()
                && poiGroupping != null && !poiGroupping.isEmpty() && tourIdList != null && !tourIdList.isEmpty()
                && poiRegionList != null && !poiRegionList.isEmpty()) {

            for (int i = 0; i < poiLatitudeList.size(); i++) {
                double lat = 0.0f;
                double lng = 0.0f;
                String groupping = "";
                int tourId = 0;
                String region = "";

                // Example: latitudes ["37.5","37.6"] and longitudes ["127.0"]. At i = 1 the
                // longitude lookup throws after lat has become 37.6, so that point is (37.6, 0.0)
                // with grouping "", tour id 0 and region 0.
                try {
                    lat = Double.valueOf(poiLatitudeList.get(i));
                    lng = Double.valueOf(poiLongitudeList.get(i));

                    groupping = poiGroupping.get(i);
                    tourId = tourIdList.get(i);

                    region = poiRegionList.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Location location = new Location("theme");
                location.setLatitude(lat);
                location.setLongitude(lng);

                // An empty region, including one left empty by a caught exception, becomes 0; any
                // other value is parsed as an integer.
                locationList.add(new ThemePoiData(location, groupping, tourId, "".equals(region) ? 0 : Integer.parseInt(region)));
            }
        }

        return locationList;
    }

    public int getLikes() {
        return likes;
    }

    public int getViews() {
        return views;
    }

    /**
     * Counts points by the tour id list, independent of the coordinate lists.
     */
    public int getCount() {
        return tourIdList.size();
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    /**
     * Stamps every point with its rounded distance from the current GPS position, sorts the points
     * in ascending order and returns the closest one, or null when getLocationList yields nothing.
     * Collections.sort is stable, so on equal distances the earlier list entry wins.
     */
    public ThemePoiData getPoiData(Context context) {
        ArrayList<ThemePoiData> themePoiDataList = getLocationList();
        ThemePoiData poiData = null;

        for (ThemePoiData data : themePoiDataList) {
            double distance = distanceTo(context, data.getLocation());
            data.setDistance((int) Math.round(distance));
        }

        if (!themePoiDataList.isEmpty()) {
            Collections.sort(themePoiDataList, new Comparator<ThemePoiData>() {
                @Override
                public int compare(ThemePoiData obj1, ThemePoiData obj2) {
                    return  (obj1.getDistance() < obj2.getDistance()) ? -1 : ((obj1.getDistance() > obj2.getDistance()) ? 1 : 0);
                }
            });

            poiData = themePoiDataList.get(0);
        }

        return poiData;
    }

    /**
     * Builds the reference point from the GpsInfo singleton; Location.distanceTo returns meters.
     */
    private double distanceTo(Context context, Location location) {
        Location pointA = new Location("point A");
        pointA.setLatitude(GpsInfo.getInstance(context).getLatitude());
        pointA.setLongitude(GpsInfo.getInstance(context).getLongitude());

        return pointA.distanceTo(location);
    }

    public ThemeData() {
    }

    public ThemeData(Parcel in) {
        this();

        listImage = in.readString();
        mainUrl = in.readString();
        title = in.readString();

        in.readStringList(detailUrlList);
        // Integer's class loader lets readList restore the boxed ids that writeList wrote.
        in.readList(tourIdList, Integer.class.getClassLoader());
        in.readStringList(detailTitleList);
        in.readStringList(poiLatitudeList);
        in.readStringList(poiLongitudeList);
        in.readStringList(poiGroupping);
        in.readStringList(poiRegionList);

        likes = in.readInt();
        views = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(listImage);
        dest.writeString(mainUrl);
        dest.writeString(title);
        dest.writeStringList(detailUrlList);
        dest.writeList(tourIdList);
        dest.writeStringList(detailTitleList);
        dest.writeStringList(poiLatitudeList);
        dest.writeStringList(poiLongitudeList);
        dest.writeStringList(poiGroupping);
        dest.writeStringList(poiRegionList);
        dest.writeInt(likes);
        dest.writeInt(views);
    }

    /**
     * Lets Android rebuild ThemeData from a Parcel through the Parcel constructor.
     */
    public static final Creator<ThemeData> CREATOR = new Creator<ThemeData>() {
        public ThemeData createFromParcel(Parcel in) {
            return new ThemeData(in);
        }

        public ThemeData[] newArray(int size) {
            return new ThemeData[size];
        }
    };
}
