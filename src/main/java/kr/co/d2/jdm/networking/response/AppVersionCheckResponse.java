/*
 * Maps the result field of a version check reply onto a VersionInfoData.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.d2.tripnbuy.library.http.response.data.VersionInfoData;

/**
 * 버전 체크 통신 시 결과 파싱 클래스
 */
public class AppVersionCheckResponse
{
    @JsonProperty("result")
    private VersionInfoData versionInfoData;

    public VersionInfoData getVersionInfoData()
    {
        // A reply without result yields an empty VersionInfoData, stored in the field so later
        // calls return that same object and never null.
        if(versionInfoData == null)
        {
            versionInfoData = new VersionInfoData();
        }
        return versionInfoData;
    }
}
