/*
 * Gives the app one shared entry point to the favorites database. The first getInstance call opens
 * it, and every method forwards to DataBaseForTripNBuyImpl.
 */
package com.d2.tripnbuy.library.database;

import android.content.Context;

public class DataBaseForTripNBuy {
  private static volatile DataBaseForTripNBuy instance = null;
  private DataBaseForTripNBuyImpl mDataBaseForTripNBuyImpl = null;

  private DataBaseForTripNBuy(Context context) {
    mDataBaseForTripNBuyImpl = new DataBaseForTripNBuyImpl(context);
  }

  /**
   * Only the Context of the first call is kept; the volatile field and the second null check under
   * the lock stop two threads from each building an instance.
   */
  public static DataBaseForTripNBuy getInstance(Context context) {
    if (instance == null) {
      synchronized (DataBaseForTripNBuy.class) {
        if (instance == null) {
          instance = new DataBaseForTripNBuy(context);
        }
      }
    }
    return instance;
  }

  public boolean isFavoritesDuplicate(String seq) {
    return mDataBaseForTripNBuyImpl.isFavoritesDuplicate(seq);
  }


  public void insertFavoritesToDB(String seq) {
    mDataBaseForTripNBuyImpl.insertFavoritesToDB(seq);
  }

  public void deleteFavoritesData(String seq) {
    mDataBaseForTripNBuyImpl.deleteFavoritesData(seq);
  }

  public String refreshFavoritesList() {
    return mDataBaseForTripNBuyImpl.refreshFavoritesList();
  }

}
