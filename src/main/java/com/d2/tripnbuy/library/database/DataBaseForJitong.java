/*
 * Gives the app one shared entry point to the jitong database. The first getInstance call builds
 * the instance, which opens the database once through DataBaseForJitongImpl. Each query method
 * forwards its arguments unchanged to that implementation and returns its Wi-Fi or POI results.
 */
package com.d2.tripnbuy.library.database;

import android.content.Context;
import android.database.Cursor;

import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.http.response.data.PoiData;

import java.util.List;

public class DataBaseForJitong {
  private final String TAG = DataBaseForJitong.class.getSimpleName();

  private static volatile DataBaseForJitong instance = null;
  private DataBaseForJitongImpl mDataBaseForJitongImpl = null;
  
  private DataBaseForJitong(Context context) {
    mDataBaseForJitongImpl = new DataBaseForJitongImpl(context);
  }

  /**
   * Double-checked locking on the volatile field means only one instance is built, even if the
   * first calls arrive concurrently. Only the Context from that first call is kept, so the Context
   * passed to any later call is ignored.
   */
  public static DataBaseForJitong getInstance(Context context) {
    if (instance == null) {
      synchronized (DataBaseForJitong.class) {
        if (instance == null) {
          instance = new DataBaseForJitong(context);
        }
      }
    }
    return instance;
  }
  
  /**
   * Returns null when the cursor has no column with that name, instead of calling getString with
   * index -1.
   */
  public static String getString(Cursor cursor, String column) {
    String returnValue = null;

    int columnIndex = cursor.getColumnIndex(column);
    if (columnIndex >= 0) {
      returnValue = cursor.getString(columnIndex);
    }

    return returnValue;
  }

  public List<WifiVo> getWifiData(String latitude, String longitude, int status) {
    return mDataBaseForJitongImpl.getWifiData(latitude, longitude, status);
  }
  
  public PoiData getPoiDataWithSeq( String id ) {
    return mDataBaseForJitongImpl.getPoiDataWithSeq(id);
  }
  
  public List<PoiData> getPoiData(String where) {
    return mDataBaseForJitongImpl.getPoiData(where);
  }
  
  public List<PoiData> getPoiSearchData(String sKeyword) {
    return mDataBaseForJitongImpl.getPoiSearchData(sKeyword);
  }
  
  public List<PoiData> getPoiSearchData(String sKeyword, String country) {
    return mDataBaseForJitongImpl.getPoiSearchData(sKeyword, country);
  }
  
}
