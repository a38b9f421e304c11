/*
 * Holds the ip, country and geodata fields of a reply. It also offers a lookup that turns
 * coordinates into a country code through the Android Geocoder.
 */
package kr.co.d2.jdm.networking.response;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class IpResponse
{
    @JsonProperty("ip")
    private String ip;
    @JsonProperty("country")
    private String country;
    @JsonProperty("geodata")
    private String geodata;

    public String getIp()
    {
        return ip;
    }

    public String getCountry()
    {
        return country;
    }

    public String getGeodata()
    {
        return geodata;
    }

    public String getAddress(Context context, double lati, double longi)
    {
        try
        {
            Geocoder geoCoder = new Geocoder(context);
            // Asks for up to 5 matches, but only the first match's country code is used.
            List<Address> addresses = geoCoder.getFromLocation(lati, longi, 5);
            if (addresses.size() > 0)
            {
                return addresses.get(0).getCountryCode();
            }
        }
        catch (Exception e)
        {
            // Any lookup exception is printed and falls through to return null, so callers must
            // handle null both for a failure and for no match.
            e.printStackTrace();
        }

        return null;
    }
}
