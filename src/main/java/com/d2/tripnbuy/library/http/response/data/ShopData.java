/*
 * Describes a shop entry mapped from JSON, with list images, detail URLs, linked POI ids, grouping
 * strings, coordinates, brand, title and a region code kept as text. Several values are derived on
 * demand: the shop id from the last path segment of detail_v2, the region as an int, and coupon
 * membership for a POI id. Distance has no JSON key and is set by callers, but it is included in
 * the Parcel data. Both Parcel methods use a shared field order that differs from the declaration
 * order.
 */
package com.d2.tripnbuy.library.http.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShopData implements Parcelable {

    @JsonProperty("list")
    private String listImage;
    @JsonProperty("list2")
    private String listImage2;
    @JsonProperty("detail")
    private String detailUrl;
    @JsonProperty("detail_v2")
    private String detailUrl_v2;
    @JsonProperty("poi_id")
    private int poiId;
    @JsonProperty("grouping")
    private String group;
    @JsonProperty("grouping2")
    private String group_2;
    @JsonProperty("grouping3")
    private String group_3;
    @JsonProperty("latitude")
    private String latitude;
    @JsonProperty("longitude")
    private String longitude;
    @JsonProperty("poi_name")
    private String poiName;
    @JsonProperty("fixedtop")
    private int fixedTop;
    @JsonProperty("shop_brand")
    private String shopBrand;
    @JsonProperty("shop_title")
    private String shopTitle;
    @JsonProperty("poi_list")
    private String poiList;
    /**
     * Holds the JSON key regions2 as text; getRegion parses it into an int.
     */
    @JsonProperty("regions2")
    private String regions;

    /**
     * Has no JSON key; it is filled by setDistance and carried through the Parcel.
     */
    private double distance;

    public String getListImage() {
        return listImage;
    }

    public String getListImage2() {
        return listImage2;
    }

    /**
     * Returns the detail_v2 URL, which is the same value getShopId parses.
     */
    public String getDetailUrl() {
        return detailUrl_v2;
    }

    public int getPoiId() {
        return poiId;
    }

    public String getGroup() {
        return group;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public int getFixedTop() {
        return fixedTop;
    }

    public String getShopBrand() {
        return shopBrand;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getPoiList() {
        return poiList;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getGroup_2() {
        return group_2;
    }

    public String getGroup_3() {
        return group_3;
    }

    /**
     * Returns 0 when regions is null or empty; otherwise it parses the text, so "12" gives 12 and
     * non-numeric text throws NumberFormatException.
     */
    public int getRegion() {

        int region = 0;
        if(regions != null && !regions.isEmpty()){
            region = Integer.parseInt(regions);
        }

        return region;
    }

    /**
     * Takes the text after the last '/' in detail_v2, so "a/b/345" gives "345". When there is no
     * '/', lastIndexOf returns -1 and the whole string is returned; a trailing '/' gives "". A
     * null or empty URL gives "0".
     */
    public String getShopId() {

        String id = "0";

        if(detailUrl_v2 != null && !detailUrl_v2.isEmpty()){
            int firstIndex = detailUrl_v2.lastIndexOf("/") + 1;
            int lastIndex = detailUrl_v2.length();
            id = detailUrl_v2.substring(firstIndex, lastIndex);
        }

        return id;
    }

    /**
     * When poiList is non-empty, it is split on commas and each piece is compared exactly with id,
     * with no trimming, so "10, 20" does not match "20". Otherwise id is compared with poiId as
     * text, so with poiId 0 the id "0" matches. For example, poiList "10,20" and id "20" gives
     * true. The id must not be null, because id.equals is called on it.
     */
    public boolean isCoupon(String id){
        boolean isCoupon = false;
        if(poiList != null && !poiList.isEmpty()){
            String[] array = poiList.split(",");
            for(String poiId : array){
                if(id.equals(poiId)){
                    isCoupon = true;
                    break;
                }
            }
        }else if(id.equals(String.valueOf(poiId))){
            isCoupon = true;
        }

        return isCoupon;
    }

    public ShopData() {}

    /**
     * Follows the writeToParcel order exactly: distance sits between poiList and group_2, and
     * regions comes last.
     */
    public ShopData(Parcel input) {
        this.listImage         = input.readString();
        this.listImage2     = input.readString();
        this.detailUrl     = input.readString();
        this.detailUrl_v2     = input.readString();
        this.poiId         = input.readInt();
        this.group     = input.readString();
        this.latitude     = input.readString();
        this.longitude     = input.readString();
        this.poiName     = input.readString();
        this.fixedTop     = input.readInt();
        this.shopBrand     = input.readString();
        this.shopTitle     = input.readString();
        this.poiList     = input.readString();
        this.distance     = input.readDouble();
        this.group_2     = input.readString();
        this.group_3     = input.readString();
        this.regions     = input.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(listImage);
        dest.writeString(listImage2);
        dest.writeString(detailUrl);
        dest.writeString(detailUrl_v2);
        dest.writeInt(poiId);
        dest.writeString(group);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(poiName);
        dest.writeInt(fixedTop);
        dest.writeString(shopBrand);
        dest.writeString(shopTitle);
        dest.writeString(poiList);
        dest.writeDouble(distance);
        dest.writeString(group_2);
        dest.writeString(group_3);
        dest.writeString(regions);
    }

    /**
     * Android uses this to recreate instances and arrays from Parcel data.
     */
    public static final Parcelable.Creator<ShopData> CREATOR
            = new Parcelable.Creator<ShopData>() {
        @Override
        public ShopData createFromParcel(final Parcel in) {
            return new ShopData(in);
        }

        @Override
        public ShopData[] newArray(final int size) {
            return new ShopData[size];
        }
    };
}
