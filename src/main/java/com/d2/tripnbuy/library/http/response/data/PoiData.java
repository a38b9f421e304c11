/*
 * Represents a point of interest with names, addresses and categories in several languages,
 * grouping strings, coordinates kept as text, distance, rating, budget, photo URLs and a shop id.
 * Instances come from Jackson, from a database Cursor that fills only a subset of fields, or from
 * a Parcel. The language getters select a localized field and fall back to the Chinese one.
 * Callers set isCoupon and can overwrite distance and shopId after loading.
 */
package com.d2.tripnbuy.library.http.response.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PoiData implements Parcelable {
    @JsonProperty("idx")
    private int poiId;
    @JsonProperty("name")
    private String nameCh;
    @JsonProperty("kname")
    private String nameKo;
    @JsonProperty("ename")
    private String nameEn;
    @JsonProperty("jname")
    private String nameJp;
    @JsonProperty("address")
    private String addressCh;
    @JsonProperty("kaddress")
    private String addressKo;
    @JsonProperty("eaddress")
    private String addressEn;
    @JsonProperty("jaddress")
    private String addressJp;
    /**
     * Stays null when the key is absent; getGroupping turns that null into "" on first read.
     */
    @JsonProperty("grouping")
    private String groupping;
    @JsonProperty("grouping2")
    private String groupping2;
    @JsonProperty("categories")
    private String categories;
    @JsonProperty("category")
    private String categoryCh;
    @JsonProperty("category_ko")
    private String categoryKo;
    @JsonProperty("category_en")
    private String categoryEn;
    @JsonProperty("regions")
    private String regions;
    @JsonProperty("city")
    private int city;
    @JsonProperty("latitude")
    private String latitude;
    @JsonProperty("longitude")
    private String longitude;
    /**
     * Stored unrounded; getDistance returns it rounded to a whole number.
     */
    @JsonProperty("distance")
    private double distance;
    @JsonProperty("rating")
    private float rating;
    @JsonProperty("budget")
    private float budget;
    @JsonProperty("photo_url")
    private String photoUrl;
    @JsonProperty("s_photo_url")
    private String sPhotoUrl;
    @JsonProperty("shop_id")
    private String shopId;

    /**
     * Has no JSON key; it is set by callers through setCoupon and included in the Parcel data.
     */
    private boolean isCoupon;

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    /**
     * The codes "ko", "en" and "jp" select a localized name, and every other code, including "ch"
     * and null, gives nameCh. A selected name that is null, empty or the text "null" also falls
     * back to nameCh. For example, lang "jp" with nameJp "null" returns nameCh.
     */
    public String getName(String lang) {
        String name = nameCh;
        if("ko".equals(lang))
            name = nameKo;
        else if("en".equals(lang))
            name = nameEn;
        else if("jp".equals(lang))
            name = nameJp;

        if("".equals(name) || name == null || "null".equals(name)){
            name = nameCh;
        }

        return name;
    }

    public String getNameKo() {
        return nameKo;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameCh() {
        return nameCh;
    }

    /**
     * Uses the same language selection and fallback rules as getName, but over the address fields.
     */
    public String getAddress(String lang){
        String address = addressCh;
        if("ko".equals(lang))
            address = addressKo;
        else if("en".equals(lang))
            address = addressEn;
        else if("jp".equals(lang))
            address = addressJp;

        if("".equals(address) || address == null || "null".equals(address)){
            address = addressCh;
        }

        return address;
    }

    public String getAddressCh() {
        return addressCh;
    }

    public String getAddressKo() {
        return addressKo;
    }

    public String getAddressEn() {
        return addressEn;
    }

    /**
     * Replaces null with "" and stores it, so a later writeToParcel writes "" where it would have
     * written null.
     */
    public String getGroupping() {
        if(groupping == null){
            groupping = "";
        }

        return groupping;
    }

    public String getGroupping2() {
        if(groupping2 == null){
            groupping2 = "";
        }

        return groupping2;
    }

    public String getCategories() {
        return categories;
    }

    /**
     * Only "ko" and "en" have their own category field, so "jp" or any other code returns
     * categoryCh.
     */
    public String getCategory(String lang){
        String category = categoryCh;
        if("ko".equals(lang))
            category = categoryKo;
        else if("en".equals(lang))
            category = categoryEn;

        if("".equals(category) || category == null || "null".equals(category)){
            category = categoryCh;
        }

        return category;
    }

    public String getCategoryCh() {
        return categoryCh;
    }

    public String getCategoryKo() {
        return categoryKo;
    }

    public String getCategoryEn() {
        return categoryEn;
    }

    public String getRegions() {
        return regions;
    }

    public int getCity() {
        return city;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Math.round(double) returns a long, which is then cast to int. For example, 12.5 gives 13 and
     * 12.49 gives 12; values beyond the int range lose their high bits in the cast.
     */
    public int getDistance() {
        return (int) Math.round(distance);
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public float getRating() {
        return rating;
    }

    public float getBudget() {
        return budget;
    }

    public String getsPhotoUrl() {
        return sPhotoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public boolean isCoupon() {
        return isCoupon;
    }

    public void setCoupon(boolean coupon) {
        isCoupon = coupon;
    }

    public PoiData() {}

    /**
     * Reads columns by name from the cursor's current row, so the caller must position the cursor
     * first. The id comes from column "id", not "idx". The category names, regions, rating,
     * budget, photos, shopId and distance keep their default values.
     */
    public PoiData(Cursor cursor) {

        String id = getString(cursor, "id");
        // A missing or empty id becomes 0; non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        this.poiId = (id != null && !id.isEmpty()) ? Integer.parseInt(id) : 0;
        nameCh  = getString(cursor, "name");
        nameKo  = getString(cursor, "kname");
        nameEn  = getString(cursor, "ename");
        nameJp  = getString(cursor, "jname");
        addressCh = getString(cursor, "address");
        addressKo = getString(cursor, "kaddress");
        addressEn = getString(cursor, "eaddress");
        addressJp = getString(cursor, "jaddress");
        groupping = getString(cursor, "grouping");
        groupping2 = getString(cursor, "grouping2");
        categories = getString(cursor, "categories");
        String city = getString(cursor, "city");
        // A missing city column gives 0; otherwise the text goes to Integer.parseInt, which throws
        // NumberFormatException on anything non-numeric.
        this.city = (city != null) ? Integer.parseInt(city) : 0;
        latitude  = getString(cursor, "latitude");
        longitude = getString(cursor, "longitude");

    }

    /**
     * getColumnIndex returns -1 for an unknown column, and this turns that case into null instead
     * of an exception.
     */
    private String getString(Cursor cursor, String col){
        int idx = cursor.getColumnIndex(col);
        if(idx >= 0){
            return cursor.getString(idx);
        }
        return null;
    }

    /**
     * Mirrors writeToParcel field by field; any change to order or type must be made on both
     * sides.
     */
    public PoiData(Parcel input) {
        this.poiId         = input.readInt();
        this.nameCh     = input.readString();
        this.nameKo     = input.readString();
        this.nameEn     = input.readString();
        this.nameJp     = input.readString();
        this.addressCh     = input.readString();
        this.addressKo     = input.readString();
        this.addressEn     = input.readString();
        this.addressJp     = input.readString();
        this.groupping     = input.readString();
        this.groupping2     = input.readString();
        this.categories      = input.readString();
        this.categoryCh      = input.readString();
        this.categoryKo      = input.readString();
        this.categoryEn      = input.readString();
        this.regions     = input.readString();
        this.city     = input.readInt();
        this.latitude     = input.readString();
        this.longitude     = input.readString();
        this.distance     = input.readDouble();
        this.rating     = input.readFloat();
        this.budget     = input.readFloat();
        this.photoUrl     = input.readString();
        this.sPhotoUrl     = input.readString();
        // The boolean travels as a one-element array, and the array passed to readBooleanArray
        // must have the same length as the written one.
        boolean[] couponArray = new boolean[1];
        input.readBooleanArray(couponArray);
        this.isCoupon          = couponArray[0];
        this.shopId            = input.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(poiId);
        dest.writeString(nameCh);
        dest.writeString(nameKo);
        dest.writeString(nameEn);
        dest.writeString(nameJp);
        dest.writeString(addressCh);
        dest.writeString(addressKo);
        dest.writeString(addressEn);
        dest.writeString(addressJp);
        dest.writeString(groupping);
        dest.writeString(groupping2);
        dest.writeString(categories);
        dest.writeString(categoryCh);
        dest.writeString(categoryKo);
        dest.writeString(categoryEn);
        dest.writeString(regions);
        dest.writeInt(city);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeDouble(distance);
        dest.writeFloat(rating);
        dest.writeFloat(budget);
        dest.writeString(photoUrl);
        dest.writeString(sPhotoUrl);
        // Written as a one-element array to match the read in the Parcel constructor.
        dest.writeBooleanArray(new boolean[]{isCoupon});
        dest.writeString(shopId);
    }

    /**
     * Android uses this to recreate instances and arrays from Parcel data.
     */
    public static final Parcelable.Creator<PoiData> CREATOR
            = new Parcelable.Creator<PoiData>() {
        @Override
        public PoiData createFromParcel(Parcel in) {
            return new PoiData(in);
        }

        @Override
        public PoiData[] newArray(int size) {
            return new PoiData[size];
        }
    };
}
