/*
 * Represents one content entry, with photos, a link and link target, a date, view and like counts,
 * an author name, a title, body text and a thumbnail path. Jackson fills it from JSON, and it
 * travels between components as a Parcelable. A Drawable can be attached after loading, but it is
 * not part of the Parcel data. The Parcel order differs from the field declaration order, so both
 * Parcel methods must be changed together.
 */
package com.d2.tripnbuy.library.http.response.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MainData implements Parcelable {
    @JsonProperty("idx")
    private int id;
    @JsonProperty("mphoto")
    private String mphoto;
    @JsonProperty("sphoto")
    private String sphoto;
    @JsonProperty("curation_type")
    private String curationType;
    @JsonProperty("link_target")
    private String linkTarget;
    @JsonProperty("link")
    private String link;
    @JsonProperty("date")
    private String date;
    @JsonProperty("views")
    private int views;
    @JsonProperty("likes")
    private int likes;
    @JsonProperty("user_name")
    private String userName;
    @JsonProperty("title")
    private String title;
    @JsonProperty("contents")
    private String contents;
    @JsonProperty("tphoto")
    private String tphoto;


    /**
     * Not written to the Parcel, so a copy rebuilt through CREATOR has img set to null.
     */
    private Drawable img;
    public int getId() {
        return id;
    }
    public String getMphoto() {
        return mphoto;
    }
    public String getSphoto() {
        return sphoto;
    }
    public String getCurationType() {
        return curationType;
    }
    public String getLinkTarget() {
        return linkTarget;
    }
    public String getDate() { return date; }
    public int getViews() {
        return views;
    }
    public int getLikes() {
        return likes;
    }
    public String getUserName() {
        return userName;
    }
    public String getLink() {
        return link;
    }
    public String getTphoto() {
        return tphoto;
    }
    public String getTitle() {
        return title;
    }
    public String getContents() {
        return contents;
    }

    public Drawable getImg() {
        return img;
    }

    public void setImg(Drawable img) {
        this.img = img;
    }

    public MainData() {}

    /**
     * The order here is the Parcel layout and must match writeToParcel: date comes between
     * linkTarget and views, and link comes after userName rather than after linkTarget. Changing
     * only one side shifts every later field.
     */
    public MainData(Parcel input) {
        this.id         = input.readInt();
        this.mphoto     = input.readString();
        this.sphoto     = input.readString();
        this.curationType     = input.readString();
        this.linkTarget     = input.readString();
        this.date = input.readString();
        this.views      = input.readInt();
        this.likes      = input.readInt();
        this.userName      = input.readString();
        this.link     = input.readString();
        this.tphoto     = input.readString();
        this.title     = input.readString();
        this.contents     = input.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(mphoto);
        dest.writeString(sphoto);
        dest.writeString(curationType);
        dest.writeString(linkTarget);
        dest.writeString(date);
        dest.writeInt(views);
        dest.writeInt(likes);
        dest.writeString(userName);
        dest.writeString(link);
        dest.writeString(tphoto);
        dest.writeString(title);
        dest.writeString(contents);
    }

    /**
     * Android uses this to recreate instances and arrays from Parcel data.
     */
    public static final Parcelable.Creator<MainData> CREATOR
            = new Parcelable.Creator<MainData>() {
        @Override
        public MainData createFromParcel(Parcel in) {
            return new MainData(in);
        }

        @Override
        public MainData[] newArray(int size) {
            return new MainData[size];
        }
    };
}
