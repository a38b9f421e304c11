/*
 * Holds one subway station entry that Jackson fills from JSON keys such as korean, english, lati
 * and switchline, and carries it between Android components as a Parcelable. Names come in four
 * languages, and getName picks one of them with a fallback to the traditional Chinese name.
 * Distance is stored as a double but read back rounded to a whole number. The Parcel constructor
 * and writeToParcel must handle fields in the same order, because a Parcel stores values without
 * field names.
 */
package com.d2.tripnbuy.library.http.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SubWayData implements Parcelable {

	@JsonProperty("korean")
	private String nameKo;

	@JsonProperty("tradechinese")
	private String nameCh;

	@JsonProperty("english")
	private String nameEn;

	@JsonProperty("japanese")
	private String nameJp;

	@JsonProperty("id")
	private String id;

	@JsonProperty("code")
	private String code;

    @JsonProperty("lati")
    private String latitude;

    @JsonProperty("longi")
    private String longitude;

    @JsonProperty("switchline")
    private String switchLine;

    @JsonProperty("switchline_img")
    private ArrayList<String> switchLineImages = new ArrayList<>();

    @JsonProperty("frcode")
    private String frcode;

    @JsonProperty("distance")
    private double distance;
	
	@JsonProperty("line_img")
    private String lineImage;



	/**
	 * Picks the name for a language code: ko, en and jp choose the Korean, English and Japanese
	 * names, and any other code (null included) chooses nameCh. An empty, null or literal "null"
	 * choice also falls back to nameCh, so lang "jp" with nameJp set to "null" returns nameCh.
	 */
	public String getName(String lang) {
		String result = nameCh;

		if ("ko".equals(lang)) {
			result = nameKo;
		} else if ("en".equals(lang)) {
			result = nameEn;
		} else if ("jp".equals(lang)) {
			result = nameJp;
		}

		if ("".equals(result) || result == null || "null".equals(result)) {
			result = nameCh;
		}

		return result;
	}

    public String getNameKo() {
        return nameKo;
    }

    public String getNameCh() {
        return nameCh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameJp() {
        return nameJp;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getLatitude() {
        return latitude;
    }

    public ArrayList<String> getSwitchLineImages() {
        return switchLineImages;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSwitchLine() {
        return switchLine;
    }

    public String getFrcode() {
        return frcode;
    }

    /**
     * Rounds half up before narrowing to int, so 1234.5 gives 1235 and 1234.4 gives 1234.
     */
    public int getDistance() {
        return (int)Math.round(distance);
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getLineImage() {
        return this.lineImage;
    }

    public SubWayData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    public SubWayData(Parcel in) {
        this();

        nameKo = in.readString();
        nameCh = in.readString();
        nameEn = in.readString();
        nameJp = in.readString();

        id = in.readString();

        code = in.readString();

        latitude = in.readString();
        longitude = in.readString();
        switchLine = in.readString();
        // Fills the list created at field initialization instead of replacing it.
        in.readStringList(switchLineImages);

        frcode = in.readString();

        distance = in.readDouble();

        lineImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameKo);
        dest.writeString(nameCh);
        dest.writeString(nameEn);
        dest.writeString(nameJp);

        dest.writeString(id);

        dest.writeString(code);

        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(switchLine);
        dest.writeStringList(switchLineImages);
        dest.writeString(frcode);

        dest.writeDouble(distance);
        dest.writeString(lineImage);

    }

    /**
     * Lets Android rebuild SubWayData instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<SubWayData> CREATOR = new Creator<SubWayData>() {
        public SubWayData createFromParcel(Parcel in) {
            return new SubWayData(in);
        }

        public SubWayData[] newArray(int size) {
            return new SubWayData[size];
        }
    };
}
