/*
 * Holds one banner from a reply and can pass between Android components as a Parcelable. Some
 * getters fill a blank field from a fallback field and store the result, so what they return can
 * differ from the raw reply. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package kr.co.d2.jdm.networking.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BannerData implements Parcelable
{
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

    public int getId()
    {
        // A zero banner_idx falls back to idx, and the result is stored: banner_idx 0 with idx 7
        // returns 7 from then on, and writeToParcel then writes 7 as id.
        if(id == 0)
        {
            id = idx;
        }

        return id;
    }
    public String getBannerImage()
    {
        return bannerImage;
    }
    public String getLink()
    {
        // A null or empty link is replaced by detail_v5 and stored, so after this call
        // writeToParcel writes the filled value.
        if(link == null || link.isEmpty())
        {
            link = detail_v5;
        }

        return link;
    }
    public String getDetail_v6()
    {
        return detail_v6;
    }
    public int getPoiId()
    {
        return poiId;
    }
    public String getType()
    {
        return type;
    }
    public String getUpdateDate()
    {
        return updateDate;
    }
    public String getDownloadUrl()
    {
        return downloadUrl;
    }
    public boolean isOn()
    {
        // An onoff of 0 counts as on; any other number, such as 1, counts as off.
        return onOff == 0;
    }
    public int getPosition()
    {
        return position;
    }
    public String getPositionDesc()
    {
        return positionDesc;
    }

    public BannerData()
    {
    }
    public BannerData(Parcel src)
    {
        // Reads must match writeToParcel in type and order. A new field has to be added at the
        // same position in both, or later fields are read from the wrong place.
        id = src.readInt();
        idx = src.readInt();
        bannerImage = src.readString();
        link = src.readString();
        detail_v5 = src.readString();
        detail_v6 = src.readString();
        poiId = src.readInt();
        type = src.readString();
        updateDate = src.readString();
        downloadUrl = src.readString();
        onOff = src.readInt();
        position = src.readInt();
        positionDesc = src.readString();
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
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
     * Lets Android rebuild BannerData objects, and arrays of them, from a Parcel, as Parcelable
     * requires.
     */
    public static final Creator<BannerData> CREATOR = new Creator<BannerData>()
    {
        @Override
        public BannerData createFromParcel(Parcel in)
        {
            return new BannerData(in);
        }

        @Override
        public BannerData[] newArray(int size)
        {
            return new BannerData[size];
        }
    };
}
