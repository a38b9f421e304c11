/*
 * Stores favorite POI ids in the favorites table and reads them back. insertFavoritesToDB checks
 * for an existing row before inserting, so that path stores each id at most once.
 * refreshFavoritesList joins all stored ids into one comma-separated string. Each operation first
 * calls isDataBaseFavorites, and any database exception is printed rather than thrown.
 */
package com.d2.tripnbuy.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.d2.tripnbuy.library.util.D2Log;

class DataBaseForTripNBuyImpl {
  private final String TAG = DataBaseForTripNBuyImpl.class.getSimpleName();

  private DataBaseHelper mDBHelper = null;
  private SQLiteDatabase mSQLiteDatabase = null;
  private Context mContext = null;
  private DataBase mDataBase = DataBase.TRIPNBUY;
  
  public DataBaseForTripNBuyImpl(Context context) {
    mContext = context;

    mDBHelper = new DataBaseHelper(context, mDataBase);
    mSQLiteDatabase = mDBHelper.getReadableDatabase();
  }
  
  /**
   * Returns true only when this object was built for TRIPNBUY, the database whose helper creates
   * the favorites table.
   */
  private boolean isDataBaseFavorites() {
    boolean returnValue = false;
    if (mDataBase == DataBase.TRIPNBUY) {
      returnValue = true;
    }

    D2Log.i(TAG, "isDataBaseFavorites : " + returnValue);
    return returnValue;
  }
  
  public void insertFavoritesToDB(String seq) {
    if (!isFavoritesDuplicate(seq)) {
      insertFavoritesData(seq);
    }
  }
  
  /**
   * Returns true when any row has that poi_id and false on a query exception. For a database other
   * than TRIPNBUY it returns true, so insertFavoritesToDB inserts nothing.
   */
  public boolean isFavoritesDuplicate(String seq) {  
    Cursor cursor = null;
    boolean returnValue = false;

    try {
      if (isDataBaseFavorites()) {
        cursor =
            mSQLiteDatabase.rawQuery(
                "SELECT * FROM "+DBTable.FAVORITES_TABLE+" WHERE "+FavoritesColumn.POI_ID.getColumnName()+"=?",
                new String[] { seq });
        returnValue = cursor.moveToFirst();
      } else {
        D2Log.i(TAG, "invaild database");
        returnValue = true;
        return returnValue;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    
    D2Log.i(TAG, "isFavoritesDuplicate : " + returnValue);
    return returnValue;
  }


  private void insertFavoritesData(String seq) {
    try {
      if (isDataBaseFavorites()) {
        ContentValues cv = new ContentValues();
        cv.put(FavoritesColumn.POI_ID.getColumnName(), seq);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so its
        // result is checked here.
        if (mSQLiteDatabase.insert(DBTable.FAVORITES_TABLE, null, cv) != -1) {
          D2Log.i(TAG, "insertFavoritesData success!");
        } else {
          D2Log.i(TAG, "insertFavoritesData fail!");
        }
      } else {
        D2Log.i(TAG, "invaild database");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes every row with that poi_id, including duplicates added by a direct insert.
   */
  public void deleteFavoritesData(String seq) {
    try {
      if (isDataBaseFavorites()) {
        String whereClause = FavoritesColumn.POI_ID.getColumnName() + "=?";
        if (mSQLiteDatabase.delete(DBTable.FAVORITES_TABLE, whereClause, new String[] { seq }) != -1) {
          D2Log.i(TAG, "deleteFavoritesData success!");
        } else {
          D2Log.i(TAG, "deleteFavoritesData fail!");
        }
      } else {
        D2Log.i(TAG, "invaild database");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Joins the poi_id of every row with commas, e.g. rows 12 and 34 give "12,34". An empty table,
   * or a failure before the first row, gives "".
   */
  public String refreshFavoritesList() {
    Cursor cursor = null;
    String returnValue = "";

    try {
      if (isDataBaseFavorites()) {
        cursor =
            mSQLiteDatabase.rawQuery("SELECT * FROM "+DBTable.FAVORITES_TABLE, null);
        if (cursor != null) {
          for (int index = 0; index < cursor.getCount(); index++) {
            cursor.moveToPosition(index);
            // The column is read by the enum's ordinal, which works because POI_ID is the second
            // enum constant and also the second column in the create statement.
            String poiId = cursor.getString(FavoritesColumn.POI_ID.ordinal());
            if (index > 0 && index < cursor.getCount())
              returnValue += ",";
            returnValue += poiId;
          }
        }
      } else {
        D2Log.i(TAG, "invalid database");
        returnValue = "";
        return returnValue;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }

    D2Log.i(TAG, "refreshFavoritesList : " + returnValue);
    return returnValue;
  }
}
