/*
 * Holds one banner record filled by Jackson from the JSON keys named in the annotations, and
 * carries it between Android components as a Parcelable. The getters for id and link fall back to
 * another field when the primary one is empty, and they store that fallback back into the field,
 * so the first call changes the object's state. The Parcel constructor and writeToParcel must use
 * the same field order and types.
 */
package com.d2.tripnbuy.library.http.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BannerData implements Parcelable {
    @JsonProperty("banner_idx")
    private int id;
    @JsonProperty("idx")
    private int idx;
    @JsonProperty("banner_img")
    private String bannerImage;
    @JsonProperty("link")
    private String link;
    @JsonProperty("detail_v5")
    private String detail_v5;
    @JsonProperty("detail_v6")
    private String detail_v6;
    @JsonProperty("poi_id")
    private int poiId;
    @JsonProperty("banner_type")
    private String type;
    @JsonProperty("update_date")
    private String updateDate;
    @JsonProperty("download_url")
    private String downloadUrl;
    @JsonProperty("onoff")
    private int onOff;
    @JsonProperty("position")
    private int position;
    @JsonProperty("position_desc")
    private String positionDesc;

    /**
     * When banner_idx was zero or absent, the value of idx is used and cached in id. For example,
     * with id 0 and idx 7 this returns 7, id becomes 7, and a later writeToParcel writes 7 for
     * both.
     */
    public int getId() {
        if(id == 0){
            id = idx;
        }
        return id;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    /**
     * A null or empty link is replaced by detail_v5 and kept, so the result can still be null when
     * detail_v5 is also unset.
     */
    public String getLink() {
        if(link == null || link.isEmpty()){
            link = detail_v5;
        }
        return link;
    }

    public String getDetail_v6() {
        return detail_v6;
    }

    public int getPoiId() {
        return poiId;
    }

    public String getType() {
        return type;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The flag is inverted relative to its name: an onoff of 0 means on, and any other value, such
     * as 1, gives false.
     */
    public boolean isOn() {
        return onOff == 0;
    }

    public int getPosition() {
        return position;
    }

    public String getPositionDesc() {
        return positionDesc;
    }

    public BannerData() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering only one side shifts
     * every later value into the wrong field.
     */
    public BannerData(Parcel input) {
        this.id         = input.readInt();
        this.idx         = input.readInt();
        this.bannerImage     = input.readString();
        this.link  = input.readString();
        this.detail_v5     = input.readString();
        this.detail_v6     = input.readString();
        this.poiId     = input.readInt();
        this.type      = input.readString();
        this.updateDate      = input.readString();
        this.downloadUrl      = input.readString();
        this.onOff     = input.readInt();
        this.position     = input.readInt();
        this.positionDesc      = input.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(idx);
        dest.writeString(bannerImage);
        dest.writeString(link);
        dest.writeString(detail_v5);
        dest.writeString(detail_v6);
        dest.writeInt(poiId);
        dest.writeString(type);
        dest.writeString(updateDate);
        dest.writeString(downloadUrl);
        dest.writeInt(onOff);
        dest.writeInt(position);
        dest.writeString(positionDesc);
    }

    /**
     * Android uses this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<BannerData> CREATOR
            = new Parcelable.Creator<BannerData>() {
        @Override
        public BannerData createFromParcel(Parcel in) {
            return new BannerData(in);
        }

        @Override
        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }
    };
}
