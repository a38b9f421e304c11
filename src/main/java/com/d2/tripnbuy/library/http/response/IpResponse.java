/*
 * Carries the ip, country and geodata strings of the IP reply, and separately asks Android's
 * Geocoder for the country code at given coordinates.
 */
package com.d2.tripnbuy.library.http.response;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class IpResponse {
    @JsonProperty("ip")
    private String ip;

    @JsonProperty("country")
    private String country;

    @JsonProperty("geodata")
    private String geodata;

    public String getIp() {
        return ip;
    }

    public String getCountry() {
        return country;
    }

    public String getGeodata() {
        return geodata;
    }

    /**
     * Takes the first of up to five Geocoder results and returns its country code. No result, or
     * any exception such as an I/O failure, yields null. Geocoder.getFromLocation is synchronous,
     * so this call blocks until it answers.
     */
    public String getAddress(Context context, double lati, double longi) {
        try {
            Geocoder geoCoder = new Geocoder(context);
            List<Address> addresses = geoCoder.getFromLocation(lati, longi, 5);
            if (addresses.size() > 0) {
                return addresses.get(0).getCountryCode();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
