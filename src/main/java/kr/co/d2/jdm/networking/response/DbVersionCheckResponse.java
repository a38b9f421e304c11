/*
 * Reads a database update check reply and turns its string fields into typed values, with defaults
 * where a field is absent.
 */
package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 서버에서 데이터베이스 업데이트 체크 통신결과 파싱 클래스
 */
public class DbVersionCheckResponse extends BaseResponse
{
    @JsonProperty("version")
    private String version;
    @JsonProperty("update")
    private String update;
    @JsonProperty("name")
    private String name;
    @JsonProperty("download_url")
    private String downloadUrl;

    public String getName()
    {
        return name;
    }

    public int getVersion()
    {
        // An absent or empty version gives 0, and "12" gives 12; any non-numeric text makes
        // parseInt throw NumberFormatException.
        int ver = 0;

        if(version != null && version.isEmpty() == false)
        {
            ver = Integer.parseInt(version);
        }

        return ver;
    }

    public boolean isUpdate()
    {
        boolean isUpdate = false;

        // Only "yes" in any case, such as "YES", counts as an update; null or other text gives
        // false.
        if(update != null && "yes".equalsIgnoreCase(update))
        {
            isUpdate = true;
        }

        return isUpdate;
    }

    public String getDownloadUrl()
    {
        // Null becomes an empty string, which is stored for later calls.
        if(downloadUrl == null)
        {
            downloadUrl = "";
        }

        return downloadUrl;
    }
}
