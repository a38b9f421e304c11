/*
 * Runs SQL queries against the jitong database and turns each result row into a WifiVo or a
 * PoiData. The constructor opens the database once, and every query uses that same handle. Each
 * query closes its cursor in a finally block and prints any exception without rethrowing it, so a
 * caller gets the rows read before a failure: a possibly empty list, or null for the single-row
 * lookup.
 */
package com.d2.tripnbuy.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.d2.tripnbuy.library.base.component.App;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;

import java.util.ArrayList;
import java.util.List;

class DataBaseForJitongImpl {
  private final String TAG = DataBaseForJitongImpl.class.getSimpleName();

  private DataBaseHelper mDBHelper = null;
  private SQLiteDatabase mSQLiteDatabase = null;
  private Context mContext = null;
  private DataBase mDataBase = DataBase.JITOING;
  
  /**
   * The readable handle is opened here, so building this object touches the file and runs the
   * helper's onCreate if the file is new.
   */
  public DataBaseForJitongImpl(Context context) {
    mContext = context;

    mDBHelper = new DataBaseHelper(context, mDataBase);
    mSQLiteDatabase = mDBHelper.getReadableDatabase();
  }

  private boolean isDataBaseJitong() {
    boolean returnValue = false;
    if (mDataBase == DataBase.JITOING) {
      returnValue = true;
    }

    D2Log.i(TAG, "isDataBaseJitong : " + returnValue);
    return returnValue;
  }

  /**
   * Status 1 selects up to 100 hotspots whose latitude and longitude each lie within 10 of the
   * given point, nearest by latitude first, then by longitude. Status 2 takes the first 100 rows
   * without any filter.
   */
  public List<WifiVo> getWifiData(String latitude, String longitude, int status) {
    String sql = null;
    String[] selectionArgs = null;
    List<WifiVo> returnValue = null;
    
    if (status == 1) {
      D2Log.d("DbAdater", "자기위치기준 쿼리");
      sql = "select * , abs(s_lati - ?) as a , abs(s_longi - ?) as b from wifi where abs(s_lati - ?) < 10"
          + " and abs(s_longi - ?) < 10 order by a asc  ,b asc  limit 100";
      // Four arguments are needed because the placeholders are bound in order: two for the
      // computed a and b columns, then two for the where clause.
      selectionArgs = new String[] { latitude, longitude, latitude, longitude };
    } else if (status == 2) {
      D2Log.d("DbAdater", "type=2 전체쿼리");
      sql = "SELECT * FROM wifi limit 100";
    }

    Cursor cursor = null;
    WifiVo wifiVo = null;
    returnValue = new ArrayList<WifiVo>();

    try {
      cursor = mSQLiteDatabase.rawQuery(sql, selectionArgs);
      while (cursor.moveToNext()) {
        wifiVo = new WifiVo(cursor);
        returnValue.add(wifiVo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }

    return returnValue;
  }
  
  /**
   * If several rows share the id, the loop keeps the last one read; if no row matches, the result
   * is null.
   */
  public PoiData getPoiDataWithSeq(String seq) {
    Cursor cursor = null;
    PoiData returnValue = null;
    
    try {
      cursor = mSQLiteDatabase.rawQuery("SELECT * FROM poi_g where id = ?", new String[] { seq });
      
      while (cursor.moveToNext()) {
        returnValue = new PoiData(cursor);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    
    return returnValue;
  }

  public List<PoiData> getPoiData(String addFilter) {
    String sql = null;
    PoiData poiData = null;

	// The category column depends on the running app: grouping3 for the Jeju app and grouping2 for
	// any other.
	App app = Util.getCurrentApp(mContext);
	String userType = "grouping2";
	if( app == App.TRIP_N_BUY_JEJU){
		userType = "grouping3";
	}
    
    // Known category names are matched without regard to case, e.g. "food" gives SELECT * FROM
    // poi_g where grouping2 ='food'. ALL and THEME both return every row.
    if (addFilter.equalsIgnoreCase("ALL") || addFilter.equalsIgnoreCase("THEME")) {
      sql = "SELECT * FROM poi_g";
    } else if (addFilter.equalsIgnoreCase("SHOPPING")) {
      sql = "SELECT * FROM poi_g where "+userType+" ='shopping'";
    } else if (addFilter.equalsIgnoreCase("FOOD")) {
      sql = "SELECT * FROM poi_g where "+userType+" ='food'";
    } else if (addFilter.equalsIgnoreCase("CAFE")) {
      sql = "SELECT * FROM poi_g where "+userType+" ='cafe'";
    } else if (addFilter.equalsIgnoreCase("HOTEL")) {
      sql = "SELECT * FROM poi_g where "+userType+" ='hotel'";
    } else if (addFilter.equalsIgnoreCase("BEAUTY")) {
      sql = "SELECT * FROM poi_g where "+userType+" ='beauty'";
    } else if (addFilter.equalsIgnoreCase("VISA")) {
      sql = "SELECT * FROM poi_g where "+userType+" ='visa'";
    } else if (addFilter.equalsIgnoreCase("SIGHTSEEING")) {
      sql = "SELECT * FROM poi_g where "+userType+" ='sightseeing'";
    } else if (addFilter.equalsIgnoreCase("ENTERTAINMENT")){
      sql = "SELECT * FROM poi_g where "+userType+" ='entertainment'";
    } else {
      // Any other value becomes the where clause itself, so the caller must pass a complete
      // condition such as "id = 5".
      sql = "SELECT * FROM poi_g where "+addFilter;
    }

    Cursor cursor = null;
    List<PoiData> returnValue = new ArrayList<PoiData>();

    D2Log.i(TAG, "sql : " + sql);

    try {
      cursor = mSQLiteDatabase.rawQuery(sql, null);
      while (cursor.moveToNext()) {
        poiData = new PoiData(cursor);
        returnValue.add(poiData);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }

    return returnValue;
  }

  public List<PoiData> getPoiSearchData(String sKeyword) {
    Cursor cursor = null;
    PoiData poiData = null;
    List<PoiData> returnValue = new ArrayList<PoiData>();

    // Spaces are removed from the keyword and, inside the query, from each name column, so "Seoul
    // Tower" matches a stored "SeoulTower". A null keyword becomes the pattern "%%", which matches
    // every row that has at least one non-null name column.
    sKeyword = ((null == sKeyword) ? "" : sKeyword.replace(" ", ""));
    String pattern = "%" + sKeyword + "%";

    try {
      // The same pattern is bound to all four name columns, and SQLite's LIKE ignores case for
      // ASCII letters.
      cursor =
          mSQLiteDatabase.rawQuery("select * from poi_g where (replace(name, ' ', '') like ?"
              + " or replace(kname, ' ', '') like ?"
              + " or replace(ename, ' ', '') like ?"
              + " or replace(jname, ' ', '') like ?)",
              new String[] { pattern, pattern, pattern, pattern });

      while (cursor.moveToNext()) {
        poiData = new PoiData(cursor);
        returnValue.add(poiData);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }

    return returnValue;
  }

  /**
   * Runs the same search as above, with country appended after AND, so it must be a complete SQL
   * expression.
   */
  public List<PoiData> getPoiSearchData(String sKeyword, String country) {
    Cursor cursor = null;
    PoiData poiData = null;
    List<PoiData> returnValue = new ArrayList<PoiData>();

    sKeyword = ((null == sKeyword) ? "" : sKeyword.replace(" ", ""));
    String pattern = "%" + sKeyword + "%";

    try {
      cursor =
          mSQLiteDatabase.rawQuery("select * from poi_g where (replace(name, ' ', '') like ?"
              + " or replace(kname, ' ', '') like ?"
              + " or replace(ename, ' ', '') like ?"
              + " or replace(jname, ' ', '') like ?) and " + country,
              new String[] { pattern, pattern, pattern, pattern });

      while (cursor.moveToNext()) {
        poiData = new PoiData(cursor);
        returnValue.add(poiData);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }

    return returnValue;
  }
}
