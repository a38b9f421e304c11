/*
 * Opens one of the DataBase files at its configured version. When the favorites file is first
 * created, it creates the favorites table; the jitong file gets no tables here. onUpgrade is
 * empty, so a version change alters no schema.
 */
package com.d2.tripnbuy.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.d2.tripnbuy.library.util.D2Log;

class DataBaseHelper extends SQLiteOpenHelper {
  private final String TAG = DataBaseHelper.class.getSimpleName();

  private DataBase mDataBase = DataBase.JITOING;

  /**
   * The statement uses "if not exists", so running it on a file that already has the table does
   * nothing.
   */
  private final String favoritesTable = "create table if not exists "+ DBTable.FAVORITES_TABLE 
	      + "("+FavoritesColumn.FIELD_PKEY.getColumnName()+" integer primary key autoincrement,"
	      +FavoritesColumn.POI_ID.getColumnName()+" text);";

  
  public DataBaseHelper(Context context, DataBase dataBase) {
    super(context, dataBase.getName(), null, dataBase.getVersion(context));
    D2Log.i(TAG, "name : " + dataBase.getName() + ", version : " + dataBase.getVersion(context));
    
    // This field is set after super because onCreate reads it and runs only later, when a database
    // handle is first requested.
    mDataBase = dataBase;
  }
  
  @Override
  public void onCreate(SQLiteDatabase db) {
    
    switch(mDataBase) {
      case JITOING:
        break;
      case TRIPNBUY:
        db.execSQL(favoritesTable);
        break;
    }
    
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

}
