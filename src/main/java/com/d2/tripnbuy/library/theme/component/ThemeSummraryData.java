/*
 * Parcelable value holding one theme page's title, URL, tour POI, image and marker resource ids
 * and a selected flag, so it can travel in Intents or Bundles. writeToParcel and the Parcel
 * constructor read and write fields in the same order: three ints, title and url, the selected
 * flag as an int, then the PoiData.
 */
package com.d2.tripnbuy.library.theme.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.d2.tripnbuy.library.http.response.data.PoiData;

public class ThemeSummraryData implements Parcelable {
    
    private int imageResId;
    private int markerOnResId;
    private int markerOffResId;
    private String title;
    private String url;
    private PoiData tour;
    /**
     * Set through setSelected and read through isSelected; it is also carried through parceling.
     */
    private boolean isSelected;
    
    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PoiData getTour() {
        return tour;
    }

    public void setTour(PoiData tour) {
        this.tour = tour;
    }

    public int getMarkerOnResId() {
        return markerOnResId;
    }

    public void setMarkerOnResId(int markerOnResId) {
        this.markerOnResId = markerOnResId;
    }

    public int getMarkerOffResId() {
        return markerOffResId;
    }

    public void setMarkerOffResId(int markerOffResId) {
        this.markerOffResId = markerOffResId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public ThemeSummraryData() {
        super();
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    public ThemeSummraryData(Parcel parcel) {
        imageResId = parcel.readInt();
        markerOnResId = parcel.readInt();
        markerOffResId = parcel.readInt();
        title = parcel.readString();
        url = parcel.readString();
        // Only 1 reads back as true, matching the 1/0 encoding in writeToParcel.
        isSelected = parcel.readInt() == 1;
        // PoiData's class loader lets the nested Parcelable be recreated; a null tour is written
        // and read back as null.
        tour = parcel.readParcelable(PoiData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are included in the parceled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageResId);
        dest.writeInt(markerOnResId);
        dest.writeInt(markerOffResId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeParcelable(tour, flags);
    }
    
    /**
     * The Parcelable framework uses this creator to rebuild instances and arrays, delegating to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<ThemeSummraryData> CREATOR = new Parcelable.Creator<ThemeSummraryData>() {
        
        @Override
        public ThemeSummraryData createFromParcel(Parcel parcel) {
            return new ThemeSummraryData(parcel);            
        }
        
        @Override
        public ThemeSummraryData[] newArray(int size) {
            return new ThemeSummraryData[size];
        }
    };
}
