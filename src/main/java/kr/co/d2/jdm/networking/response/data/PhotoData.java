/*
 * Wraps a single photo string taken from the mphoto key and lets it pass between Android
 * components as a Parcelable.
 */
package kr.co.d2.jdm.networking.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 사진 데이터
 */
public class PhotoData implements Parcelable
{
    @JsonProperty("mphoto")
    private String photo;

    public String getPhoto()
    {
        return photo;
    }

    public PhotoData()
    {
    }
    /**
     * Reads back the one string that writeToParcel writes, so both must change together if a field
     * is added.
     */
    public PhotoData(Parcel src)
    {
        this();
        photo = src.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(photo);
    }


    /**
     * Rebuilds PhotoData objects, and arrays of them, from a Parcel, as Parcelable requires.
     */
    public static final Creator<PhotoData> CREATOR = new Creator<PhotoData>()
    {
        @Override
        public PhotoData createFromParcel(Parcel in)
        {
            return new PhotoData(in);
        }

        @Override
        public PhotoData[] newArray(int size)
        {
            return new PhotoData[size];
        }
    };
}
