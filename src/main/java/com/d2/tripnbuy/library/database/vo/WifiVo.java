package com.d2.tripnbuy.library.database.vo;

import android.database.Cursor;

import com.d2.tripnbuy.library.util.Util;

import java.io.Serializable;

/**
 * One row of table wifi in the bundled database. Columns read by name:
 *   id       INTEGER  row id (getId, sent as wifiidx)
 *   name     TEXT     name in Chinese
 *   kname    TEXT     name in Korean
 *   ssid     TEXT     encrypted
 *   wifi_pw  TEXT     encrypted; the plain value is "-" or "" when there is no password
 *   type     TEXT     kind of hotspot, shown as is
 *   addr     TEXT     address
 *   lati     TEXT     encrypted; plain value is the decimal latitude
 *   longi    TEXT     encrypted; plain value is the decimal longitude
 *   s_lati   REAL     plain latitude, only for the nearby query in DataBaseForJitongImpl
 *   s_longi  REAL     plain longitude, likewise
 * An encrypted column holds the Base64 text of the column value (UTF-8) encrypted by
 * CryptoService, as Util.getDBDataFromAES reads it. Until toDataDecrypt() runs, ssid, wifiPw,
 * lati and longi hold that text. The distance is not a column; the loaders set it in metres.
 */
public class WifiVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String kName;
    private String ssid;
    private String wifiPw;
    private String type;
    private String addr;
    private String lati;
    private String longi;

    private int distance;
    private boolean isDecrypted = false;

    /**
     * Columns missing from the cursor read as null.
     */
    public WifiVo(Cursor cursor) {
        id = getString(cursor, "id");
        name = getString(cursor, "name");
        kName = getString(cursor, "kname");
        ssid = getString(cursor, "ssid");
        wifiPw = getString(cursor, "wifi_pw");
        type = getString(cursor, "type");
        addr = getString(cursor, "addr");
        lati = getString(cursor, "lati");
        longi = getString(cursor, "longi");
    }

    private String getString(Cursor cursor, String col) {
        int idx = cursor.getColumnIndex(col);
        if (idx >= 0) {
            return cursor.getString(idx);
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getkName() {
        return kName;
    }

    public String getSsid() {
        return ssid;
    }

    public String getWifiPw() {
        return wifiPw;
    }

    public String getType() {
        return type;
    }

    public String getAddr() {
        return addr;
    }

    public String getLati() {
        return lati;
    }

    public String getLongi() {
        return longi;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean getIsDecrypted() {
        return isDecrypted;
    }

    /**
     * Replaces the encrypted fields with their plain text and sets the flag. Callers check
     * getIsDecrypted() first, so this runs at most once per row. A value that fails to decrypt
     * becomes null.
     */
    public void toDataDecrypt() {
        ssid = Util.getDBDataFromAES(ssid);
        wifiPw = Util.getDBDataFromAES(wifiPw);
        lati = Util.getDBDataFromAES(lati);
        longi = Util.getDBDataFromAES(longi);
        isDecrypted = true;
    }
}
